package app.detail;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.vellanex.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.ui.popup.LoginMsgDialog;
import app.util.EventBus;
import base.BaseFragment;
import stubserver.StubServer;

/** MainActivity as launched, behind the sign-in (the test delivers a passing onAct). */
public abstract class UiHarness {
    ActivityController<MainActivity> ctrl;
    MainActivity act;
    VodMainFragment main;

    @Before
    public void launch() throws Exception {
        StubServer.start();
        // the stand-in player hands on to MediaPlayer: every url plays 60 s, prepared at once
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        final Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        ctrl = Robolectric.buildActivity(MainActivity.class, intent).setup();
        act = ctrl.get();
        main = MainActivity.getMainKindFragment(act);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginMsgDialog);
        ShadowDialog.getLatestDialog().dismiss();
        MainActivity.getActListener(act).onAct(true, "");
        waitFor(() -> main.movieAdapter.itemCount > 0);
    }

    /** Not destroyed: MainActivity.onExDestroy ends the process. */
    @After
    public void stop() {
        ctrl.pause().stop();
        EventBus.getInstance().clearStack(act);
    }

    static void waitFor(final BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (cond.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    static void idle(final long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    BaseFragment top() {
        final EventBus bus = EventBus.getInstance();
        return bus.count == 0 ? null : bus.stack.get(bus.count - 1);
    }

    /** A key press on the focused view. */
    void key(final int code) {
        final View v = act.getCurrentFocus();
        if (v == null) fail("nothing focused");
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(100);
    }

    /** A key press sent straight to a view's listeners. */
    static void keyOn(final View v, final int code) {
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(100);
    }

    void back() {
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(200);
    }
}
