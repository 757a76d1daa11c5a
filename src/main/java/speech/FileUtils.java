/*
 * File-system helpers: the app's private files directory, a check that a path is a writable
 * directory, and deleting files by suffix while keeping one name.
 */
package speech;

import android.content.Context;

import java.io.File;

public final class FileUtils {

    public static File getFilesRoot(final Context ctx) {
        return ctx.getFilesDir();
    }

    public static boolean isDirUsable(final String path) {
        final File dir = new File(path);
        return dir.isDirectory() && dir.canWrite();
    }

    /**
     * Deletes the files in dir whose name ends with suffix, except the one named keepName.
     */
    public static void deleteFiles(final String dir, final String suffix, final String keepName) {
        final File[] files = new File(dir).listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, and then
        // nothing is deleted.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(suffix) && !file.getName().equals(keepName)) {
                file.delete();
            }
        }
    }
}
