/*
 * Turns a category-list JSON response into VODKind records and stores them. The region decides
 * which half of each slash-separated name is used. Outside China, every name is also sent to the
 * Translator in one newline-joined batch, and any non-empty translation replaces the name. The
 * list is then inserted through DBMgr, and the kind cache is cleared, but only when the response
 * held at least one category entry.
 */
package app.vod.parser;

import android.content.Context;
import android.text.TextUtils;

import com.data.db.cls.DBMgr;
import com.vallarex.VODKind;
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

public final class KindParser {
    /**
     * One parser is created per instance and reused by every parseKinds call.
     */
    public JsonParser parser;

    public KindParser() {
        parser = new JsonParser();
    }

    public void parseKinds(Context ctx, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        JsonObject gsonObject = parser.parse(content).getAsJsonObject();
        if (gsonObject == null) {
            return;
        }

        boolean ifCn = RegionChecker.isChina(ctx);
        MLog.d("d", String.format("VODKindParser isCN=%b", ifCn));

        JsonObject obj = JsonHelper.getJsonObject(gsonObject, "data");
        // A missing data object or category array yields a count of zero, so the loop does nothing
        // and nothing is stored.
        JsonArray categories = obj == null ? null : JsonHelper.getJsonArray(obj, "category");
        ArrayList<VODKind> list = new ArrayList<>();
        int count = categories == null ? 0 : categories.size();
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < count; i++) {
            try {
                // Any exception while reading one element drops only that element, so the list can
                // end up shorter than count.
                JsonObject elem = (JsonObject) categories.get(i);
                VODKind temp = new VODKind();
                String[] splits = JsonHelper.getString(elem, "name").split("/");
                int len = splits.length;
                temp.setPid(JsonHelper.getInt(elem, "pid"));
                temp.setKid(JsonHelper.getInt(elem, "id"));
                temp.setSort(JsonHelper.getInt(elem, "sort"));
                // Example: "动作/Action" splits into two parts, so China takes "动作" and other
                // regions take "Action". A name with no slash is used whole, and parts after the
                // second are ignored.
                String name = len > 1 ? splits[ifCn ? 0 : 1] : splits[0];
                temp.setName(name);
                // Names are joined one per line in list order; outside China this text is the
                // translation batch.
                stringBuilder.append(temp.getName()).append("\n");
                // Paging counters start at these values; MovieListParser later recalculates them
                // from a list response's totalCount.
                temp.setUiPageIndex(-1);
                temp.setCachePageMod(0);
                temp.setCachePageIndex(-1);
                temp.setCachePageTotalNum(0);
                temp.setUiPageTotalNum(0);
                temp.setTotalMovieNum(0);
                list.add(temp);
                MLog.d("d", temp.toString());
            } catch (Exception ignored) {
            }
        }

        if (!ifCn) {
            Translator t = Translator.getInstance();
            String needTranslate = stringBuilder.toString();
            ctx.getString(R.string.google_translation_tl_params);
            TranslateResult translateResult = new TranslateResult();

            SimpleArrayMap result = t.translate(needTranslate, "\n", translateResult);
            if (result != null) {
                for (int i = 0; i < list.size(); i++) {
                    VODKind temp = list.get(i);
                    // The lookup uses the name chosen above, so an empty or missing translation
                    // leaves that name unchanged.
                    String translated = (String) result.getOrDefault(temp.getName(), null);
                    if (!TextUtils.isEmpty(translated)) {
                        temp.setName(translated);
                    }
                }
            }
        }

        // count is the size of the JSON array rather than the number of parsed elements, so a
        // non-empty array is stored even if every element failed.
        if (count > 0) {
            DBMgr.Ins().insertVodKinds(list);
            DBMgr.Ins().clearVodKindCache();
        }
    }
}
