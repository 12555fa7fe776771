/*
 * Collects the listeners that receive drawing and interaction events from the layout core and
 * routes each event to the right one. Ad events go through DelegateListener, which keeps per-id
 * maps and either targets the entry for an item's adId or broadcasts to all entries. UI events go
 * through DelegateCoreDrawListener, where a dedicated TTS or highlight listener, when set, takes
 * precedence over the general UI listener. mCore and mBrowserData start null and are filled in by
 * a subclass; until then core-bound calls are skipped.
 */
package com.torbedor.component.reader.impl;

import common.ToastUtils;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.component.reader.api.IAdDrawListener;
import com.torbedor.component.reader.api.ICoreDrawListenerMgr;
import com.torbedor.component.reader.api.ICoreDrawUIListener;
import com.torbedor.component.reader.api.IHighLightUIListener;
import com.torbedor.component.reader.api.ITTSUIListener;
import com.torbedor.component.reader.browser.IBrowserData;
import com.torbedor.component.reader.core.LayoutCore;
import com.torbedor.iReader.JNI.controler.PageView;
import com.torbedor.iReader.JNI.highlight.TwoPointF;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback;

import java.util.HashMap;

public class DefaultCoreDrawListenerMgr implements ICoreDrawListenerMgr {
    /**
     * Stays null until a subclass assigns it, and setAdItemCallback does nothing while it is null.
     */
    protected LayoutCore mCore;
    protected IBrowserData mBrowserData;
    /**
     * Single ad draw listener that, where consulted, overrides the per-id routing done by
     * mDelegateListener.
     */
    protected IAdDrawListener mAdDrawListener;
    /**
     * Created eagerly so ad listeners and callbacks can be registered before any core exists.
     */
    protected DelegateListener mDelegateListener = new DelegateListener();
    /**
     * Also created eagerly and never replaced here; registered UI listeners are stored inside it
     * rather than in this class.
     */
    protected DelegateCoreDrawListener mCoreDrawUIListener = new DelegateCoreDrawListener();

    @Override
    public void addAdDrawListener(int adType, @NonNull IAdDrawListener listener) {
        // The key is later matched against JNIAdItem.adId when a page ad is drawn, so it must
        // equal the id of the items this listener should handle. A second registration with the
        // same key replaces the first.
        mDelegateListener.addListener(adType, listener);
    }

    @Override
    public void addAdItemCallback(int adId, @NonNull JNIAdItemCallback callback) {
        // Registering again with the same adId replaces the earlier callback, because HashMap.put
        // overwrites.
        mDelegateListener.addCallback(adId, callback);
    }

    @Nullable
    @Override
    public ICoreDrawUIListener getCoreDrawUIListener() {
        // Returns the routing delegate rather than the listener passed to setCoreDrawUIListener,
        // so callers get the TTS and highlight precedence rules.
        return mCoreDrawUIListener;
    }

    @Override
    public void setAdDrawListener(@NonNull IAdDrawListener listener) {
        mAdDrawListener = listener;
    }

    @Override
    public void setAdItemCallback(@NonNull JNIAdItemCallback callback) {
        if (mCore != null) {
            // Hands the callback straight to the core, outside the per-id map kept by
            // mDelegateListener.
            mCore.setAdItemCallback(callback);
        }
    }

    @Override
    public void setCoreDrawUIListener(@NonNull ICoreDrawUIListener listener) {
        // Passing null clears the general listener. Events with no specialized listener are then
        // dropped, except toasts, which fall back to ToastUtils.
        mCoreDrawUIListener.setListener(listener);
    }

    @Override
    public void setHighLightUIListener(@NonNull IHighLightUIListener listener) {
        mCoreDrawUIListener.setHighLightUIListener(listener);

    }

    @Override
    public void setTTSUIListener(@NonNull ITTSUIListener listener) {
        mCoreDrawUIListener.setTTSUIListener(listener);
    }

    /**
     * Fans ad events out by id. Per-item events (show, hide, destroy, draw) go to the entry keyed
     * by the item's adId and are dropped when the item is null or no entry exists.
     * activeAdImageRect and onManageDetailPage reach every registered entry.
     */
    public class DelegateListener implements IAdDrawListener, JNIAdItemCallback {
        @Override
        public void activeAdImageRect(@Nullable RectF rect) {
            // Every registered draw listener receives the same rect, in HashMap iteration order,
            // which is unspecified.
            for (IAdDrawListener listener : mAdDrawDelegateMap.values()) {
                if (listener != null) {
                    listener.activeAdImageRect(rect);
                }
            }
        }

        /**
         * Keyed by ad id; the null checks during iteration tolerate null values even though the
         * add methods are annotated non-null.
         */
        protected HashMap<Integer, IAdDrawListener> mAdDrawDelegateMap = new HashMap<>();

        protected HashMap<Integer, JNIAdItemCallback> mAdItemCallbackMap = new HashMap<>();

        @Nullable
        private IAdDrawListener getDrawListener(@Nullable JNIAdItem item) {
            if (item != null) {
                // Returns null for an unregistered id, which the callers treat as "ignore the
                // event".
                return mAdDrawDelegateMap.get(item.adId);
            }
            return null;
        }

        @Nullable
        private JNIAdItemCallback getAdItemCallback(@Nullable JNIAdItem item) {
            if (item != null) {
                return mAdItemCallbackMap.get(item.adId);
            }
            return null;
        }

        public void addCallback(int adId, @NonNull JNIAdItemCallback callback) {
            mAdItemCallbackMap.put(adId, callback);
        }

        public void addListener(int adId, @NonNull IAdDrawListener listener) {
            mAdDrawDelegateMap.put(adId, listener);
        }

        @Override
        public void onDestory(JNIAdItem jniAdItem) {
            JNIAdItemCallback temp = getAdItemCallback(jniAdItem);
            if (temp != null) {
                temp.onDestory(jniAdItem);
            }
        }

        @Override
        public void onDrawPageAdItem(@Nullable PageView pv, @Nullable JNIAdItem jniAdItem) {
            IAdDrawListener listener = getDrawListener(jniAdItem);
            if (listener != null) {
                listener.onDrawPageAdItem(pv, jniAdItem);
            }
        }

        @Override
        public void onHide(JNIAdItem jniAdItem) {
            JNIAdItemCallback temp = getAdItemCallback(jniAdItem);
            if (temp != null) {
                temp.onHide(jniAdItem);
            }
        }

        @Override
        public void onManageDetailPage() {
            // Broadcast with no item, so it reaches every callback regardless of ad id.
            for (JNIAdItemCallback cb : mAdItemCallbackMap.values()) {
                if (cb != null) {
                    cb.onManageDetailPage();
                }
            }
        }

        @Override
        public void onShow(JNIAdItem jniAdItem) {
            JNIAdItemCallback temp = getAdItemCallback(jniAdItem);
            if (temp != null) {
                temp.onShow(jniAdItem);
            }
        }
    }

    /**
     * Routes core UI events: highlight events go to mHighLightUIListener when set, TTS events to
     * mTTSUIListener when set, and otherwise to the general mCoreDrawUIListener. The remaining
     * events go only to the general listener and are dropped if it is null.
     */
    public class DelegateCoreDrawListener implements ICoreDrawUIListener {
        /**
         * Each listener may be null. Setting a specialized one diverts its events away from the
         * general listener entirely, without also notifying it.
         */
        ITTSUIListener mTTSUIListener;
        ICoreDrawUIListener mCoreDrawUIListener;
        IHighLightUIListener mHighLightUIListener;

        @Override
        public void closeHighLightWindow(boolean loading) {
            // The highlight listener wins even when a general listener is also set; the general
            // one is only a fallback.
            if (mHighLightUIListener != null) {
                mHighLightUIListener.closeHighLightWindow(loading);
            } else if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.closeHighLightWindow(loading);
            }
        }

        @Override
        public void createHighLight(int waveLength) {
            if (mHighLightUIListener != null) {
                mHighLightUIListener.createHighLight(waveLength);
            } else if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.createHighLight(waveLength);
            }
        }

        @Override
        public void onAudioClick(@NonNull String audioFile, @NonNull String audioPosition) {
            // Audio, gallery, image, video, link, note and HTML clicks have no specialized
            // listener and reach only the general one.
            if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onAudioClick(audioFile, audioPosition);
            }
        }

        @Override
        public void onGalleryClick(int x, int y, @NonNull Rect imgRect) {
            if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onGalleryClick(x, y, imgRect);
            }
        }

        @Override
        public void onGalleryScroll(int x, int y, @NonNull Rect nextRect) {
            if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onGalleryScroll(x, y, nextRect);
            }
        }

        @Override
        public void onGalleryTwoPress(int x, int y, @NonNull Rect imgRect) {
            if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onGalleryTwoPress(x, y, imgRect);
            }
        }

        @Override
        public void onHighLightClick(@NonNull Rect screenRect, int quadPointIndex) {
            if (mHighLightUIListener != null) {
                mHighLightUIListener.onHighLightClick(screenRect, quadPointIndex);
            } else if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onHighLightClick(screenRect, quadPointIndex);
            }
        }

        @Override
        public void onHighLightTriggerClick(@NonNull Rect screenRect, int quadPointIndex) {
            if (mHighLightUIListener != null) {
                mHighLightUIListener.onHighLightTriggerClick(screenRect, quadPointIndex);
            } else if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onHighLightTriggerClick(screenRect, quadPointIndex);
            }
        }

        @Override
        public void onHtmlCodeClick(@NonNull String htmlCode, @NonNull Rect rect) {
            if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onHtmlCodeClick(htmlCode, rect);
            }
        }

        @Override
        public void onImageClick(@NonNull String imgPath, @NonNull String imgType, @Nullable Rect rect) {
            if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onImageClick(imgPath, imgType, rect);
            }
        }

        @Override
        public void onImageTwoPress(@NonNull String imgPath, @NonNull String imgType, @Nullable Rect rect) {
            if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onImageTwoPress(imgPath, imgType, rect);
            }
        }

        @Override
        public void onInfoBarIdeaClick() {
            if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onInfoBarIdeaClick();
            }
        }

        @Override
        public void onLinkClick(@NonNull String url, @NonNull Point point) {
            if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onLinkClick(url, point);
            }
        }

        @Override
        public void onNoteClick(@NonNull String noteId, @Nullable Rect rect) {
            if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onNoteClick(noteId, rect);
            }
        }

        @Override
        public void onTTSDoubleTap(@Nullable String rangStr) {
            // Same precedence for TTS gestures: the general listener sees them only when no TTS
            // listener is registered.
            if (mTTSUIListener != null) {
                mTTSUIListener.onTTSDoubleTap(rangStr);
            } else if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onTTSDoubleTap(rangStr);
            }
        }

        @Override
        public void onTTSLongPressDown() {
            if (mTTSUIListener != null) {
                mTTSUIListener.onTTSLongPressDown();
            } else if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onTTSLongPressDown();
            }
        }

        @Override
        public void onTTSLongPressUp(@Nullable String rangStr) {
            if (mTTSUIListener != null) {
                mTTSUIListener.onTTSLongPressUp(rangStr);
            } else if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onTTSLongPressUp(rangStr);
            }
        }

        @Override
        public void onVideoClick(@NonNull String videoPath, @NonNull String videoType, @Nullable Rect rect) {
            if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onVideoClick(videoPath, videoType, rect);
            }
        }

        @Override
        public void showHighLightWindow(@NonNull TwoPointF point) {
            if (mHighLightUIListener != null) {
                mHighLightUIListener.showHighLightWindow(point);
            } else if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.showHighLightWindow(point);
            }
        }

        @Override
        public void showToast(@NonNull String toast) {
            // Unlike the other events, a toast is never dropped; with no general listener it is
            // shown through ToastUtils.showShort.
            if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.showToast(toast);
            } else {
                ToastUtils.showShort(toast);
            }
        }

        public void setListener(ICoreDrawUIListener listener) {
            mCoreDrawUIListener = listener;
        }

        public void setTTSUIListener(ITTSUIListener listener) {
            mTTSUIListener = listener;
        }

        public void setHighLightUIListener(IHighLightUIListener listener) {
            mHighLightUIListener = listener;
        }
    }

}
