/*
 * Drives the detail screen and its player inside the signed-in MainActivity that UiHarness
 * launches, reaching each movie through the main grid. open picks a category, clicks the first
 * grid item and returns the DetailFragment once its detail has loaded. player and playing read the
 * ShadowMediaPlayer behind the view's AndroidMediaPlayer, so a test can wait until a given URL is
 * the prepared source and then fire completion, error or info events on it. UiHarness makes every
 * URL last 60 s and prepare at once, which the seeks and resume checks rely on.
 */
package app.detail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.HostUtil;
import com.qtv.vod.R;
import com.views.medias.IjkVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import stubserver.StubServer;
import tv.danmaku.ijk.media.player.AndroidMediaPlayer;

/** The detail screen and playback through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class DetailPlaybackTest extends UiHarness {

    /** Clicks the first movie of the main grid after choosing the category (left list index). */
    DetailFragment open(final int category, final int mid) throws Exception {
        // Selecting the category reloads the grid asynchronously. The wait checks the first
        // movie's mid so a page left from an earlier category isn't clicked. It also needs the
        // view holder laid out, because the click goes to its item view.
        main.kindLeftListener.onItemSelected(category);
        waitFor(() -> main.movieAdapter.itemCount > 0 && main.movieAdapter.movies.get(0).getMid() == mid
                && main.movieAdapter.recyclerView.findViewHolderForAdapterPosition(0) != null);
        main.movieAdapter.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A non-null movieDetail marks the detail request as answered, and every field asserted
        // after open depends on it.
        waitFor(() -> top() instanceof DetailFragment && ((DetailFragment) top()).movieDetail != null);
        return (DetailFragment) top();
    }

    /**
     * Reaches through IjkVideoView to the platform MediaPlayer that AndroidMediaPlayer wraps. The
     * cast throws if the view was built with another player class.
     */
    static ShadowMediaPlayer player(final DetailFragment d) {
        return shadowOf(((AndroidMediaPlayer) d.videoView.mediaPlayer).player);
    }

    static void playing(final DetailFragment d, final String url) throws Exception {
        // The new URL is compared as a DataSource rather than as a string, matching how the shadow
        // records it.
        waitFor(() -> d.videoView.inPlayback && DataSource.toDataSource(url).equals(player(d).getDataSource()));
    }

    @Test
    public void detailShowsTextPosterAndSeriesPages() throws Exception {
        final DetailFragment d = open(1, 2001);
        assertEquals("Journey to the West Mainland China | Mandarin | 1986 | 45 min", d.mainTitleView.getText().toString());
        assertTrue(d.directorView.getText().toString().startsWith("Director: "));
        assertTrue(d.actorView.getText().toString().startsWith("Cast: "));
        assertTrue(d.overviewView.getText().toString().contains("scriptures"));
        // Wrapping the poster view in a target reads back the request Glide attached to it. Its
        // description is expected to name the poster URL built from the current VOD host and the
        // mid.
        assertTrue(new DrawableImageViewTarget(d.smallImage).getRequest().toString()
                .contains(HostUtil.Ins().getCurVodHost() + "/static/img/2001.png"));
        assertTrue(d.playButton.isFocused());
        assertEquals(View.VISIBLE, d.jujiButton.getVisibility());
        // Focusing the episode button fills both lists. With 45 episodes in pages of 40, there are
        // 2 pages, the first titled 1-40 and holding 40 episodes.
        d.jujiButton.requestFocus();
        idle(300);
        assertEquals(2, d.upAdapter.itemCount);
        assertEquals("1-40", d.upAdapter.pageTitles.get(0));
        assertEquals(40, d.downAdapter.itemCount);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        idle(300);
        assertTrue(d.upList.hasFocus());
        // RIGHT on the page list moves to page 2, which holds the remaining 5 episodes, starting
        // at 41.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        idle(300);
        assertEquals(5, d.downAdapter.itemCount);
        assertEquals("41", ((android.widget.TextView) d.downList.getChildAt(0)).getText().toString());
    }

    @Test
    public void playAdvancesRetriesOnNextHostAndResumesWhereLeft() throws Exception {
        DetailFragment d = open(1, 2001);
        final String host = HostUtil.Ins().getCurVodHost();
        d.playButton.performClick();
        playing(d, host + "/media/2001/1.mp4");
        assertEquals(View.GONE, d.loadRoot.getVisibility());
        player(d).invokeCompletionListener();
        playing(d, host + "/media/2001/2.mp4");
        assertTrue(d.titleView.getText().toString().endsWith("Episode 2"));
        // An error is expected to retry the same episode on the other media host. Whichever of the
        // two hosts is current, the other one is expected.
        player(d).invokeErrorListener(1, 0);
        final String next = host.equals(StubServer.MEDIA_HOST) ? "http://media2.vod.example" : StubServer.MEDIA_HOST;
        playing(d, next + "/media/2001/2.mp4");
        // 701 is MediaPlayer.MEDIA_INFO_BUFFERING_START, so the loading overlay should appear.
        player(d).invokeInfoListener(701, 0);
        idle(100);
        assertEquals(View.VISIBLE, d.loadRoot.getVisibility());
        // Buffering never ends here, so after 30 s the episode is expected to reload, back on the
        // original host.
        idle(30000);
        playing(d, host + "/media/2001/2.mp4");
        // Seeking to 20 s before favouriting and leaving gives the next visit a position to resume
        // from.
        d.videoView.seekTo(20000);
        idle(100);
        d.favButton.performClick();
        back();
        waitFor(() -> top() == main);
        d = open(1, 2001);
        assertTrue(d.isFav);
        assertEquals(act.getString(R.string.unfav), d.favButton.getText().toString());
        d.playButton.performClick();
        playing(d, host + "/media/2001/2.mp4");
        final int pos = d.videoView.getCurrentPosition();
        // The upper bound of 25 s allows play to have run on a little past the saved 20 s.
        assertTrue("resumed at " + pos, pos >= 20000 && pos < 25000);
        // Page 1, item 4 is episode 45, the last one. Its completion is expected to show the
        // end-of-play tips instead of advancing.
        d.pageListener.onItemSelected(1);
        d.jujiListener.onItemClick(null, 4);
        playing(d, host + "/media/2001/45.mp4");
        player(d).invokeCompletionListener();
        assertEquals(View.VISIBLE, d.playTipsView.getVisibility());
    }


    @Test
    public void controlsWhilePlaying() throws Exception {
        final DetailFragment d = open(0, 1001);
        d.playButton.performClick();
        waitFor(() -> d.videoView.inPlayback);
        // A second click while playing is expected to hide the detail content and hand focus to
        // the video view.
        d.playButton.performClick();
        idle(200);
        assertEquals(View.GONE, d.contentRoot.getVisibility());
        assertTrue(d.videoView.isFocused());
        final IjkVideoView v = d.videoView;
        // The first RIGHT only shows the control bar. The second is the one expected to seek
        // forward by 30 s, with 1.5 s of slack.
        keyOn(v, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.VISIBLE, d.videoCtrlRoot.getVisibility());
        final int before = v.getCurrentPosition();
        keyOn(v, KeyEvent.KEYCODE_DPAD_RIGHT);
        idle(500);
        assertTrue(Math.abs(v.getCurrentPosition() - before - 30000) < 1500);
        keyOn(v, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(v.isPlaying());
        keyOn(v, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(v.isPlaying());
        // BACK closes the control bar first, and only a second BACK brings the detail content
        // back.
        keyOn(v, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, d.videoCtrlRoot.getVisibility());
        keyOn(v, KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, d.contentRoot.getVisibility());
        d.ratio43Button.performClick();
        assertEquals(5, v.renderView.aspectRatio);
        // A newly built view also starts at ratio 5, which shows the 4:3 choice was stored, not
        // just applied.
        assertEquals(5, new IjkVideoView(act, null).aspectRatio);
        d.ratio169Button.performClick();
        assertEquals(4, AppAdapter.getInstance().getInt(act.getString(R.string.app_resolution)));
        v.seekTo(10000);
        idle(100);
        // Starting from decoder index 0, the two clicks switch to the other decoder and back. Each
        // click must update the label and the MediaCodec preference (true only for index 1), show
        // the change toast, and resume no earlier than the 10 s seek.
        AppAdapter.getInstance().saveInt("dec_index", 0);
        for (int i = 0; i < 2; i++) {
            d.decodeButton.performClick();
            final int mode = AppAdapter.getInstance().getInt("dec_index");
            assertEquals(act.getString(mode == 0 ? R.string.sf_dec : R.string.hw_dec), d.decodeButton.getText().toString());
            assertEquals(mode == 1, v.settings.prefs.getBoolean(act.getString(R.string.pref_key_using_media_codec), false));
            idle(10);
            assertEquals(act.getString(R.string.change_dec, d.decodeButton.getText()), ShadowToast.getTextOfLatestToast());
            waitFor(() -> v.inPlayback);
            assertTrue(v.getCurrentPosition() >= 10000);
        }
    }

    @Test
    public void noticeBannerShowsForItsDuration() throws Exception {
        // AppAdapter's prefs field is private, so reflection is used to plant a notice with
        // duration 3 before the screen opens. The 3000 ms idle below is expected to outlast it.
        final Field f = AppAdapter.class.getDeclaredField("prefs");
        f.setAccessible(true);
        ((SharedPreferences) f.get(AppAdapter.getInstance())).edit()
                .putString("notice_text", "Maintenance tonight").putLong("notice_duration", 3).commit();
        final DetailFragment d = open(0, 1001);
        assertEquals(View.VISIBLE, d.scrollRoot.getVisibility());
        assertEquals("Maintenance tonight", d.scrollView.getText().toString());
        idle(3000);
        assertEquals(View.GONE, d.scrollRoot.getVisibility());
    }
}
