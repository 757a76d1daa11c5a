package app.voice.search;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipExtractor {
    public final File zipFile;

    public ZipExtractor(final File zipFile) {
        this.zipFile = zipFile;
    }

    /**
     * Unpacks every entry under destDir, keeping the entries' directories.
     */
    public final void unzip(final String destDir) throws IOException {
        final byte[] buff = new byte[4096];
        try (ZipFile zip = new ZipFile(zipFile)) {
            final Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry entry = entries.nextElement();
                final File out = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    int s;
                    while ((s = in.read(buff)) > 0) {
                        os.write(buff, 0, s);
                    }
                }
            }
        }
    }
}
