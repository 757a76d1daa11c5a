/*
 * Builds the filter popup from one inflated layout: four horizontal lists, each with its own
 * adapter, held in a focusable PopupWindow. The chosen category, area and language are kept as
 * indices in primaryFilter, secondaryFilter and tertiaryFilter, and the year as
 * yearAdapter.selectedIndex; markChoices and updateFilters repaint the lists from these.
 * ChoiceListener updates one choice per click, then rebuilds selectedKind and filterParams from
 * all four and tells the handler. The lists are filled by the filter task started at the end of
 * the constructor.
 */
package app.ui.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.linklib.utils.Utils;
import com.qtv.vod.R;
import com.vallarex.VODKind;

import app.detail.VodMainFragment;
import app.listener.ItemEventListener;
import app.search.KindListAdapter;
import app.search.YearFilter;
import app.vod.VodTaskManager;

/**
 * The filter popup of the main screen: category, area, language and year. Its choices arrive
 * from LoadFilterTask (message 23 of the main handler). A click on a choice makes selectedKind
 * (pid -4, name "category|area|language|year") and filterParams (the category id) and has the
 * grid reloaded (message 5).
 */
public final class FilterPanel {
    public VodMainFragment host;
    public Handler handler;
    public Context context;
    public View contentView;
    public PopupWindow popupWindow;
    public KindListAdapter categoryAdapter;
    public KindListAdapter areaAdapter;
    public KindListAdapter languageAdapter;
    public YearFilter yearAdapter;
    public ItemEventListener yearListener;
    public int primaryFilter;
    public int secondaryFilter;
    public int tertiaryFilter;
    public VODKind selectedKind;
    public String filterParams;

    public FilterPanel(final VodMainFragment host, final Handler handler) {
        this.host = host;
        this.handler = handler;
        context = host.getActivity();
        contentView = LayoutInflater.from(context).inflate(R.layout.filter_panel, null);
        // list() looks the RecyclerView up in contentView, so this has to follow the inflate; each
        // adapter keeps its list, which the next lines use to attach it.
        categoryAdapter = new KindListAdapter(context, list(R.id.filter_category_list));
        areaAdapter = new KindListAdapter(context, list(R.id.filter_area_list));
        languageAdapter = new KindListAdapter(context, list(R.id.filter_language_list));
        yearAdapter = new YearFilter(context, list(R.id.filter_year_list));
        categoryAdapter.recyclerView.setAdapter(categoryAdapter);
        areaAdapter.recyclerView.setAdapter(areaAdapter);
        languageAdapter.recyclerView.setAdapter(languageAdapter);
        yearAdapter.recyclerView.setAdapter(yearAdapter);
        categoryAdapter.addRvItemListener(new ChoiceListener(this, 0));
        areaAdapter.addRvItemListener(new ChoiceListener(this, 1));
        languageAdapter.addRvItemListener(new ChoiceListener(this, 2));
        yearListener = new ChoiceListener(this, 3);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes the remote's key events; a non-null background lets back
        // and outside touches close it on older Android versions.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        final VodTaskManager manager = VodTaskManager.getInstance();
        // The task and its future are kept in the shared VodTaskManager; the loaded choices come
        // back through handler, not as a return value.
        manager.filterFuture = manager.submit(manager.filterTask = new VodTaskManager.LoadFilterTask(context, handler));
    }

    private RecyclerView list(final int id) {
        final RecyclerView list = contentView.findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        list.addItemDecoration(new FilterCategoryItemDecoration(context));
        return list;
    }

    /**
     * Marks the current choices and puts the focus on the chosen category.
     */
    public void updateFilters() {
        // Recolouring comes first; focusItem posts the focus, so the category row is focused after
        // the colours are set, and onItemFocus then turns it white.
        markChoices();
        categoryAdapter.focusItem(primaryFilter);
    }

    /**
     * Recolours the chosen rows in place, so that the focus stays on the row it is on.
     */
    public void markChoices() {
        categoryAdapter.select(primaryFilter);
        areaAdapter.select(secondaryFilter);
        languageAdapter.select(tertiaryFilter);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public static final class ChoiceListener implements ItemEventListener {
        public final FilterPanel panel;
        // 0 category, 1 area, 2 language, 3 year
        public final int which;

        public ChoiceListener(final FilterPanel panel, final int which) {
            this.panel = panel;
            this.which = which;
        }

        @Override
        public void onItemClick(final View view, final int position) {
            // Category, area and language only store the index here and are recoloured by
            // markChoices; the year goes straight into yearAdapter, whose select recolours its
            // rows.
            if (which == 0) {
                panel.primaryFilter = position;
            } else if (which == 1) {
                panel.secondaryFilter = position;
            } else if (which == 2) {
                panel.tertiaryFilter = position;
            } else {
                panel.yearAdapter.select(position);
            }
            panel.markChoices();
            // Every list needs its kinds loaded and each index in range before a click. With year
            // position 0 the name ends in the "all" string; position 3 gives currentYear - 2.
            final VODKind category = panel.categoryAdapter.kinds.get(panel.primaryFilter);
            final VODKind kind = new VODKind();
            kind.setPid(-4);
            kind.setKid(-4);
            kind.setName(category.getName() + "|" + panel.areaAdapter.kinds.get(panel.secondaryFilter).getName()
                    + "|" + panel.languageAdapter.kinds.get(panel.tertiaryFilter).getName()
                    + "|" + panel.yearAdapter.getYear(panel.yearAdapter.selectedIndex));
            panel.selectedKind = kind;
            // Only the category's kid goes into filterParams; area, language and year reach the
            // handler only through selectedKind's name.
            panel.filterParams = String.valueOf(category.getKid());
            Utils.sendMsg(panel.handler, 5);
        }

        /**
         * Focus and key events on a choice change nothing; only clicks change the filter.
         */
        @Override
        public void onItemSelected(final int position) {
        }

        @Override
        public void onItemKey(final int position, final int keyCode) {
        }
    }
}
