/*
 * Adds loading, content and empty states to a store fragment whose layout contains a
 * loading_error_view_stub and a home_loading_progress view. Each state change is posted to the
 * base class handler and skipped if the fragment has gone. renderData is the entry point that
 * hands loaded data of type T to onDataLoaded, and onRetryLoad, wired to the error view's click,
 * is a hook that does nothing by default.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.torbedor.read.R;

import app.store.view.BaseView;

import loading.LoadingErrorView;

public abstract class CommonViewFragment<T> extends BookStoreFragmentBase implements BaseView{
    public LoadingErrorView loadingErrorView;
    public View loadingProgress;

    public void showLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed()) {
                    return;
                }
                loadingProgress.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showContent() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed()) {
                    return;
                }
                loadingProgress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showEmpty() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed()) {
                    return;
                }
                loadingErrorView.showEmpty();
            }
        });
    }

    @Override
    public void setLoadingVisible(boolean visible) {

    }

    @Override
    public void setErrorVisible(boolean visible) {

    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        try {
            // rootView must already be set by onCreateView. Any failure here is swallowed, leaving
            // loadingErrorView null.
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.loading_error_view_stub);
            loadingErrorView = LoadingErrorView.create(viewStub, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetryLoad();
                }
            });

        } catch (Throwable e) {
            //ignored
        }
        loadingProgress= findView(R.id.home_loading_progress);

    }

    public void onRetryLoad(){

    }

    public void onDataLoaded(T data){

    }

    /**
     * showContent and showEmpty each post another task, so they run after onDataLoaded.
     * onDataLoaded is called directly here, even when data is null and without a destroyed check.
     */
    public final void renderData(final T data){
        handler.post(new Runnable() {
            @Override
            public void run() {
                showContent();
                if (data == null) {
                    showEmpty();
                }
                onDataLoaded(data);
            }
        });
    }

    /**
     * Hides the progress view and shows the error state of the loading error view, not its empty
     * state.
     */
    public void showEmptyState() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed()) {
                    return;
                }
                showContent();
                loadingErrorView.showError();
            }
        });
    }

}
