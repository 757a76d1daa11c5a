package app.search;

/**
 * Posted after a page of episodes is loaded: brings the playing episode into view when it is on
 * that page (playPos -1 means it is not).
 */
public final class EpisodeScrollRunnable implements Runnable {
    public final EpisodeAdapter adapter;
    public final int playPos;

    public EpisodeScrollRunnable(EpisodeAdapter adapter, int playPos) {
        this.adapter = adapter;
        this.playPos = playPos;
    }

    @Override
    public final void run() {
        if (playPos >= 0 && adapter.recyclerView != null) adapter.recyclerView.scrollToPosition(playPos - adapter.startPos);
    }
}
