/*
 * STAND-IN (not part of the product): the file host's voice indexes. Builds each voice category's
 * Lucene 4.10 index from the catalogue (VOD_TITLE: the titles; VOD_DIRECTOR: the directors, each
 * with its movie's title) and serves
 *   /lucene/conf.json                 [{"name":"VOD_TITLE","version":"<catalogue mtime>","cFileNum":N}, ...]
 *   /lucene/<name>/<version>.zip      the index files under "<version>/" (N files)
 * Field names are TitleDataDao's column names (what LuceneIndex.searchTitles reads), all stored and
 * untokenized, plus CHARS (SpeechIndex.CHARS): one term per character of the searchable text.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.IOContext;
import org.apache.lucene.store.IndexInput;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class LuceneRoute implements HttpHandler {
    // index name -> the catalogue field holding its searchable text
    private static final String[][] INDEXES = {{"VOD_TITLE", "title"}, {"VOD_DIRECTOR", "director"}};

    private final File catalogue;
    private final Map<String, byte[]> zips = new HashMap<>();
    private JsonArray conf = new JsonArray();
    private String version;

    public LuceneRoute(final File catalogue) {
        this.catalogue = catalogue;
    }

    @Override
    public void handle(final HttpExchange ex) throws IOException {
        build();
        final String path = ex.getRequestURI().getPath();
        final String[] parts = path.split("/");
        final byte[] body = path.equals("/lucene/conf.json") ? conf.toString().getBytes(StandardCharsets.UTF_8)
                : parts.length == 4 && parts[3].equals(version + ".zip") ? zips.get(parts[2]) : null;
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    /**
     * (Re)builds the indexes when the catalogue changed; its modification time is the version.
     */
    private synchronized void build() throws IOException {
        final String current = String.valueOf(catalogue.lastModified());
        if (current.equals(version)) {
            return;
        }
        final JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(catalogue.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        final Map<String, String> kindParent = new HashMap<>();
        for (final JsonElement c : root.getAsJsonArray("categories")) {
            for (final JsonElement k : c.getAsJsonObject().getAsJsonArray("kinds")) {
                kindParent.put(k.getAsJsonObject().get("id").getAsString(), c.getAsJsonObject().get("id").getAsString());
            }
        }
        zips.clear();
        conf = new JsonArray();
        for (final String[] index : INDEXES) {
            final RAMDirectory dir = new RAMDirectory();
            final IndexWriter writer = new IndexWriter(dir, new IndexWriterConfig(Version.LUCENE_4_10_4, null));
            for (final JsonElement e : root.getAsJsonArray("movies")) {
                final JsonObject m = e.getAsJsonObject();
                final String text = m.has(index[1]) ? m.get(index[1]).getAsString() : "";
                if (text.isEmpty()) {
                    continue;
                }
                final String id = m.get("id").getAsString();
                final String kind = m.get("kind").getAsString();
                final Document doc = new Document();
                final String[][] fields = {{"MID", id}, {"SRC_TEXT", m.get("title").getAsString()}, {"CHS_TEXT", text},
                        {"PIN_YIN", ""}, {"PIN_YIN_NO_SPACE", ""}, {"PIN_YIN_NUM", "0"},
                        {"LETTER", m.get("letter").getAsString()}, {"TEXT_TYPE", index[0]},
                        {"IMG", "/static/img/" + id + ".png"}, {"CID", kind}, {"PID", kindParent.get(kind)}};
                for (final String[] field : fields) {
                    doc.add(new StringField(field[0], field[1], Field.Store.YES));
                }
                for (int i = 0; i < text.length(); i++) {
                    doc.add(new StringField("CHARS", text.substring(i, i + 1), Field.Store.NO));
                }
                writer.addDocument(doc);
            }
            writer.close();
            final String[] files = dir.listAll();
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                for (final String file : files) {
                    zip.putNextEntry(new ZipEntry(current + "/" + file));
                    try (IndexInput in = dir.openInput(file, IOContext.READONCE)) {
                        final byte[] bytes = new byte[(int) in.length()];
                        in.readBytes(bytes, 0, bytes.length);
                        zip.write(bytes);
                    }
                    zip.closeEntry();
                }
            }
            zips.put(index[0], out.toByteArray());
            final JsonObject item = new JsonObject();
            item.addProperty("name", index[0]);
            item.addProperty("version", current);
            item.addProperty("cFileNum", files.length);
            conf.add(item);
        }
        version = current;
    }
}
