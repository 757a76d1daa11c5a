package tag;

import android.content.Context;
import android.text.TextUtils;

import com.data.db.cls.DBMgr;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallarex.SrcName2Oth;
import com.vallarex.VODKind;

import java.util.ArrayList;

import jsonutil.JsonHelper;

/**
 * Turns the tag answer into the filter kinds: pid -4 with kid -2 for areas and -3 for languages.
 */
public final class TagParser {
    public int capacity;

    /**
     * @param capacity the expected number of tags of one type
     */
    public TagParser(final int capacity) {
        this.capacity = capacity;
    }

    /**
     * Reads data.area and data.language. A tag named "中文/English" is stored under its Chinese
     * part, the name the server filters by, with a SrcName2Oth row giving its English part.
     */
    public void parseTags(final Context ctx, final String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        final JsonObject data = JsonHelper.getJsonObject(JsonParser.parseString(content).getAsJsonObject(), "data");
        if (data == null) {
            return;
        }
        final ArrayList<VODKind> kinds = new ArrayList<>(capacity);
        final ArrayList<SrcName2Oth> names = new ArrayList<>(capacity);
        readTags(JsonHelper.getJsonArray(data, "area"), -2, kinds, names);
        readTags(JsonHelper.getJsonArray(data, "language"), -3, kinds, names);
        final DBMgr dbMgr = DBMgr.Ins();
        dbMgr.insertVodKinds(kinds);
        dbMgr.insertSrcName2Oths(names);
    }

    public void readTags(final JsonArray tags, final int kid, final ArrayList<VODKind> kinds, final ArrayList<SrcName2Oth> names) {
        final int count = tags == null ? 0 : tags.size();
        for (int i = 0; i < count; i++) {
            final JsonObject elem = tags.get(i).getAsJsonObject();
            final String[] splits = JsonHelper.getString(elem, "name").split("/");
            final VODKind kind = new VODKind();
            kind.setPid(-4);
            kind.setKid(kid);
            kind.setSort(JsonHelper.getInt(elem, "sort"));
            kind.setName(splits[0]);
            kinds.add(kind);
            if (splits.length > 1) {
                names.add(new SrcName2Oth(null, splits[0], splits[1]));
            }
        }
    }
}
