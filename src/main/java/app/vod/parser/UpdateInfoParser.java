/*
 * Captures the running app's package name and version code at construction. It then streams a JSON
 * array of update entries, where each object gives url, version and package_name. An entry whose
 * package name matches and whose version is higher than the installed one sets updateUrl, and a
 * later matching entry overwrites an earlier one. updateUrl is never cleared, so a value found by
 * an earlier call remains.
 */
package app.vod.parser;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.linklib.utils.MLog;

import java.io.IOException;
import java.io.StringReader;

import utils.AppMain;

public final class UpdateInfoParser {
    public String packageName;
    public int versionCode;

    //以下数据解析得到
    public String updateUrl;

    public UpdateInfoParser() {
        packageName = AppMain.ctx().getPackageName();
        try {
            // If the package lookup fails, versionCode stays 0, so any matching entry with a
            // positive version counts as newer.
            versionCode = AppMain.ctx().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    public void parseUpdateJson(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        StringReader sr = new StringReader(content);
        JsonReader jsonReader = new JsonReader(sr);
        try {
            jsonReader.beginArray();
            // Only objects are passed to parseUpdateItem, and any other array element is skipped.
            while (jsonReader.hasNext()) {
                JsonToken token = jsonReader.peek();
                MLog.d("b", "parse " + token);
                if (JsonToken.BEGIN_OBJECT.equals(token)) {
                    parseUpdateItem(jsonReader);
                } else {
                    jsonReader.skipValue();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                jsonReader.endArray();
            } catch (Exception ignored) {
            }
            try {
                jsonReader.close();
            } catch (Exception ignored) {
            }
            try {
                sr.close();
            } catch (Exception ignored) {
            }
        }
    }

    public void parseUpdateItem(JsonReader jsonReader) {
        String url = null;
        String vc = null;
        String pn = null;
        try {
            jsonReader.beginObject();
            JsonToken token;
            while (jsonReader.hasNext()) {
                token = jsonReader.peek();
                MLog.d("b", "parseItem " + token);
                if (JsonToken.NAME.equals(token)) {
                    String name = jsonReader.nextName();
                    // Each value is read as a string, and names other than url, version and
                    // package_name have their values skipped.
                    if (name.equals("url")) {
                        url = jsonReader.nextString();
                    } else if (name.equals("version")) {
                        vc = jsonReader.nextString();
                    } else if (name.equals("package_name")) {
                        pn = jsonReader.nextString();
                    } else {
                        jsonReader.skipValue();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // a broken item yields no update
            url = null;
            vc = null;
            pn = null;
        } finally {
            try {
                jsonReader.endObject();
            } catch (Exception ignored) {
            }
        }

        // All three fields must be non-empty and the package name must equal this app's.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(vc) && !TextUtils.isEmpty(pn)
                && pn.equals(packageName)) {
            try {
                // The version must parse as a decimal integer: "12" against an installed 11 sets
                // updateUrl, while a value such as "1.2" throws and is ignored, so nothing is set.
                if (Integer.valueOf(vc) > versionCode) {
                    updateUrl = url;
                }
            } catch (Exception ignored) {
            }
        }
    }
}
