package imageload;

import android.widget.AbsListView;

import loader.BatchDownloadListener;

/**
 * Pauses image loading while a list scrolls (pauseOnScroll) or flings (pauseOnFling) and resumes
 * it when the list stops; the list's own scroll listener is told after.
 */
public class ScrollPauseListener implements AbsListView.OnScrollListener {
    public final BatchDownloadListener loader;
    public final boolean pauseOnScroll;
    public final boolean pauseOnFling;
    public final AbsListView.OnScrollListener delegate;

    public ScrollPauseListener(BatchDownloadListener loader, boolean pauseOnScroll, boolean pauseOnFling,
                               AbsListView.OnScrollListener delegate) {
        this.loader = loader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        this.delegate = delegate;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                loader.resume();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnScroll) {
                    loader.pause();
                }
                break;
            case SCROLL_STATE_FLING:
                if (pauseOnFling) {
                    loader.pause();
                }
                break;
            default:
                break;
        }
        if (delegate != null) {
            delegate.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (delegate != null) {
            delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
