/*
 * Exercises the search screen opened from the main menu. It covers choosing pinyin or zhuyin input
 * and the full or T9 keyboard, typing through on-screen keys, paging results, and opening a detail
 * and coming back. press lets the key grid pass focus to its children, focuses a key position and
 * clicks whatever then holds focus. results waits until the typed text, the result count and the
 * absence of a pending message 5 on resultHandler all agree, so later assertions see a settled
 * search. The input and keyboard choice is expected to survive reopening the screen.
 */
package app.detail;

import static org.junit.Assert.*;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.View;

import com.linklib.utils.AppAdapter;
import com.qtv.vod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search screen through the main menu. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest extends UiHarness {

    SearchFragment open() throws Exception {
        menu(R.id.main_menu_search);
        final SearchFragment s = (SearchFragment) top();
        waitFor(() -> s.movieAdapter.itemCount > 0);
        return s;
    }

    /** Focuses the key at the position and presses it (a T9 group opens the popup, which takes the focus). */
    void press(final SearchFragment s, final int position) {
        // FOCUS_AFTER_DESCENDANTS lets a key inside the grid take focus before the grid itself, so
        // focusPosition can land on it.
        s.keyRvRoot.setDescendantFocusability(android.view.ViewGroup.FOCUS_AFTER_DESCENDANTS);
        s.keyAdapter.focusPosition(position);
        idle(100);
        act.getWindow().getDecorView().findFocus().performClick();
        idle(100);
    }

    void results(final SearchFragment s, final String typed, final int count) throws Exception {
        waitFor(() -> s.inputEdit.getText().toString().equals(typed) && s.movieAdapter.itemCount == count
                && !s.resultHandler.hasMessages(5));
    }

    /** The colour a view's background shows in its current state. */
    static ColorStateList shown(final View v) {
        // getCurrent returns the state-list child for the view's present state; a GradientDrawable
        // is expected there.
        return ((GradientDrawable) v.getBackground().getCurrent()).getColor();
    }

    @Test
    public void typedInitialsFilterDelEmptyPagingAndDetail() throws Exception {
        final SearchFragment s = open();
        s.pinyinButton.performClick();
        s.fullKeyButton.performClick();
        // Before anything is typed, the header shows the hot search list.
        assertTrue(s.inputText.getText().toString().startsWith(act.getString(R.string.hot_search)));
        // the chosen input and keyboard show it: neither plain nor focused
        assertTrue(s.pinyinButton.isSelected() && !s.pinyinButton.isFocused());
        assertTrue(s.fullKeyButton.isSelected());
        // The selected button must look different from an unselected one, both with and without
        // focus on the unselected one.
        assertNotEquals(shown(s.zhuyinButton), shown(s.pinyinButton));
        s.zhuyinButton.requestFocus();
        assertNotEquals(shown(s.zhuyinButton), shown(s.pinyinButton));
        assertEquals(38, s.keyAdapter.itemCount);
        // The full keyboard has 38 keys, and the first page of hot results holds 8 movies.
        assertEquals(8, s.movieAdapter.itemCount);
        final String first = s.pageText.getText().toString();
        // DOWN on item 5, in the second row, pages forward. UP on item 0 pages back, and a further
        // UP on the first page only toasts.
        s.movieItemListener.onItemKey(5, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> !s.pageText.getText().toString().equals(first));
        s.movieItemListener.onItemKey(0, KeyEvent.KEYCODE_DPAD_UP);
        waitFor(() -> s.pageText.getText().toString().equals(first));
        s.movieItemListener.onItemKey(0, KeyEvent.KEYCODE_DPAD_UP);
        waitFor(() -> act.getString(R.string.first_page_tips).equals(toast()));

        s.fullKeyButton.requestFocus();
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(s.keyList.hasFocus());
        // Positions 23 and 24 type X and Y. Position 37 removes one letter, and 36 clears the
        // input, bringing the hot list back.
        press(s, 23);
        results(s, "X", 4);
        press(s, 24);
        results(s, "XY", 1);
        assertEquals("(XY) 1 results", s.inputText.getText().toString());
        press(s, 37);
        results(s, "X", 4);
        press(s, 36);
        waitFor(() -> s.inputEdit.getText().length() == 0 && s.inputText.getText().toString().startsWith(act.getString(R.string.hot_search)));
        s.movieItemListener.onItemClick(null, 0);
        waitFor(() -> top() instanceof DetailFragment && ((DetailFragment) top()).movieDetail != null);
        // back on the kept search view, its buttons and searches work again
        back();
        waitFor(() -> top() == s && s.getView() != null);
        // The kept view is reused after BACK, so its keyboard buttons and key presses must still
        // work.
        s.t9KeyButton.performClick();
        assertEquals(11, s.keyAdapter.itemCount);
        s.fullKeyButton.performClick();
        press(s, 23);
        results(s, "X", 4);
    }

    @Test
    public void t9PopupZhuyinAndKeptChoice() throws Exception {
        SearchFragment s = open();
        s.pinyinButton.performClick();
        s.t9KeyButton.performClick();
        // The T9 keyboard has 11 keys laid out in 3 columns.
        assertEquals(11, s.keyAdapter.itemCount);
        assertEquals(3, s.keyLayoutManager.getSpanCount());
        // Position 8 is a letter group. Its popup shows W in slot 1, and UP there types X and
        // closes the popup within 300 ms.
        press(s, 8);
        assertTrue(s.t9Window.popupWindow.isShowing());
        assertEquals("W", s.t9Window.keyViews[1].getText().toString());
        keyOn(s.t9Window.rootView, KeyEvent.KEYCODE_DPAD_UP);
        results(s, "X", 4);
        idle(300);
        assertFalse(s.t9Window.popupWindow.isShowing());

        // Choosing zhuyin and leaving should store the choice, so the reopened screen restores
        // input type 1 and key type 1 from the saved preference.
        s.zhuyinButton.performClick();
        assertEquals("ㄅㄆㄇㄈ", s.keyAdapter.keys[0]);
        back();
        waitFor(() -> top() == main);
        s = open();
        assertEquals(1, s.inputType);
        assertEquals(1, s.keyType);
        assertEquals(1, AppAdapter.getInstance().getInt(act.getString(R.string.type_input_key)));
        assertTrue(s.zhuyinButton.isSelected());
        // In zhuyin T9, position 3 then UP types ㄒ on screen, while the input buffer holds X.
        press(s, 3);
        keyOn(s.t9Window.rootView, KeyEvent.KEYCODE_DPAD_UP);
        results(s, "ㄒ", 4);
        assertEquals("X", s.inputBuffer.toString());
    }
}
