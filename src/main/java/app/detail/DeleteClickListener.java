package app.detail;

import android.content.Context;
import android.content.DialogInterface;

import app.search.MovieSearchAdapter;
import app.vod.VodTaskManager;

import com.vallarex.VODKind;
import com.vallarex.VODMovie;
import com.qtv.vod.R;

/**
 * Confirms deleting the selected record of the selected kind. Progress is shown first, and the
 * outcome goes to messageHandler.
 */
public final class DeleteClickListener implements android.content.DialogInterface.OnClickListener {

  public final FavHistoryFragment fragment;

  public DeleteClickListener(FavHistoryFragment pFragment){
    fragment = pFragment;
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int i){
    fragment.showProgressDialog(fragment.getString(R.string.deling));
    final VodTaskManager manager = VodTaskManager.getInstance();
    final Context context = fragment.getContext();
    final VODKind kind = fragment.kindAdapter.getSelectedKind();
    final MovieSearchAdapter adapter = fragment.movieAdapter;
    final int index = adapter.focusedPosition;
    VODMovie movie = null;
    try{
      movie = adapter.movies.get(index);
    } catch(Exception e){
      // No movie at the selected index.
    }
    // With no movie at the index, the call still goes out with null, the same argument
    // EmptyClickListener passes.
    manager.saveFavHistoryMovie(context,
            kind,
            movie,
            false, false, fragment.messageHandler);
    dialogInterface.dismiss();
  }
}
