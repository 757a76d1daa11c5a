package com.qtv.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The build job: aapt's R classes and resources.ap_ reach the app under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void appAndVoiceResourcesResolve() {
        Context ctx = RuntimeEnvironment.getApplication();
        Resources res = ctx.getResources();
        assertEquals(R.string.speech_tips, com.voiceprj.R.string.speech_tips);
        assertTrue(res.getString(R.string.speech_tips).length() > 0);
        assertTrue(res.getStringArray(R.array.pinyin_key_full).length > 0);
        assertTrue(res.getDimensionPixelSize(R.dimen.t9_window_width) > 0);
        assertTrue(res.getInteger(R.integer.speech_num_each_page) > 0);
    }
}
