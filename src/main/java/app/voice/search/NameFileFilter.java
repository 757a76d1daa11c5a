/*
 * Accepts files by name in one of two modes: kind 0 matches names starting with the target task's
 * dirName.
 */
package app.voice.search;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public final class NameFileFilter implements FileFilter
{
    public final Object target;
    public final int kind;

    public NameFileFilter(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final boolean accept(File file)
    {
        switch (kind)
        {
            case 0:
                return file.getName().startsWith(((SpeechManager.PrepareSpeechDirTask)target).dirName);
            default:
                // Any kind other than 0 needs a Pattern target and accepts a match anywhere in the
                // name; a mismatched target type throws ClassCastException.
                return ((Pattern)target).matcher(file.getName()).find();
        }
    }
}
