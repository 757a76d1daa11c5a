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
     * translation service's answer, which is then cached. A part the service does not answer is
     * left out, so the caller keeps its original text.
     */
    public ArrayMap<String, String> translate(final String text, final String sep, final TranslateListener listener) {
        final String tl = RegionChecker.getLocale().getLanguage();
        final TranslationEntryDao dao = DBMgr.Ins().getTranslationEntryDao();
        final ArrayMap<String, String> result = new ArrayMap<>();
        for (final String src : text.split(Pattern.quote(sep))) {
            if (TextUtils.isEmpty(src) || result.containsKey(src)) {
                continue;
            }
            final TranslationEntry entry = (TranslationEntry) dao.queryBuilder().where(TranslationEntryDao.Properties.SrcText.eq(src),
                    TranslationEntryDao.Properties.DstLang.eq(tl)).limit(1).unique();
            if (entry != null) {
                result.put(src, entry.translationText);
                continue;
            }
            try {
                final String rVal = OKHttpUtils.getIns().getUrlStr(String.format("http://translate.example/translate?tl=%s&q=%s",
                        tl, URLEncoder.encode(src, "UTF-8")));
                final String dst = JsonHelper.getString(JsonParser.parseString(rVal).getAsJsonObject(), "text");
                if (!TextUtils.isEmpty(dst)) {
                    dao.insert(new TranslationEntry(null, src, dst, "zh", tl));
                    result.put(src, dst);
                }
            } catch (Exception e) {
                MLog.e("Translator", "translate " + e);
            }
        }
        return result;
    }
}
