/*
 * Two Robolectric tests. One builds a SpeechIndex over the app's cache directory and expects a
 * voice title search there to score zero. The other blocks the name whale_speech_1 with a plain
 * file, then checks that SpeechManager's directory task picks whale_speech_2 on each of two runs.
 */
package speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.voiceprj.datas.SearchTextObj;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.voice.search.SpeechManager;

/** Voice search over an index that can't be read; the voice data directory. */
@RunWith(RobolectricTestRunner.class)
public class SpeechIndexTest {

    @Test
    public void unreadableIndexFindsNothing() {
        final Context ctx = RuntimeEnvironment.getApplication();
        final SpeechIndex index = new SpeechIndex(ctx.getCacheDir().getPath());
        index.buildIndex(ctx);
        // The trailing 0 is assertEquals' delta, so the score must be exactly zero.
        assertEquals(0, index.searchScore(ctx, VoiceCategory.VOD_TITLE, new SearchTextObj(ctx, index, "西游记"), "0"), 0);
    }

    @Test
    public void newDataDirFoundByTheNextRun() throws Exception {
        final Context ctx = RuntimeEnvironment.getApplication();
        final File parent = new File(ctx.getFilesDir(), "whale_speech");
        parent.mkdirs();
        // the newest data directory's name is taken by a file, so it can't be used
        assertTrue(new File(parent, "whale_speech_1").createNewFile());
        final SpeechManager mgr = new SpeechManager();
        // The second run must land on the same directory the first run chose.
        for (int run = 0; run < 2; run++) {
            new SpeechManager.PrepareSpeechDirTask(mgr, ctx, null).run();
            assertEquals(new File(parent, "whale_speech_2").getAbsolutePath(), mgr.dataDir);
        }
    }
}
