package speech;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.voiceprj.R;
import com.voiceprj.datas.ConfItem;
import com.voiceprj.datas.SearchTextObj;
import com.voiceprj.db.cls.DBQueryHelper;
import com.voiceprj.db.cls.SpeechDBMgr;
import com.voiceprj.db.datas.TitleData;
import com.voiceprj.db.gens.TitleDataDao;

import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.voice.search.FileNumberComparator;
import app.voice.search.LuceneIndex;

/**
 * The voice categories' Lucene indexes under the speech data directory: kept up to date from the
 * file host, searched for a spoken text, the titles found stored as rows of the request.
 */
public final class SpeechIndex {
    /** The index field holding each character of the searchable text. */
    public static final String CHARS = "CHARS";
    public static final String CONF_URL = "http://files.example/lucene/conf.json";

    public final String dataDir;
    public final ArrayMap<String, LuceneIndex> indexes = new ArrayMap<>();

    public SpeechIndex(final String dataDir) {
        this.dataDir = dataDir;
    }

    public final void buildIndex(final Context ctx) {
        SpeechDBMgr.Ins().init(ctx);
        for (VoiceCategory type : VoiceCategory.values()) {
            indexes.put(type.name(), new LuceneIndex(dataDir, type.name()));
        }
    }

    /**
     * Points each index at its newest complete unpacked version; true when every index has one.
     */
    public final boolean refreshLucene(final Context ctx) {
        boolean ready = true;
        for (int i = 0; i < indexes.size(); i++) {
            final LuceneIndex index = indexes.valueAt(i);
            final File[] dirs = new File(index.indexDir).listFiles();
            Arrays.sort(dirs, new FileNumberComparator(0));
            for (File dir : dirs) {
                if (dir.isDirectory() && index.checkIndexFiles(dir, null)) {
                    index.version = dir.getName();
                    index.luceneFilePath = dir.getAbsolutePath();
                    break;
                }
            }
            ready = ready && index.luceneFilePath != null;
        }
        return ready;
    }

    /**
     * Downloads the indexes the file host has newer versions of; true when any was updated.
     */
    public final boolean prepareDatas(final Context ctx) throws IOException {
        final ConfItem[] items = new Gson().fromJson(HttpClient.getInstance().get(CONF_URL).body().string(), ConfItem[].class);
        boolean updated = false;
        for (ConfItem item : items) {
            final LuceneIndex index = indexes.get(item.getName());
            if (index != null && index.handleUpdate(item)) {
                updated = true;
            }
        }
        return updated;
    }

    /** The exact title. */
    public final float searchTitleScore(final Context ctx, final VoiceCategory type, final SearchTextObj obj, final String timestamp) {
        return saveMatches(type, obj.titleQuery, obj, false, timestamp);
    }

    /** Titles holding the text's characters. */
    public final float searchLuceneScore(final Context ctx, final VoiceCategory type, final SearchTextObj obj, final String timestamp) {
        return saveMatches(type, obj.charsQuery, obj, false, timestamp);
    }

    /** Every title, by its initials. */
    public final float searchScore(final Context ctx, final VoiceCategory type, final SearchTextObj obj, final String timestamp) {
        return saveMatches(type, new MatchAllDocsQuery(), obj, true, timestamp);
    }

    /**
     * Scores what the query finds in the category's index, stores the scored rows for the request
     * and returns the best score (0 when none, also when the index can't be read).
     */
    private float saveMatches(final VoiceCategory type, final Query query, final SearchTextObj obj,
                              final boolean byLetter, final String timestamp) {
        final List<TitleData> rows = new ArrayList<>();
        float best = 0;
        final List<TitleData> found = indexes.get(type.name()).searchTitles(query);
        if (found == null) {
            return best;
        }
        for (TitleData data : found) {
            final float score = obj.score(byLetter ? data.letter : data.chsText);
            if (score > 0) {
                data.secore = score;
                data.timestamp = timestamp;
                rows.add(data);
                best = Math.max(best, score);
            }
        }
        SpeechDBMgr.Ins().insertTitleDatas(rows);
        return best;
    }

    /**
     * Stores the titles found through prefix's other categories as title rows of the request,
     * leaving out those already there.
     */
    public final void saveTitleDatas(final Context ctx, final String prefix, final List<TitleData> dataList,
                                     final DBQueryHelper helper, final String timestamp) {
        final String textType = prefix + ctx.getString(R.string.title_suffix);
        helper.reset(SpeechDBMgr.DB_TYPE.RESULT_DB);
        helper.addToEqMap(TitleDataDao.Properties.TextType, textType);
        helper.addToEqMap(TitleDataDao.Properties.Timestamp, timestamp);
        final List<TitleData> saved = SpeechDBMgr.Ins().queryTitleDataList(helper);
        final List<TitleData> rows = new ArrayList<>();
        for (TitleData data : dataList) {
            if (!saved.contains(data)) {
                data.id = null;
                data.textType = textType;
                rows.add(data);
            }
        }
        SpeechDBMgr.Ins().insertTitleDatas(rows);
    }
}
