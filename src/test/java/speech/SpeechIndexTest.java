package speech;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.voiceprj.datas.SearchTextObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Voice search over an index that can't be read. */
@RunWith(RobolectricTestRunner.class)
public class SpeechIndexTest {

    @Test
    public void unreadableIndexFindsNothing() {
        final Context ctx = RuntimeEnvironment.getApplication();
        final SpeechIndex index = new SpeechIndex(ctx.getCacheDir().getPath());
        index.buildIndex(ctx);
        assertEquals(0, index.searchScore(ctx, VoiceCategory.VOD_TITLE, new SearchTextObj(ctx, index, "西游记"), "0"), 0);
    }
}
