package com.vellanex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qtv.vod.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.detail.FavHistoryFragment;
import app.detail.VodMainFragment;
import app.ui.popup.LoginMsgDialog;
import app.util.EventBus;
import stubserver.StubServer;

/** The main screen through MainActivity as the app launches it (issue 6). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class MainScreenTest {
    ActivityController<MainActivity> ctrl;
    MainActivity act;
    VodMainFragment main;

    @Before
    public void setUp() {
        StubServer.start();
        final Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        ctrl = Robolectric.buildActivity(MainActivity.class, launch).setup();
        act = ctrl.get();
        main = MainActivity.getMainKindFragment(act);
    }

    /** Stops without destroying: MainActivity.onExDestroy ends the process. */
    @After
    public void tearDown() {
        ctrl.pause().stop();
        EventBus.getInstance().clearStack(ctrl.get());
    }

    static void waitFor(final BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (cond.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Signs in (as the test's stand-in for a passing sign-in) and waits for the first grid page. */
    static void signIn(final MainActivity act, final VodMainFragment main) throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginMsgDialog);
        ShadowDialog.getLatestDialog().dismiss();
        MainActivity.getActListener(act).onAct(true, "");
        waitFor(() -> main.movieAdapter.itemCount > 0 && main.pageText.getText().length() > 0);
    }

    void key(final int code) throws InterruptedException {
        final View focused = act.getWindow().getDecorView().findFocus();
        assertNotNull("nothing focused", focused);
        focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    boolean focusIn(final View region) {
        final View f = act.getWindow().getDecorView().findFocus();
        return f != null && f != region && region.findFocus() == f;
    }

    @Test
    public void launchShowsMainScreenAndRefusedSignIn() throws Exception {
        assertEquals(1, EventBus.getInstance().count);
        assertSame(main, EventBus.getInstance().stack.get(0));
        assertTrue(main.isVisible());
        assertEquals(act.getString(R.string.voice_search), main.voiceButton.getText().toString());
        assertEquals(act.getString(R.string.main_menu_tips), main.tipsText.getText().toString());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginMsgDialog);
        final LoginMsgDialog dialog = (LoginMsgDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(StubServer.LOGIN_REFUSED, ((TextView) dialog.findViewById(R.id.updateDes)).getText().toString());
        assertEquals(act.getString(R.string.show_detail), dialog.okButton.getText().toString());
        assertEquals(act.getString(R.string.cancel), dialog.cancelButton.getText().toString());
    }

    @Test
    public void signedInShowsKindsAndMoviesAndSubKindReloads() throws Exception {
        signIn(act, main);
        assertEquals(3, main.kindLeftAdapter.itemCount);
        assertEquals(1, main.kindLeftAdapter.kinds.get(0).getKid());
        assertEquals(3, main.kindRightAdapter.itemCount);
        assertEquals(11, main.kindRightAdapter.kinds.get(0).getKid());
        assertEquals(10, main.movieAdapter.itemCount);
        assertEquals(act.getString(R.string.main_page_fmt, 1, 3), main.pageText.getText().toString());
        assertTrue(main.kindInfoText.getText().toString().contains(main.kindRightAdapter.kinds.get(0).getName()));
        main.kindRightListener.onItemSelected(1);
        waitFor(() -> main.movieAdapter.itemCount == 2);
        assertEquals(12, main.currentKind.getKid());
        assertEquals(act.getString(R.string.main_page_fmt, 1, 1), main.pageText.getText().toString());
    }

    @Test
    public void dpadMovesBetweenListsGridPagesAndVoiceButton() throws Exception {
        signIn(act, main);
        waitFor(() -> focusIn(main.kindLeftList));
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(focusIn(main.kindRightList));
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(focusIn(main.contentList));
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(focusIn(main.kindRightList));
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        move(5, KeyEvent.KEYCODE_DPAD_DOWN, 2);
        move(5, KeyEvent.KEYCODE_DPAD_DOWN, 3);
        move(5, KeyEvent.KEYCODE_DPAD_DOWN, 3);
        waitFor(() -> act.getString(R.string.last_page_tips).equals(tip()));
        move(0, KeyEvent.KEYCODE_DPAD_UP, 2);
        move(0, KeyEvent.KEYCODE_DPAD_UP, 1);
        main.movieAdapter.focusItem(0);
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(main.voiceButton.isFocusable());
        assertFalse(main.contentList.isFocusable());
        assertNull(main.movieAdapter.focusedHolder);
    }

    /** D-pad key on a grid item (down from the second row pages forward, up from the top row back). */
    void move(final int item, final int code, final int page) throws InterruptedException {
        main.movieAdapter.focusItem(item);
        key(code);
        waitFor(() -> main.pageText.getText().toString().equals(act.getString(R.string.main_page_fmt, page, 3)));
    }

    static String tip() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void menuKeyAndTipsClickOpenTheMenu() throws Exception {
        signIn(act, main);
        waitFor(() -> focusIn(main.kindLeftList));
        key(KeyEvent.KEYCODE_MENU);
        assertTrue(main.popupWindow.popupWindow.isShowing());
        final View menu = main.popupWindow.popupWindow.getContentView();
        for (int id : new int[]{R.id.main_menu_search, R.id.main_menu_filter, R.id.main_menu_language, R.id.main_menu_fav_history}) {
            assertTrue(menu.findViewById(id) instanceof Button);
        }
        main.popupWindow.popupWindow.dismiss();
        main.tipsText.performClick();
        assertTrue(main.popupWindow.popupWindow.isShowing());
    }

    @Test
    public void backFinishesOnlyWithTheMainScreenLeft() throws Exception {
        act.changeFragment(new FavHistoryFragment());
        waitFor(() -> EventBus.getInstance().count == 2);
        back();
        waitFor(() -> EventBus.getInstance().count == 1);
        assertFalse(act.isFinishing());
        back();
        assertTrue(act.isFinishing());
    }

    void back() throws InterruptedException {
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor(() -> true);
    }
}
