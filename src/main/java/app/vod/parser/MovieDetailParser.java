/*
 * Builds one VODMovieDetail and its play URLs from a detail response, tagging each URL with the
 * kid, pid and mid of the given movie. The play URLs are grouped into page labels of 40 each.
 * Outside China, the text fields are sent to the Translator, and a long description is translated
 * in separate slices. The detail is inserted first and the URL rows after it. An empty body or a
 * missing data.detail object returns before anything is stored.
 */
package app.vod.parser;

import android.content.Context;
import android.text.TextUtils;

import com.data.db.cls.DBMgr;
import com.vallarex.VODMovie;
import com.vallarex.VODMovieDetail;
import com.vallarex.VODMovieUrl;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linklib.utils.MLog;
import com.qtv.vod.R;

import androidx.collection.SimpleArrayMap;

import app.util.RegionChecker;

import java.util.ArrayList;

import translate.Translator;

import jsonutil.JsonHelper;

public final class MovieDetailParser {
    public JsonParser parser;
    public Context context;

    public MovieDetailParser() {
        parser = new JsonParser();
    }

    public void parseDetail(Context ctx, VODMovie movie, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        JsonObject gsonObject = parser.parse(content).getAsJsonObject();
        if (gsonObject == null) {
            return;
        }

        VODMovieDetail detail = new VODMovieDetail();
        // The fields live under data.detail, and if either level is absent the method stops
        // without touching the database.
        JsonObject obj = JsonHelper.getJsonObject(gsonObject, "data");
        if (obj == null) {
            return;
        }
        obj = JsonHelper.getJsonObject(obj, "detail");
        if (obj == null) {
            return;
        }

        DBMgr dbMgr = DBMgr.Ins();

        String title = JsonHelper.getString(obj, "title");
        String language = JsonHelper.getString(obj, "language");
        String area = JsonHelper.getString(obj, "area");
        String director = JsonHelper.getString(obj, "director");
        String movieContent = JsonHelper.getString(obj, "content");
        String actor = JsonHelper.getString(obj, "actor");

        detail.setTitle(title);
        detail.setArea(area);
        detail.setLanguage(language);
        detail.setYear(JsonHelper.getString(obj, "year"));
        detail.setDirector(director);
        detail.setActor(actor);
        detail.setContent(movieContent);
        detail.setImgUrl(JsonHelper.getString(obj, "img"));
        // The integer "long" field is formatted through the detail_duration_fmt string resource.
        detail.setDuration(ctx.getString(R.string.detail_duration_fmt, JsonHelper.getInt(obj, "long")));

        ArrayList<VODMovieUrl> movieUrls = new ArrayList<>();
        // "url" may hold one string or an array; when no non-empty string is read, the field is
        // read again as an array.
        String url = JsonHelper.getString(obj, "url");
        if (TextUtils.isEmpty(url)) {
            JsonArray urls = JsonHelper.getJsonArray(obj, "url");
            int numUrl = urls == null ? 0 : urls.size();
            detail.setPlayUrlNum(numUrl);
            for (int i = 0; i < numUrl; i++) {
                // Each array element is read as a string, and its array position becomes urlIndex,
                // which keeps play order.
                String playUrl = urls.get(i).getAsString();
                VODMovieUrl temp = new VODMovieUrl();
                temp.setUrl(playUrl);
                temp.setUrlIndex(i);
                temp.setKid(movie.getKid());
                temp.setPid(movie.getPid());
                temp.setMid(movie.getMid());
                movieUrls.add(temp);
                MLog.d("c", temp.toString());
            }
        } else {
            // A single string counts as one URL at index 0.
            detail.setPlayUrlNum(1);
            VODMovieUrl temp = new VODMovieUrl();
            temp.setUrl(url);
            temp.setUrlIndex(0);
            temp.setKid(movie.getKid());
            temp.setPid(movie.getPid());
            temp.setMid(movie.getMid());
            movieUrls.add(temp);
            MLog.d("c", temp.toString());
        }

        ArrayList<String> strings = new ArrayList<>();
        // Labels cover 40 URLs each. Example: 95 URLs gives num 2 and mode 15, so the first loop
        // adds "1-40" and "41-80" and the second adds "81-95". With 80 URLs only the first two
        // labels are made, and with 0 URLs the list stays empty.
        int pagePerOne = 40;
        int num = detail.getPlayUrlNum() / pagePerOne;
        int mode = detail.getPlayUrlNum() % pagePerOne;
        int totalIndex = mode == 0 ? num : num + 1;
        for (int i = 0; i < num; i++) {
            int s = i * pagePerOne;
            int e = s + pagePerOne;
            if (e > detail.getPlayUrlNum()) {
                e = detail.getPlayUrlNum();
            }
            strings.add(String.format("%d-%d", s + 1, e));
        }
        // totalIndex - num is 1 when a partial page remains and 0 otherwise, so this loop adds at
        // most one label.
        for (int i = 0; i < totalIndex - num; i++) {
            int s = num * pagePerOne;
            int e = s + pagePerOne;
            if (e > detail.getPlayUrlNum()) {
                e = detail.getPlayUrlNum();
            }
            strings.add(String.format("%d-%d", s + 1, e));
        }

        if (!RegionChecker.isChina(ctx)) {
            //翻译
            ctx.getString(R.string.google_translation_tl_params);
            Translator t = Translator.getInstance();
            TranslateResult translateResult = new TranslateResult();

            // Each field is followed by a blank line, and the same "\n\n" separator is passed to
            // translate so the batch can be split back into fields.
            StringBuilder builder = new StringBuilder().append(title).append("\n\n")
                    .append(language).append("\n\n").append(area).append("\n\n")
                    .append(director).append("\n\n").append(actor).append("\n\n");

            int maxLengthOnce = 5000;
            // When the header fields plus the description exceed 5000 characters, the description
            // is kept out of the batch and translated in 5000-character slices. Example: 12000
            // characters gives div 2 and mod 2000, so there are three slices, 0-5000, 5000-10000
            // and 10000-12000, whose results are joined in order.
            if (builder.length() + (TextUtils.isEmpty(movieContent) ? 0 : movieContent.length()) > (maxLengthOnce)) {
                int contentLength = TextUtils.isEmpty(movieContent) ? 0 : movieContent.length();
                int div = contentLength / maxLengthOnce;
                int mod = contentLength % maxLengthOnce;
                int i = mod == 0 ? div : div + 1;
                StringBuilder contentBuilder = new StringBuilder();
                for (int j = 0; j < i; j++) {
                    int s = j * maxLengthOnce;
                    int e = s + maxLengthOnce;
                    if (e > contentLength) {
                        e = contentLength;
                    }
                    String slice = movieContent.substring(s, e);
                    // The same translateResult instance is passed to every slice and to the header
                    // batch below.
                    SimpleArrayMap sliceTranslations = t.translate(slice, "\n\n", translateResult);
                    // A slice with no translation keeps its original text.
                    contentBuilder.append(sliceTranslations == null ? slice : (String) sliceTranslations.getOrDefault(slice, slice));
                }
                String str = contentBuilder.toString();
                if (!TextUtils.isEmpty(str)) {
                    detail.setContent(str);
                }
            } else {
                // When everything fits, the description rides as the last field of the single
                // batch.
                builder.append(movieContent);
            }

            String needTranslate = builder.toString();
            // Results are looked up by each field's original text, so two fields with identical
            // text get the same translation.
            SimpleArrayMap result = t.translate(needTranslate, "\n\n", translateResult);
            if (result != null) {
                String translatedTitle = (String) result.getOrDefault(title, null);
                String translatedLanguage = (String) result.getOrDefault(language, null);
                String translatedArea = (String) result.getOrDefault(area, null);
                String translatedDirector = (String) result.getOrDefault(director, null);
                String translatedActor = (String) result.getOrDefault(actor, null);
                // When the description was appended to the batch, this check passes and the batch
                // result can replace it. In the slice branch it is normally absent, so the joined
                // slice translation already set stays.
                if (needTranslate.contains(movieContent)) {
                    String translatedContent = (String) result.getOrDefault(movieContent, null);
                    if (!TextUtils.isEmpty(translatedContent)) {
                        detail.setContent(translatedContent);
                    }
                }
                // An empty or missing translation keeps the original value for each field.
                if (!TextUtils.isEmpty(translatedTitle)) {
                    detail.setTitle(translatedTitle);
                }
                if (!TextUtils.isEmpty(translatedLanguage)) {
                    detail.setLanguage(translatedLanguage);
                }
                if (!TextUtils.isEmpty(translatedArea)) {
                    detail.setArea(translatedArea);
                }
                if (!TextUtils.isEmpty(translatedDirector)) {
                    detail.setDirector(translatedDirector);
                }
                if (!TextUtils.isEmpty(translatedActor)) {
                    detail.setActor(translatedActor);
                }
            }
        }
        // Page labels are attached just before storing, and the detail row is written before its
        // URL rows.
        detail.setPageTitles(strings);
        dbMgr.insertVodMovieDetail(detail);
        dbMgr.insertVodMovieUrls(movieUrls);
    }
}
