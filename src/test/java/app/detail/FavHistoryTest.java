/*
 * Exercises the favourites and history screen opened from the main menu, driving it mostly with
 * UiHarness.key so focus moves as it would under the remote. The database is seeded directly with
 * 12 favourites and 3 history entries. The test then checks paging at 10 per page, and focus
 * travel between the kinds list, the right-hand action list and the movie grid. It also checks
 * deleting with MENU, clearing a list, and opening a detail with OK. confirm clicks the positive
 * button of the latest AlertDialog, which both deletions ask for.
 */
package app.detail;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.data.db.cls.DBMgr;
import com.qtv.vod.R;
import com.vallarex.VODMovie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The favourites/history screen through the main menu, with the remote's keys. */
@RunWith(RobolectricTestRunner.class)
public class FavHistoryTest extends UiHarness {
    FavHistoryFragment f;

    void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void pagesDeletesEmptiesAndOpensDetail() throws Exception {
        final DBMgr db = DBMgr.Ins();
        // Both tables are emptied first, so the counts below depend only on these inserts.
        db.emptyFavMovies();
        db.emptyHistoryMovies();
        // Mids 1001 to 1012 become favourites, and the first three also go into history.
        for (int i = 0; i < 12; i++) {
            final VODMovie m = new VODMovie();
            m.setMid(1001 + i);
            m.setTitle("Movie " + i);
            db.insertFavMovie(m);
            if (i < 3) db.insertHistoryMovie(m);
        }
        menu(R.id.main_menu_fav_history);
        f = (FavHistoryFragment) top();
        assertEquals(act.getString(R.string.fav_jl), f.kindAdapter.kinds.get(0).getName());
        assertEquals(act.getString(R.string.history_jl), f.kindAdapter.kinds.get(1).getName());
        // 12 favourites at 10 per page gives a first page of 10 and a page header of 1/2.
        waitFor(() -> f.movieAdapter.itemCount == 10);
        assertEquals("Favourites|12 movies", f.kindNameView.getText().toString());
        assertEquals("1/2", f.pageInfoView.getText().toString());
        focusOn(f.kindLeftList, 0);

        // browsing the kinds: only the selected one keeps the selected colour
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> "History|3 movies".equals(f.kindNameView.getText().toString()));
        key(KeyEvent.KEYCODE_DPAD_UP);
        waitFor(() -> "Favourites|12 movies".equals(f.kindNameView.getText().toString()));
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        focusOn(f.kindRightList, 0);
        // After focus leaves the kinds list, only row 0 keeps the selected colour.
        assertEquals(f.kindAdapter.selectedColor, kindColour(f.kindLeftList, 0));
        assertEquals(f.kindAdapter.normalColor, kindColour(f.kindLeftList, 1));

        // the grid: down from the second row and up from the first page through the pages
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        focusOn(f.contentList, 0);
        // DOWN from item 0 lands on item 5, so rows are 5 wide. DOWN from that second row pages
        // forward.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        focusOn(f.contentList, 5);
        // another key before the next page arrives cancels its load; DOWN then loads it again
        keyThenRight(KeyEvent.KEYCODE_DPAD_DOWN);
        // The repeated DOWN loads page 2, which holds the last 2 of the 12 movies.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> "2/2".equals(f.pageInfoView.getText().toString()));
        assertEquals(2, f.movieAdapter.itemCount);
        focusOn(f.contentList, 0);
        // On the last page DOWN only toasts. UP returns to page 1, and UP there only toasts too.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> act.getString(R.string.last_page_tips).equals(toast()));
        key(KeyEvent.KEYCODE_DPAD_UP);
        waitFor(() -> "1/2".equals(f.pageInfoView.getText().toString()));
        key(KeyEvent.KEYCODE_DPAD_UP);
        waitFor(() -> act.getString(R.string.first_page_tips).equals(toast()));

        // MENU on a movie deletes it
        focusOn(f.contentList, 0);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        focusOn(f.contentList, 1);
        // The mid is read before deleting, so the reloaded page can be checked not to contain it.
        final int deleted = f.movieAdapter.movies.get(1).getMid();
        key(KeyEvent.KEYCODE_MENU);
        confirm();
        waitFor(() -> "Favourites|11 movies".equals(f.kindNameView.getText().toString()));
        for (VODMovie m : f.movieAdapter.movies) assertNotEquals(deleted, m.getMid());

        // back through "Clear list" to the kinds, then the history is cleared
        focusOn(f.contentList, 0);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        focusOn(f.kindRightList, 0);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        focusOn(f.kindLeftList, 0);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> "History|3 movies".equals(f.kindNameView.getText().toString()));
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        focusOn(f.kindRightList, 0);
        // The right-hand list's first row is the clear action that CENTER triggers below.
        assertEquals(act.getString(R.string.empty_datas), f.emptyAdapter.items.get(0));
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        confirm();
        waitFor(() -> "History|0 movies".equals(f.kindNameView.getText().toString()));
        assertEquals(0, f.movieAdapter.itemCount);
        // Clearing history must leave the 11 favourites untouched.
        assertEquals(11, db.queryFavMovieNum());

        // OK on a favourite opens its detail
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        focusOn(f.kindLeftList, 1);
        // From history (row 1), UP returns to favourites, whose first page again holds 10 movies.
        key(KeyEvent.KEYCODE_DPAD_UP);
        waitFor(() -> f.movieAdapter.itemCount == 10);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // The first RIGHT reaches the action list and the second reaches the grid.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        focusOn(f.contentList, 0);
        final int mid = f.movieAdapter.movies.get(0).getMid();
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor(() -> top() instanceof DetailFragment && ((DetailFragment) top()).movieDetail != null);
        // The opened detail must belong to the movie that had focus.
        assertEquals(mid, ((DetailFragment) top()).movie.getMid());
    }
}
