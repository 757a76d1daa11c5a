/*
 * Builds a focusable popup menu with four buttons for a fragment hosted in a BaseActivity, and one
 * shared click listener tells the buttons apart by view id. Search and favourites/history replace
 * the current fragment through the activity. Filter and language open further popups, but only
 * when the owning fragment is a VodMainFragment. The filter panel is created once and kept on that
 * fragment for reuse, while a new language popup is built on each press. Every click with a
 * non-null menu ends by dismissing this menu, whichever id it has.
 */
package app.ui.popup;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.base.BaseActivity;
import com.qtv.vod.R;

import java.util.Objects;

import app.detail.FavHistoryFragment;
import app.detail.SearchFragment;
import app.detail.VodMainFragment;

public final class     MainMenuWindow {
    public Fragment fragment;
    public PopupWindow popupWindow;
    public BaseActivity activity;
    public Button searchButton;
    public Button filterButton;
    public Button languageButton;
    public Button favHistoryButton;
    public MainMenuClickListener menuClickListener;

    public MainMenuWindow(Fragment fragment) {
        super();
        if (fragment == null){
            new IllegalArgumentException("fragment params not null for MainMenuWindow Object");
        }
        this.fragment = fragment;
        // The fragment must be attached to an activity that is a BaseActivity; otherwise the cast
        // or the inflate below throws.
        BaseActivity activity = (BaseActivity)fragment.getActivity();
        this.activity = activity;
        // Inflated with a null parent, so the size given to the PopupWindow below is the one that
        // counts.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.main_menu_layout, null);
        this.searchButton = 	rootView.findViewById(R.id.main_menu_search);
        this.filterButton = 	rootView.findViewById(R.id.main_menu_filter);
        this.favHistoryButton = 	rootView.findViewById(R.id.main_menu_fav_history);
        this.languageButton = 	rootView.findViewById(R.id.main_menu_language);
        // One listener serves all four buttons and tells them apart by view id.
        menuClickListener  = new 	MainMenuClickListener(this);
        this.searchButton.setOnClickListener	(menuClickListener);
        this.filterButton.setOnClickListener	(menuClickListener);
        this.favHistoryButton.setOnClickListener(menuClickListener);
        this.languageButton.setOnClickListener	(menuClickListener);
        Resources resources = this.activity.getResources();
        // The height follows the content and the width comes from a dimension.
        this.popupWindow = new PopupWindow(rootView, (int)resources.getDimension(R.dimen.main_menu_window_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key focus, so remote or keyboard keys reach its buttons.
        this.popupWindow.setFocusable(true);
        this.popupWindow.setTouchable(true);
        // An empty BitmapDrawable gives the window a non-null background that draws nothing.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }                       	        	    

    public static final class MainMenuClickListener implements View.OnClickListener {

        /**
         * A null menu turns every click into a no-op.
         */
        public MainMenuWindow menu;

        public MainMenuClickListener(MainMenuWindow mainMenuWindow) {
           menu = mainMenuWindow;
        }

        public final void onClick(View view) {
            if (menu == null){
                return;
            }
            switch (view.getId())
            {
                case R.id.main_menu_fav_history:{
                   // Builds a new FavHistoryFragment on each press and asks the activity to switch
                   // to it.
                   menu.activity.changeFragment( new FavHistoryFragment());
                }break;
                case R.id.main_menu_filter:{
                    if ( (menu.fragment instanceof  VodMainFragment) ){
                        final VodMainFragment main = (VodMainFragment) menu.fragment;
                        // Created only on the first filter press, then kept on the
                        // VodMainFragment, so later presses show the same panel again.
                        if (main.filterPanel == null){
                            main.filterPanel = new FilterPanel(main,main.handler);
                        }
                        final FilterPanel filterPanel = main.filterPanel;
                        // Needs the fragment's view to exist, since it anchors the panel at the
                        // bottom. The filter list is refreshed after the panel is shown.
                        filterPanel.popupWindow.showAtLocation(main.getView(), Gravity.BOTTOM, 0, 0);
                        filterPanel.updateFilters();
                    }
                }break;
                case R.id.main_menu_language:{
                    if ( (menu.fragment instanceof  VodMainFragment) ){
                        final VodMainFragment main = (VodMainFragment) menu.fragment;
                        Objects.requireNonNull(main);
                        // A new LanguagePopup is built and centred over the fragment's view on
                        // every press.
                        final LanguagePopup languagePopup = new LanguagePopup(main);
                        languagePopup.popupWindow.showAtLocation(main.getView(), Gravity.CENTER, 0, 0);
                    }
                }break;
                case R.id.main_menu_search:{
                    menu.activity.changeFragment( new SearchFragment());
                }break;
                default:
                    break;
            }
            // Runs after every case, including the default case and the non-VodMainFragment cases.
            menu.popupWindow.dismiss();
        }

    }

               

}
