/*
 * Tests the main screen as MainActivity launches it. The overridden launch starts StubServer and
 * the activity without extras, so no sign-in happens until a test calls signIn. Tests cover the
 * refused sign-in dialog, the kinds and movies after sign-in, D-pad moves between the lists, grid
 * pages and voice button, the menu, and back handling.
 */
package com.vellanex;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qtv.vod.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.detail.FavHistoryFragment;
import app.detail.UiHarness;
import app.ui.popup.LoginMsgDialog;
import app.util.EventBus;
import stubserver.StubServer;

/** The main screen through MainActivity as the app launches it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends UiHarness {

    /** Launches without signing in: the launch test sees the refusal, the others sign in themselves. */
    @Before
    @Override
    public void launch() {
        StubServer.start();
        start(null);
    }

    boolean focusIn(final View region) {
        final View f = act.getWindow().getDecorView().findFocus();
        // True only when the focused view is a descendant of the region, not the region itself, so
        // a list holding focus as a whole does not count.
        return f != null && f != region && region.findFocus() == f;
    }

    @Test
    public void launchShowsMainScreenAndRefusedSignIn() throws Exception {
        // At launch the stack holds just the main screen.
        assertEquals(1, EventBus.getInstance().count);
        assertSame(main, EventBus.getInstance().stack.get(0));
        assertTrue(main.isVisible());
        assertEquals(act.getString(R.string.voice_search), main.voiceButton.getText().toString());
        assertEquals(act.getString(R.string.main_menu_tips), main.tipsText.getText().toString());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginMsgDialog);
        final LoginMsgDialog dialog = (LoginMsgDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Image loading is paused while the refusal dialog shows; after sign-in it must be running
        // again.
        assertTrue(Glide.with(act.getApplicationContext()).isPaused());
        assertEquals(StubServer.LOGIN_REFUSED, ((TextView) dialog.findViewById(R.id.updateDes)).getText().toString());
        assertEquals(act.getString(R.string.show_detail), dialog.okButton.getText().toString());
        assertEquals(act.getString(R.string.cancel), dialog.cancelButton.getText().toString());
    }

    @Test
    public void signedInShowsKindsAndMoviesAndKeysBrowseTheKinds() throws Exception {
        signIn();
        assertFalse(Glide.with(act.getApplicationContext()).isPaused());
        // After sign-in the lists hold 3 top kinds (first id 1), 3 sub kinds (first id 11) and 10
        // movies, on page 1 of 3.
        assertEquals(3, main.kindLeftAdapter.itemCount);
        assertEquals(1, main.kindLeftAdapter.kinds.get(0).getKid());
        assertEquals(3, main.kindRightAdapter.itemCount);
        assertEquals(11, main.kindRightAdapter.kinds.get(0).getKid());
        assertEquals(10, main.movieAdapter.itemCount);
        assertEquals(act.getString(R.string.main_page_fmt, 1, 3), main.pageText.getText().toString());
        assertTrue(main.kindInfoText.getText().toString().contains(main.kindRightAdapter.kinds.get(0).getName()));
        focusOn(main.kindLeftList, 0);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        focusOn(main.kindRightList, 0);
        // DOWN on sub kind row 0 selects kind 12, which has 2 movies on a single page.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> main.movieAdapter.itemCount == 2);
        assertEquals(12, main.currentKind.getKid());
        assertEquals(act.getString(R.string.main_page_fmt, 1, 1), main.pageText.getText().toString());
        // only the selected row of each list keeps the selected colour
        assertEquals(main.kindRightAdapter.normalColor, kindColour(main.kindRightList, 0));
        // Row 1, where DOWN moved the focus, shows white text.
        assertEquals(Color.WHITE, kindColour(main.kindRightList, 1));
        assertEquals(main.kindLeftAdapter.selectedColor, kindColour(main.kindLeftList, 0));
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        focusOn(main.kindLeftList, 0);
        // DOWN on the top list changes the top kind and reloads the sub kinds: first to a list
        // starting at kind 21, then to one starting at kind 31.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> main.kindRightAdapter.itemCount == 2 && main.kindRightAdapter.kinds.get(0).getKid() == 21);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> main.kindRightAdapter.kinds.get(0).getKid() == 31);
        // While the focus is in the top list, its rows show the normal colour; once the focus
        // moves right, the chosen row 2 takes the selected colour.
        assertEquals(main.kindLeftAdapter.normalColor, kindColour(main.kindLeftList, 0));
        assertEquals(main.kindLeftAdapter.normalColor, kindColour(main.kindLeftList, 1));
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        focusOn(main.kindRightList, 0);
        assertEquals(main.kindLeftAdapter.selectedColor, kindColour(main.kindLeftList, 2));
    }

    @Test
    public void dpadMovesBetweenListsGridPagesAndVoiceButton() throws Exception {
        signIn();
        waitFor(() -> focusIn(main.kindLeftList));
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(focusIn(main.kindRightList));
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(focusIn(main.contentList));
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(focusIn(main.kindRightList));
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // another key before the next page arrives cancels its scan; DOWN then scans again
        main.movieAdapter.focusItem(5);
        idle(100);
        keyThenRight(KeyEvent.KEYCODE_DPAD_DOWN);
        // DOWN from item 5 pages forward to 2, then 3; a third DOWN stays on 3, and the last-page
        // toast appears.
        move(5, KeyEvent.KEYCODE_DPAD_DOWN, 2);
        move(5, KeyEvent.KEYCODE_DPAD_DOWN, 3);
        move(5, KeyEvent.KEYCODE_DPAD_DOWN, 3);
        waitFor(() -> act.getString(R.string.last_page_tips).equals(toast()));
        // UP from item 0 pages back to 2, then 1.
        move(0, KeyEvent.KEYCODE_DPAD_UP, 2);
        move(0, KeyEvent.KEYCODE_DPAD_UP, 1);
        main.movieAdapter.focusItem(0);
        // to the item alone, without the view root's focus search after it: the state its key handler leaves
        keyOn(act.getWindow().getDecorView().findFocus(), KeyEvent.KEYCODE_DPAD_UP);
        // After UP from the top row of page 1, the voice button can take focus, the grid cannot,
        // and no grid item holds the focus.
        assertTrue(main.voiceButton.isFocusable());
        assertFalse(main.contentList.isFocusable());
        assertNull(main.movieAdapter.focusedHolder);
    }

    /** D-pad key on a grid item (down from the second row pages forward, up from the top row back). */
    void move(final int item, final int code, final int page) throws InterruptedException {
        main.movieAdapter.focusItem(item);
        key(code);
        // Waits for the page label to show the expected page out of 3.
        waitFor(() -> main.pageText.getText().toString().equals(act.getString(R.string.main_page_fmt, page, 3)));
    }

    @Test
    public void menuKeyAndTipsClickOpenTheMenu() throws Exception {
        signIn();
        waitFor(() -> focusIn(main.kindLeftList));
        key(KeyEvent.KEYCODE_MENU);
        assertTrue(main.popupWindow.popupWindow.isShowing());
        final View menu = main.popupWindow.popupWindow.getContentView();
        // The menu holds the search, filter, language and favourites/history buttons.
        for (int id : new int[]{R.id.main_menu_search, R.id.main_menu_filter, R.id.main_menu_language, R.id.main_menu_fav_history}) {
            assertTrue(menu.findViewById(id) instanceof Button);
        }
        // After dismissing the menu, a click on the tips text opens it again.
        main.popupWindow.popupWindow.dismiss();
        main.tipsText.performClick();
        assertTrue(main.popupWindow.popupWindow.isShowing());
    }

    @Test
    public void backFinishesOnlyWithTheMainScreenLeft() throws Exception {
        // a refused sign-in arriving later would trim the stack back to the main screen
        signIn();
        // A second fragment is pushed, so one back returns to the main screen without finishing,
        // and a back with only the main screen left finishes the activity.
        act.changeFragment(new FavHistoryFragment());
        waitFor(() -> EventBus.getInstance().count == 2);
        back();
        waitFor(() -> EventBus.getInstance().count == 1);
        assertFalse(act.isFinishing());
        back();
        assertTrue(act.isFinishing());
    }
}
