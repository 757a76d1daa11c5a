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

/** Issue 7 job 6: the favourites/history screen through the main menu. */
@RunWith(RobolectricTestRunner.class)
public class FavHistoryTest extends UiHarness {

    void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void pagesDeletesEmptiesAndOpensDetail() throws Exception {
        final DBMgr db = DBMgr.Ins();
        db.emptyFavMovies();
        db.emptyHistoryMovies();
        for (int i = 0; i < 12; i++) {
            final VODMovie m = new VODMovie();
            m.setMid(1001 + i);
            m.setTitle("Movie " + i);
            db.insertFavMovie(m);
            if (i < 3) db.insertHistoryMovie(m);
        }
        menu(R.id.main_menu_fav_history);
        final FavHistoryFragment f = (FavHistoryFragment) top();
        assertEquals(2, f.kindAdapter.itemCount);
        assertEquals(act.getString(R.string.fav_jl), f.kindAdapter.kinds.get(0).getName());
        assertEquals(act.getString(R.string.history_jl), f.kindAdapter.kinds.get(1).getName());
        waitFor(() -> f.movieAdapter.itemCount == 10);
        assertEquals("Favourites|12 movies", f.kindNameView.getText().toString());
        assertEquals("1/2", f.pageInfoView.getText().toString());

        f.movieListener.onItemKey(5, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> "2/2".equals(f.pageInfoView.getText().toString()));
        assertEquals(2, f.movieAdapter.itemCount);
        f.movieListener.onItemKey(0, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> act.getString(R.string.last_page_tips).equals(toast()));
        f.movieListener.onItemKey(0, KeyEvent.KEYCODE_DPAD_UP);
        waitFor(() -> "1/2".equals(f.pageInfoView.getText().toString()));
        f.movieListener.onItemKey(0, KeyEvent.KEYCODE_DPAD_UP);
        waitFor(() -> act.getString(R.string.first_page_tips).equals(toast()));

        final int deleted = f.movieAdapter.movies.get(1).getMid();
        f.movieListener.onItemSelected(1);
        f.movieListener.onItemKey(1, KeyEvent.KEYCODE_MENU);
        confirm();
        waitFor(() -> "Favourites|11 movies".equals(f.kindNameView.getText().toString()));
        for (VODMovie m : f.movieAdapter.movies) assertNotEquals(deleted, m.getMid());

        f.kindListener.onItemSelected(1);
        waitFor(() -> "History|3 movies".equals(f.kindNameView.getText().toString()));
        assertEquals(3, f.movieAdapter.itemCount);
        assertEquals(act.getString(R.string.empty_datas), f.emptyAdapter.items.get(0));
        f.emptyListener.onItemClick(null, 0);
        confirm();
        waitFor(() -> "History|0 movies".equals(f.kindNameView.getText().toString()));
        assertEquals(0, f.movieAdapter.itemCount);
        assertEquals(11, db.queryFavMovieNum());

        f.kindListener.onItemSelected(0);
        waitFor(() -> f.movieAdapter.itemCount == 10);
        final int mid = f.movieAdapter.movies.get(0).getMid();
        f.movieListener.onItemClick(null, 0);
        waitFor(() -> top() instanceof DetailFragment && ((DetailFragment) top()).movieDetail != null);
        assertEquals(mid, ((DetailFragment) top()).movie.getMid());
    }
}
