package app.detail;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.data.db.cls.DBMgr;
import com.linklib.listeners.OnSimpleActListener;
import com.vellanex.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.search.KindHolder;
import app.ui.popup.LoginMsgDialog;
import app.util.EventBus;
import app.vod.VodTaskManager;
import base.BaseFragment;
import stubserver.StubServer;

/** MainActivity as launched on a TV-sized screen, behind the sign-in (the test delivers a passing onAct). */
@Config(qualifiers = "w1280dp-h720dp-land")
public abstract class UiHarness {
    protected ActivityController<MainActivity> ctrl;
    protected MainActivity act;
    protected VodMainFragment main;

    @Before
    public void launch() throws Exception {
        StubServer.start();
        // the stand-in player hands on to MediaPlayer: every url plays 60 s, prepared at once
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        launch(null);
    }

    /** Launches MainActivity (with the extras, if any) and signs in. */
    void launch(final Bundle extras) throws Exception {
        start(extras);
        signIn();
    }

    /** Launches MainActivity through its launcher intent, with the extras if any. */
    protected void start(final Bundle extras) {
        final Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (extras != null) intent.putExtras(extras);
        ctrl = Robolectric.buildActivity(MainActivity.class, intent).setup();
        act = ctrl.get();
        main = MainActivity.getMainKindFragment(act);
    }

    /** Waits for the refused sign-in, then delivers a passing one to every act listener and waits for the first grid page. */
    protected void signIn() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginMsgDialog);
        ShadowDialog.getLatestDialog().dismiss();
        for (final OnSimpleActListener l : VodTaskManager.getInstance().actListeners) l.onAct(true, "");
        waitFor(() -> main.movieAdapter.itemCount > 0 && main.pageText.getText().length() > 0);
    }

    /** Not destroyed: MainActivity.onExDestroy ends the process. */
    @After
    public void stop() {
        ctrl.pause().stop();
        EventBus.getInstance().clearStack(ctrl.get());
    }

    protected static void waitFor(final BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (cond.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    protected static void idle(final long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    BaseFragment top() {
        final EventBus bus = EventBus.getInstance();
        return bus.count == 0 ? null : bus.stack.get(bus.count - 1);
    }

    /** A key press on the focused view; an unhandled arrow moves the focus as the view root does. */
    protected void key(final int code) {
        key(act.getWindow().getDecorView(), code);
    }

    /** The same in the window (a popup's) whose root view is given. */
    protected static void key(final View root, final int code) {
        final View v = root.findFocus();
        if (v == null) fail("nothing focused");
        final boolean handled = v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        final int dir = code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
                : code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
        final View next = handled || dir == 0 ? null : v.focusSearch(dir);
        if (next != null) next.requestFocus(dir);
        idle(100);
    }

    /** The key and then RIGHT on the focused view while this thread holds the database, so a page task the key starts can't answer before RIGHT. */
    protected void keyThenRight(final int code) {
        final SQLiteDatabase db = DBMgr.Ins().db;
        db.beginTransaction();
        try {
            focused().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            focused().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        } finally {
            db.endTransaction();
        }
        idle(300);
    }

    protected View focused() {
        return act.getWindow().getDecorView().findFocus();
    }

    /** Waits until the list's item at the position has the focus. */
    protected static void focusOn(final RecyclerView list, final int position) throws InterruptedException {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null
                && list.findViewHolderForAdapterPosition(position).itemView.hasFocus());
    }

    /** The text colour of a kind list's row. */
    protected static int kindColour(final RecyclerView list, final int position) {
        return ((KindHolder) list.findViewHolderForAdapterPosition(position)).nameView.getCurrentTextColor();
    }

    /** The text of the latest toast, or null. */
    protected static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** A key press sent straight to a view's listeners. */
    protected static void keyOn(final View v, final int code) {
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(100);
    }

    /** Opens the main menu with MENU and clicks one of its buttons. */
    void menu(final int buttonId) throws InterruptedException {
        waitFor(() -> main.kindLeftList.hasFocus());
        key(KeyEvent.KEYCODE_MENU);
        main.popupWindow.popupWindow.getContentView().findViewById(buttonId).performClick();
        waitFor(() -> top() != main && top().getView() != null);
    }

    protected void back() {
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(200);
    }
}
