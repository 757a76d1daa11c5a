package translate;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.data.db.cls.DBMgr;
import com.garnonix.db.dao.TranslationEntryDao;
import com.garnonix.db.datas.TranslationEntry;
import com.google.gson.JsonParser;
import com.linklib.utils.MLog;
import com.linklib.utils.OKHttpUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

import app.util.RegionChecker;
import callback.TranslateListener;
import jsonutil.JsonHelper;

/**
 * Translates texts into the app's language, keeping every translation in TranslationEntry.
 */
public final class Translator {
    public static Translator instance;

    public static Translator getInstance() {
        if (instance == null) {
            synchronized (Translator.class) {
                if (instance == null) {
                    instance = new Translator();
                }
            }
        }
        return instance;
    }

    /**
     * Splits text on sep and maps each non-empty part to its translation: the cached one, else the
     * translation service's. The parts not cached go to the service in one request, joined by sep,
     * and each part of its answer (split on sep) is cached. A part the service does not answer is
     * left out, so the caller keeps its original text.
     */
    public ArrayMap<String, String> translate(final String text, final String sep, final TranslateListener listener) {
        final String tl = RegionChecker.getLocale().getLanguage();
        final TranslationEntryDao dao = DBMgr.Ins().getTranslationEntryDao();
        final ArrayMap<String, String> result = new ArrayMap<>();
        final ArrayList<String> rest = new ArrayList<>();
        for (final String src : text.split(Pattern.quote(sep))) {
            if (TextUtils.isEmpty(src) || result.containsKey(src) || rest.contains(src)) {
                continue;
            }
            final TranslationEntry entry = (TranslationEntry) dao.queryBuilder().where(TranslationEntryDao.Properties.SrcText.eq(src),
                    TranslationEntryDao.Properties.DstLang.eq(tl)).limit(1).unique();
            if (entry != null) {
                result.put(src, entry.translationText);
            } else {
                rest.add(src);
            }
        }
        if (rest.isEmpty()) {
            return result;
        }
        try {
            final String reply = OKHttpUtils.getIns().getUrlStr(String.format("http://translate.example/translate?tl=%s&q=%s",
                    tl, URLEncoder.encode(TextUtils.join(sep, rest), "UTF-8")));
            final String[] dsts = JsonHelper.getString(JsonParser.parseString(reply).getAsJsonObject(), "text")
                    .split(Pattern.quote(sep), -1);
            // Answer parts pair with the parts asked only when as many came back.
            if (dsts.length == rest.size()) {
                for (int i = 0; i < dsts.length; i++) {
                    if (!TextUtils.isEmpty(dsts[i])) {
                        dao.insert(new TranslationEntry(null, rest.get(i), dsts[i], "zh", tl));
                        result.put(rest.get(i), dsts[i]);
                    }
                }
            }
        } catch (Exception e) {
            MLog.e("Translator", "translate " + e);
        }
        return result;
    }
}
