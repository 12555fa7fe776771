/*
 * Forwards RecyclerView scroll events to an optional wrapped listener while telling a
 * batch-download callback to pause or resume. The callback resumes whenever the list comes to
 * rest, and pauses when dragging starts only if pauseOnFling is set. Settling changes nothing, so
 * a pause sent during a drag lasts until the list goes idle.
 */
package com.torbedor.iReader.cache.extend;

import androidx.recyclerview.widget.RecyclerView;

import loader.BatchDownloadListener;

/**
 * RecyclerView 滚动状态监听
 */
public class RVPauseOnScrollListener extends RecyclerView.OnScrollListener {
    public BatchDownloadListener pauseCallback;
    public boolean pauseOnFling;
    public RecyclerView.OnScrollListener delegateListener;

    public RVPauseOnScrollListener(BatchDownloadListener pauseCallback, boolean pauseOnFling) {
        this(pauseCallback, pauseOnFling, null);
    }

    public RVPauseOnScrollListener(BatchDownloadListener pauseCallback, boolean pauseOnFling, RecyclerView.OnScrollListener delegateListener) {
        this.pauseCallback = pauseCallback;
        this.pauseOnFling = pauseOnFling;
        this.delegateListener = delegateListener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // Sent on every idle transition, even when pauseOnFling is false and no pause was
                // sent before.
                pauseCallback.resume();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (pauseOnFling) {
                    pauseCallback.pause();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
            default:
                break;
        }
        // The wrapped listener gets the event only after pause or resume has been sent, and only
        // if one was supplied.
        if (this.delegateListener != null) {
            this.delegateListener.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (this.delegateListener != null) {
            this.delegateListener.onScrolled(recyclerView, dx, dy);
        }
    }
}
