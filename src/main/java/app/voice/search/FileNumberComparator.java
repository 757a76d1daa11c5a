/*
 * Sorts files by the integer parsed from each name after a fixed character offset, largest first,
 * and a name that fails to parse counts as zero.
 */
package app.voice.search;

import java.io.File;
import java.util.Comparator;

public final class FileNumberComparator implements Comparator<File>
{
    public final int offset;

    public FileNumberComparator(int offset)
    {
        this.offset = offset;
    }

    @Override
    public final int compare(File o1, File o2)
    {
        int i1 = 0;
        int i2 = 0;
        try
        {
            i1 =  Integer.parseInt(o1.getName().substring(offset));
        }catch (Exception e) {}
        try
        {
            i2 =  Integer.parseInt(o2.getName().substring(offset));
        }catch (Exception e) {}
        // The order is descending: with offset 1, comparing "v12" to "v3" gives 3 - 12 = -9, so
        // "v12" sorts first.
        return i2  - i1;
    }
}
