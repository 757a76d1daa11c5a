/*
 * Drives voice search end to end through MainActivity under Robolectric. Each test marks the
 * speech engine ready and reloads the speech data. It then clicks the voice button and answers the
 * recognizer request with fixed text through hear. Checks read the last text given to the
 * TextToSpeech shadow and the fragment on top of the stack. The helpers share state on the
 * SpeechManager singleton, so order matters: tests call ttsReady first, then speechData, and only
 * then expect a recognizer request.
 */
package app.detail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;

import com.linklib.utils.Utils;
import com.qtv.vod.R;
import com.vellanex.MainActivity;
import com.voiceprj.datas.MeanParser;
import com.voiceprj.db.datas.TitleData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;

import app.voice.search.SpeechManager;
import speech.JumpApp;
import speech.MeanType;

/** Voice results and other apps through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class VoiceResultsTest extends UiHarness {

    /** The speech engine reports ready (Robolectric's engine never calls back by itself). */
    static void ttsReady() {
        // The shadow keeps the init listener the engine was built with, and calling it with
        // SUCCESS plays the part of the engine finishing its startup.
        shadowOf(SpeechManager.getInstance().tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    /** Loads the speech data afresh (another sign-in while it is not ready), as at a first launch. */
    void speechData() throws Exception {
        // The flag is cleared first so the wait below covers this load; left true from an earlier
        // load, the wait would return before the new load finishes.
        SpeechManager.getInstance().dataReady.set(false);
        // A successful sign-in callback is what starts the speech data load here.
        MainActivity.getActListener(act).onAct(true, "");
        waitFor(() -> SpeechManager.getInstance().isDataReady());
    }

    static String spoken() {
        // Returns the last text passed to speak on the shared engine, or null if nothing has been
        // spoken since it was created or cleared.
        return shadowOf(SpeechManager.getInstance().tts).getLastSpokenText();
    }

    /** The recognizer started by the last voice request answers with the text. */
    void hear(final String text) {
        // Takes the next activity started for a result and checks that it was a speech recognition
        // request before answering it.
        final ShadowActivity.IntentForResult req = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, req.intent.getAction());
        // receiveResult delivers RESULT_OK to the activity's result handling, with the text as the
        // only entry of EXTRA_RESULTS.
        shadowOf(act).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList(text))));
    }

    /**
     * Also waits for row 0 to be laid out, so callers can use findViewHolderForAdapterPosition(0)
     * without getting null.
     */
    SpeechResultFragment results(final int count) throws Exception {
        waitFor(() -> top() instanceof SpeechResultFragment && ((SpeechResultFragment) top()).adapter.getItemCount() == count
                && ((SpeechResultFragment) top()).adapter.recyclerView.findViewHolderForAdapterPosition(0) != null);
        return (SpeechResultFragment) top();
    }

    static String title(final SpeechResultFragment r, final int i) {
        // Assumes each row's data is a TitleData; a row of another type fails with a
        // ClassCastException.
        return ((TitleData) r.adapter.datas.get(i)).getSrcText();
    }

    @Test
    public void voiceButtonResultsPagingFurtherQueryAndDetail() throws Exception {
        ttsReady();
        // With the data not ready, the click only speaks the not-initialised message, and
        // assertNull checks that no recognizer was started.
        SpeechManager.getInstance().dataReady.set(false);
        main.voiceButton.performClick();
        assertEquals(act.getString(R.string.speech_not_work_no_init_over), spoken());
        assertNull(shadowOf(act).getNextStartedActivityForResult());
        speechData();
        main.voiceButton.performClick();
        hear("我想看海");
        SpeechResultFragment r = results(2);
        assertEquals(act.getString(R.string.speech_search_result, 2), spoken());
        assertEquals("海之歌", title(r, 0));
        // With a limit of 1 and 2 pages, the two results become one per page. DOWN at
        // downThreshold loads page index 1, whose first row is the second title, and UP at 0
        // returns to index 0.
        r.meanParser.setDbLimit(1);
        r.meanParser.setPageNum(2);
        r.itemListener.onItemKeyCode(null, KeyEvent.KEYCODE_DPAD_DOWN, null, r.downThreshold);
        waitFor(() -> r.meanParser.getPageIndex() == 1 && "海上风暴".equals(title(r, 0)));
        r.itemListener.onItemKeyCode(null, KeyEvent.KEYCODE_DPAD_UP, null, 0);
        waitFor(() -> r.meanParser.getPageIndex() == 0 && "海之歌".equals(title(r, 0)));

        // SEARCH on a result row starts a new voice request from inside the results; the same
        // fragment stays on top and its list is replaced with the one match.
        keyOn(r.adapter.recyclerView.findViewHolderForAdapterPosition(0).itemView, KeyEvent.KEYCODE_SEARCH);
        hear("我想看西游记");
        waitFor(() -> r.adapter.getItemCount() == 1 && "西游记".equals(title(r, 0)));
        assertSame(r, top());
        // a title of a linked app's index hands over to that app (the text type before its last '_')
        ((TitleData) r.adapter.datas.get(0)).setTextType("LIVE_TITLE");
        r.adapter.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The linked app is not installed, so the row speaks the no-app message with the name Live
        // TV.
        waitFor(() -> act.getString(R.string.speech_no_app, "Live TV").equals(spoken()));
        ((TitleData) r.adapter.datas.get(0)).setTextType("VOD_TITLE");
        r.adapter.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // With the VOD text type, the click opens the detail screen; the wait also covers the
        // detail loading before the spoken text and movie id are checked.
        waitFor(() -> top() instanceof DetailFragment && ((DetailFragment) top()).movieDetail != null);
        assertEquals(act.getString(R.string.speech_open_chal_fmt, "西游记"), spoken());
        assertEquals(2001, ((DetailFragment) top()).movie.getMid());
    }

    @Test
    public void nothingUnknownOtherAppsAndReplayedExtras() throws Exception {
        ttsReady();
        speechData();
        main.voiceButton.performClick();
        hear("我想看火星探险");
        // A title missing from the data gives speech_no_chal, while a sentence that asks for no
        // media gives speech_unknow.
        waitFor(() -> act.getString(R.string.speech_no_chal).equals(spoken()));
        main.voiceButton.performClick();
        hear("今天天气怎么样");
        waitFor(() -> act.getString(R.string.speech_unknow).equals(spoken()));

        main.voiceButton.performClick();
        hear("我要看直播");
        waitFor(() -> act.getString(R.string.speech_no_app, "Live TV").equals(spoken()));
        // Registering an activity with a MAIN/LAUNCHER filter for the package makes it resolvable,
        // so the same request now speaks the jump message instead of the no-app one.
        final ComponentName live = new ComponentName("com.gqzb", "com.gqzb.Main");
        shadowOf(act.getPackageManager()).addActivityIfNotPresent(live);
        final IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(act.getPackageManager()).addIntentFilterForActivity(live, launcher);
        main.voiceButton.performClick();
        hear("我要看直播");
        waitFor(() -> act.getString(R.string.speech_jump_chal_fmt, "Live TV").equals(spoken()));
        boolean launched = false;
        // Drains every activity started so far and sets launched if any of them targets the
        // registered package.
        for (Intent i; (i = shadowOf(act).getNextStartedActivity()) != null; ) {
            launched |= i.getComponent() != null && "com.gqzb".equals(i.getComponent().getPackageName());
        }
        assertTrue(launched);

        // Sends a parsed other-app search request for VOD straight to the main handler. The
        // expected result is the using-app message with no activity started.
        final MeanParser own = new MeanParser(JumpApp.values()[0]);
        own.setMeanType(MeanType.MEAN_OTH_APP_SEARCH_MEDIA);
        own.setJumpAppName("VOD");
        final Bundle b = new Bundle();
        b.putParcelable(act.getString(R.string.speech_mean_parser), own);
        Utils.sendMsg(MainActivity.getActivityHandler(act), b, 41);
        waitFor(() -> act.getString(R.string.speech_using_app_fmt, "Video on demand").equals(spoken()));
        assertNull(shadowOf(act).getNextStartedActivity());

        // After stop, the activity is relaunched with the request in its extras while the data is
        // not ready. The spoken text is cleared so an older message cannot satisfy the wait.
        stop();
        final MeanParser nothing = new MeanParser(JumpApp.values()[0]);
        nothing.setMeanType(MeanType.MEAN_NOTHING);
        b.putParcelable(act.getString(R.string.speech_mean_parser), nothing);
        SpeechManager.getInstance().dataReady.set(false);
        shadowOf(SpeechManager.getInstance().tts).clearLastSpokenText();
        launch(b);
        waitFor(() -> act.getString(R.string.speech_no_chal).equals(spoken()));
        // After the replayed request is handled, no other-app bundle is held by the activity.
        assertNull(MainActivity.getOthAppBundle(act));
    }
}
