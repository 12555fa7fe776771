/*
 * A GLSurfaceView for drawing book pages that renders only on request once a renderer is set. An
 * outside SurfaceHolder.Callback can take the place of the view's own surface callbacks, and
 * setting it back to null restores them. Surface size changes are passed on to a SurfaceListener.
 * After its own callback has been restored and the surface created again, surfaceChanged blocks
 * for up to 500 ms on lock until wakeWaiters is called. The JNIGLRender shape methods do nothing.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.Region;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.torbedor.iReader.JNI.ui.JNIGLRender;

public class BookView extends GLSurfaceView implements JNIGLRender {

    /**
     * Used only for the wait in surfaceChanged and the notify in wakeWaiters.
     */
    public final Object lock = new Object();
    public SurfaceHolder holder;
    public boolean rendererSet;

    public SurfaceHolder.Callback surfaceCallback;
    /**
     * True after setSurfaceCallback(null); together with surfaceCreatedFlag it decides whether
     * surfaceChanged waits.
     */
    public boolean callbackRemoved;
    public boolean surfaceCreatedFlag;
    public SurfaceListener surfaceListener;

    public BookView(final Context context) {
        super(context);
        initHolder();
    }

    public BookView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initHolder();
    }

    private void initHolder() {
        holder = getHolder();
    }

    @Override
    public void addRectF(RectF rect) {
    }

    @Override
    public void clrShap() {
    }

    @Override
    public void delRectF(RectF rect) {
    }

    public boolean getHasSetRender() {
        return rendererSet;
    }

    @Override
    public boolean gatherTransparentRegion(Region region) {
        return true;
    }

    public SurfaceHolder getSurfaceHolder() {
        return holder;
    }

    /**
     * 传入回调时用它替换自身的SurfaceHolder回调；传入null时移除之前的回调并恢复自身为回调
     */
    public void setSurfaceCallback(SurfaceHolder.Callback callback) {
        if (callback != null) {
            callbackRemoved = false;
            this.surfaceCallback = callback;
            // Removing the view itself means surface events go only to the given callback, so
            // GLSurfaceView's own surface handling stops until it is restored.
            getHolder().removeCallback(this);
            getHolder().addCallback(callback);
        } else {
            callbackRemoved = true;
            // Only the last callback that was given is removed.
            if (this.surfaceCallback != null) {
                getHolder().removeCallback(this.surfaceCallback);
            }
            getHolder().addCallback(this);
        }
    }

    public void setSurfaceListener(final SurfaceListener listener) {
        surfaceListener = listener;
    }

    /**
     * GLSurfaceView allows setRenderer only once, and setRenderMode needs the render thread that
     * setRenderer starts, so the guard and this order are both needed.
     */
    public void setRendererOnce(Renderer renderer) {
        if (rendererSet)
            return;
        setRenderer(renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        rendererSet = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // The listener hears of the change before GLSurfaceView handles it.
        if (surfaceListener != null)
            surfaceListener.onSurfaceChanged(holder, format, w, h);

        super.surfaceChanged(holder, format, w, h);

        // The flag is cleared before waiting, so only the first size change after a surface is
        // created blocks. The calling thread waits up to 500 ms or until wakeWaiters; an interrupt
        // is printed and the method goes on.
        if (callbackRemoved && surfaceCreatedFlag) {
            surfaceCreatedFlag = false;
            synchronized (lock) {
                try {
                    lock.wait(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);

        this.surfaceCreatedFlag = true;
    }

    /**
     * A notify that comes before the wait starts is lost, and the wait then runs its full 500 ms.
     */
    public void wakeWaiters() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Only onSurfaceChanged is called from this class.
     */
    public interface SurfaceListener {
        void onSurfaceChanged(final SurfaceHolder holder, final int format, final int w, final int h);

        void onSurfaceDestroyed();

        void onSurfaceReset();
    }
}
