/*
 * Drives the filter panel and the language choice from the main menu by key events. The filter
 * test checks each filter row's contents, how choices change the grid and kind label, and which
 * rows keep the selected colour. The language test checks that picking Chinese recreates
 * MainActivity in that language with only the main screen on the stack.
 */
package com.vellanex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;

import com.qtv.vod.R;
import com.vallarex.VODKind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import app.detail.UiHarness;
import app.search.KindListAdapter;
import app.ui.popup.FilterPanel;
import app.util.EventBus;
import app.util.RegionChecker;

/** Filter panel and language choice from the main menu, behind the sign-in. */
@RunWith(RobolectricTestRunner.class)
public class FilterLanguageTest extends UiHarness {

    /**
     * Linear search by name, returning -1 when no kind matches.
     */
    static int indexOf(final List<VODKind> kinds, final String name) {
        for (int i = 0; i < kinds.size(); i++) {
            if (kinds.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void filterChoicesByKeyReloadTheGridAndKeepTheFocus() throws Exception {
        // Moves the focus into the movie grid before MENU opens the menu from there.
        focusOn(main.kindLeftList, 0);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        focusOn(main.contentList, 0);
        key(KeyEvent.KEYCODE_MENU);
        main.popupWindow.popupWindow.getContentView().findViewById(R.id.main_menu_filter).performClick();
        final FilterPanel panel = main.filterPanel;
        // Waits until the panel shows and its area row has loaded.
        waitFor(() -> panel.popupWindow.isShowing() && panel.areaAdapter.itemCount > 0);
        final String all = act.getString(R.string.all);
        // Each list starts with the all entry, so 4 categories means 3 real ones.
        assertEquals(4, panel.categoryAdapter.itemCount);
        for (List<VODKind> kinds : List.of(panel.categoryAdapter.kinds, panel.areaAdapter.kinds, panel.languageAdapter.kinds)) {
            assertEquals(all, kinds.get(0).getName());
        }
        assertEquals(6, panel.areaAdapter.itemCount);
        assertEquals(5, panel.languageAdapter.itemCount);
        // The years are the all entry followed by this year down to 40 years back: 1 + 41 = 42
        // rows.
        assertEquals(42, panel.yearAdapter.getItemCount());
        final int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(all, panel.yearAdapter.getYear(0));
        assertEquals(String.valueOf(year), panel.yearAdapter.getYear(1));
        assertEquals(String.valueOf(year - 40), panel.yearAdapter.getYear(41));
        // outside China the area and language names are shown in English, sent in the source language
        assertFalse(RegionChecker.isChina(act));
        final int hk = indexOf(panel.areaAdapter.kinds, "Hong Kong");
        final int japanese = indexOf(panel.languageAdapter.kinds, "Japanese");
        assertTrue(hk > 0 && japanese > 0);

        focusOn(panel.categoryAdapter.recyclerView, 0);
        // Choosing Hong Kong is expected to show 7 movies under a kind whose pid is -4.
        choose(panel, panel.areaAdapter, hk);
        waitFor(() -> main.kindInfoText.getText().toString().equals(act.getString(R.string.filter_kind_fmt, "Hong Kong", 7)));
        assertEquals(-4, main.currentKind.getPid());
        assertEquals(7, main.movieAdapter.itemCount);
        // the focus stays on the choice, which alone takes the selected colour when left
        focusOn(panel.areaAdapter.recyclerView, hk);
        // Adding Japanese joins the names with '|', and the combined filter finds 0 movies.
        choose(panel, panel.languageAdapter, japanese);
        waitFor(() -> main.kindInfoText.getText().toString().equals(act.getString(R.string.filter_kind_fmt, "Hong Kong|Japanese", 0)));
        focusOn(panel.languageAdapter.recyclerView, japanese);
        // After the focus left the area row, only the chosen row keeps the selected colour and row
        // 0 is normal. The untouched category row keeps it on row 0.
        assertEquals(panel.areaAdapter.selectedColor, kindColour(panel.areaAdapter.recyclerView, hk));
        assertEquals(panel.areaAdapter.normalColor, kindColour(panel.areaAdapter.recyclerView, 0));
        assertEquals(panel.categoryAdapter.selectedColor, kindColour(panel.categoryAdapter.recyclerView, 0));
        // the empty grid hands the main screen's focus back to the sub kind
        focusOn(main.kindRightList, main.kindRightAdapter.selectedIndex);
    }

    /** DOWN to the next filter row, LEFT or RIGHT to the choice, OK. */
    static void choose(final FilterPanel panel, final KindListAdapter row, final int position) throws InterruptedException {
        // DOWN moves to the next filter row. The loop then steps RIGHT or LEFT until the focused
        // position equals the target, and CENTER picks it.
        key(panel.contentView, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> row.recyclerView.hasFocus());
        for (int at; (at = row.recyclerView.getChildAdapterPosition(row.recyclerView.getFocusedChild())) != position; ) {
            key(panel.contentView, at < position ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
        }
        key(panel.contentView, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    @Test
    public void languageChoiceRecreatesInThatLanguage() throws Exception {
        main.showPopup();
        main.popupWindow.popupWindow.getContentView().findViewById(R.id.main_menu_language).performClick();
        // The language choice opens a new popup, whose content holds one button per language.
        final ViewGroup list = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, list.getChildCount());
        assertEquals("English", ((Button) list.getChildAt(0)).getText().toString());
        assertEquals("中文", ((Button) list.getChildAt(1)).getText().toString());
        list.getChildAt(1).performClick();
        // The click recreates the activity, so the controller's instance changes and the old one
        // is destroyed.
        waitFor(() -> ctrl.get() != act);
        final MainActivity recreated = ctrl.get();
        assertTrue(act.isDestroyed());
        assertTrue(RegionChecker.isChina(recreated));
        assertEquals("全部", recreated.getString(R.string.all));
        // Only the main screen is on the stack after recreation.
        assertEquals(1, EventBus.getInstance().count);
        assertEquals(recreated.getString(R.string.voice_search),
                MainActivity.getMainKindFragment(recreated).voiceButton.getText().toString());
    }
}
