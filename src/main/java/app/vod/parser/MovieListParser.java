/*
 * Parses one page of movies for a VODKind and stores it. When the total count changed or a refresh
 * was asked for, the kind's paging counters are recalculated and saved. Relative image paths get
 * the current data host in front. Outside China, each title is replaced by a stored English name
 * when one exists; otherwise it is translated in batches of about 5000 characters. Callers read
 * the results from the movies and useCache fields, which are reset at the start of every call.
 */
package app.vod.parser;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.data.db.cls.DBMgr;
import com.vallarex.SrcName2Oth;
import com.vallarex.VODKind;
import com.vallarex.VODMovie;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linklib.utils.HostUtil;
import com.linklib.utils.MLog;
import com.qtv.vod.R;

import dbquery.SrcNameQuery;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import app.util.RegionChecker;

import java.util.ArrayList;

import translate.Translator;

import jsonutil.JsonHelper;

public final class MovieListParser {
    public JsonParser parser;
    public Context context;
    public VODKind kind;

    //以下数据解析得到
    public boolean useCache;
    /**
     * Stays null when the call returns before building the list; otherwise it holds every element
     * that parsed, in response order.
     */
    public ArrayList<VODMovie> movies;

    public MovieListParser() {
        parser = new JsonParser();
    }

    public void parseMovies(Context ctx, String content, VODKind kind, boolean needUpdate) {
        // Resetting first means an early return leaves no result from a previous call.
        movies = null;
        useCache = false;
        if (TextUtils.isEmpty(content)) {
            return;
        }

        JsonObject gsonObject = parser.parse(content).getAsJsonObject();
        if (gsonObject == null) {
            return;
        }

        DBMgr dbMgr = DBMgr.Ins();
        JsonObject dataObj = JsonHelper.getJsonObject(gsonObject, "data");
        JsonArray movieItems = dataObj == null ? null : JsonHelper.getJsonArray(dataObj, "list");
        int count = movieItems == null ? 0 : movieItems.size();
        MLog.d("e", String.format("VODMovieParser parse %d movies", count));

        //查看movie总数是否和parse的一样
        int newTotalNumMovie = JsonHelper.getInt(dataObj, "totalCount");
        int totalMovieNum = kind.getTotalMovieNum();
        // Normal kinds use 100 movies per cache page and 10 per UI page, and kid -1 uses 80 and 8.
        int perCachePage = 100;
        int perUiPage = 10;
        if (kind.getKid() == -1) {
            perCachePage = 80;
            perUiPage = 8;
        }
        // Example with 235 movies: cache pages are 235/100 = 2 with remainder 35, so 3, and UI
        // pages are 23 with remainder 5, so 24.
        if (totalMovieNum != newTotalNumMovie || needUpdate) {
            int cachePageTotal = newTotalNumMovie / perCachePage;
            int cachePageMod = newTotalNumMovie % perCachePage;
            if (cachePageMod != 0) {
                cachePageTotal += 1;
            }
            int uiPageTotal = newTotalNumMovie / perUiPage;
            int uiPageMod = newTotalNumMovie % perUiPage;
            if (uiPageMod != 0) {
                uiPageTotal += 1;
            }

            //!needUpdate是翻页的情况，需要判断下缓存的分页数
            //needUpdate是刷新的情况，直接加载第1页
            if (newTotalNumMovie != 0 && !needUpdate) {
                // Example: the total drops from 300 to 235 while the cache index is 4; since 4 >=
                // 3, the cache index becomes 3, the UI index 23, and useCache turns true. With a
                // single UI page the UI index becomes -1.
                if (newTotalNumMovie < totalMovieNum && kind.getCachePageIndex() >= cachePageTotal) {
                    kind.setUiPageIndex(uiPageTotal > 1 ? uiPageTotal - 1 : -1);
                    kind.setCachePageIndex(cachePageTotal);
                    useCache = true;
                }
            } else {
                // A refresh or a zero total resets the kind to cache page 1 with no UI page
                // chosen.
                kind.setUiPageIndex(-1);
                kind.setCachePageIndex(1);
            }
            kind.setCachePageMod(cachePageMod);
            kind.setCachePageTotalNum(cachePageTotal);
            kind.setUiPageTotalNum(uiPageTotal);
            kind.setTotalMovieNum(newTotalNumMovie);
            // The kind's counters are saved and the kind cache is cleared only when they were
            // recalculated.
            dbMgr.updateVodKind(kind);
            dbMgr.clearVodKindCache();
        }

        int kid = kind.getKid();
        int pid = kind.getPid();
        movies = new ArrayList<>(count);
        // Each StringBuilder is one translation batch of newline-separated titles.
        ArrayList<StringBuilder> ers = new ArrayList<>(0);
        StringBuilder builder = new StringBuilder();
        boolean ifCn = RegionChecker.isChina(ctx);
        SparseIntArray er = new SparseIntArray();
        // One query object is reused, with its key set to each title in turn.
        SrcNameQuery<SrcName2Oth> query = dbMgr.getQueryForSrcName2Oth("");
        int erPos = 0;

        for (int i = 0; i < count; i++) {
            try {
                // The size is checked before a title is appended, so a batch closes once it
                // reaches 5000 characters and can pass that by one title.
                if (builder.length() >= 5000) {
                    ers.add(builder);
                    builder = new StringBuilder();
                }
                JsonObject elem = (JsonObject) movieItems.get(i);
                VODMovie temp = new VODMovie();
                String name = JsonHelper.getString(elem, "title");
                temp.setTitle(name);
                temp.setMid(JsonHelper.getInt(elem, "id"));
                String img = JsonHelper.getString(elem, "img");
                // Values starting with "http" are kept as they are; for example "/img/a.jpg"
                // becomes the current data host followed by "/img/a.jpg".
                if (!TextUtils.isEmpty(img) && !img.startsWith("http")) {
                    img = String.format("%s%s", HostUtil.Ins().getCurDataHost(), img);
                }
                temp.setImg(img);
                temp.setKid(kid);
                temp.setPid(pid);
                temp.setPlayPos(-1);

                // Outside the China region, a stored English name is used when present. Otherwise
                // the title is queued for translation, and er maps the queue position to the
                // movie's index in movies.
                if (!ifCn) {
                    query.setKey(name);
                    SrcName2Oth srcName2Oth = query.fetch();
                    String en_name = srcName2Oth == null ? "" : srcName2Oth.getEnName();
                    if (!TextUtils.isEmpty(en_name)) {
                        temp.setTitle(en_name);
                    } else {
                        builder.append(name).append("\n");
                        er.put(erPos++, movies.size());
                    }
                }

                movies.add(temp);
                MLog.d("e", temp.toString());
            } catch (Exception ignored) {
            }
        }

        // The last, partly filled batch is added here.
        if (builder.length() > 0) {
            ers.add(builder);
        }

        // As in KindParser, count is the size of the JSON array, so storing happens even if every
        // element failed.
        if (count > 0) {
            if (erPos > 0) {
                //翻译
                ctx.getString(R.string.google_translation_tl_params);
                Translator t = Translator.getInstance();
                TranslateResult translateResult = new TranslateResult();

                int s = ers.size();
                SimpleArrayMap translations = new ArrayMap<>();
                // Each batch is translated on its own and the results are merged into one map; a
                // batch that returns null leaves its titles untranslated.
                for (int i = 0; i < s; i++) {
                    ArrayMap batchTranslations = t.translate(ers.get(i).toString(), "\n", translateResult);
                    if (batchTranslations != null) {
                        translations.putAll(batchTranslations);
                    }
                }

                for (int i = 0; i < erPos; i++) {
                    // Queued titles were never changed, so the original title still serves as the
                    // lookup key, and an empty result keeps it.
                    VODMovie vm = movies.get(er.get(i));
                    String translated = (String) translations.getOrDefault(vm.getTitle(), null);
                    if (!TextUtils.isEmpty(translated)) {
                        vm.setTitle(translated);
                    }
                }
            }

            dbMgr.insertVodMovies(movies);
            dbMgr.clearVodMovieCache();
        }
    }
}
