package com.vellanex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.Button;

import com.qtv.vod.R;
import com.vallarex.VODKind;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import app.detail.UiHarness;
import app.ui.popup.FilterPanel;
import app.util.EventBus;
import app.util.RegionChecker;

/** Filter panel and language choice from the main menu, behind the sign-in (issue 8 jobs 2-3). */
@RunWith(RobolectricTestRunner.class)
public class FilterLanguageTest extends UiHarness {

    @Before
    public void showMenu() {
        main.showPopup();
    }

    static int indexOf(final List<VODKind> kinds, final String name) {
        for (int i = 0; i < kinds.size(); i++) {
            if (kinds.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void filterChoiceReloadsGridAsFilterKind() throws Exception {
        main.popupWindow.popupWindow.getContentView().findViewById(R.id.main_menu_filter).performClick();
        final FilterPanel panel = main.filterPanel;
        waitFor(() -> panel.popupWindow.isShowing() && panel.areaAdapter.itemCount > 0);
        final String all = act.getString(R.string.all);
        assertEquals(4, panel.categoryAdapter.itemCount);
        for (List<VODKind> kinds : List.of(panel.categoryAdapter.kinds, panel.areaAdapter.kinds, panel.languageAdapter.kinds)) {
            assertEquals(all, kinds.get(0).getName());
        }
        assertEquals(6, panel.areaAdapter.itemCount);
        assertEquals(5, panel.languageAdapter.itemCount);
        assertEquals(42, panel.yearAdapter.getItemCount());
        final int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(all, panel.yearAdapter.getYear(0));
        assertEquals(String.valueOf(year), panel.yearAdapter.getYear(1));
        assertEquals(String.valueOf(year - 40), panel.yearAdapter.getYear(41));
        // outside China the area and language names are shown in English, sent in the source language
        assertFalse(RegionChecker.isChina(act));
        final int hk = indexOf(panel.areaAdapter.kinds, "Hong Kong");
        assertTrue(hk > 0);
        waitFor(() -> panel.areaAdapter.recyclerView.findViewHolderForAdapterPosition(hk) != null);
        panel.areaAdapter.recyclerView.findViewHolderForAdapterPosition(hk).itemView.performClick();
        waitFor(() -> main.kindInfoText.getText().toString().equals(act.getString(R.string.filter_kind_fmt, "Hong Kong", 7)));
        assertEquals(-4, main.currentKind.getPid());
        assertEquals(7, main.movieAdapter.itemCount);
    }

    @Test
    public void languageChoiceRecreatesInThatLanguage() throws Exception {
        main.popupWindow.popupWindow.getContentView().findViewById(R.id.main_menu_language).performClick();
        final ViewGroup list = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, list.getChildCount());
        assertEquals("English", ((Button) list.getChildAt(0)).getText().toString());
        assertEquals("中文", ((Button) list.getChildAt(1)).getText().toString());
        list.getChildAt(1).performClick();
        waitFor(() -> ctrl.get() != act);
        final MainActivity recreated = ctrl.get();
        assertTrue(act.isDestroyed());
        assertTrue(RegionChecker.isChina(recreated));
        assertEquals("全部", recreated.getString(R.string.all));
        assertEquals(1, EventBus.getInstance().count);
        assertEquals(recreated.getString(R.string.voice_search),
                MainActivity.getMainKindFragment(recreated).voiceButton.getText().toString());
    }
}
