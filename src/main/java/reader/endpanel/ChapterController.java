package reader.endpanel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.component.reader.core.LayoutCore;
import com.torbedor.iReader.ui.extension.view.PinchImageView;

import java.io.InputStream;

/**
 * The picture of the page opened over the reader: read from the book, shown zoomable from the
 * place it has on the page (rect), closed with the back key or a tap. Only a book from the store
 * offers its share bar.
 */
public class ChapterController implements View.OnTouchListener {

    private final Activity activity;
    private final ViewGroup parent;
    private final Rect rect;
    private final PinchImageView.onImageViewStateChangeListener listener;
    private final boolean isLocalBook;
    private PinchImageView imageView;
    private boolean zooming;

    public ChapterController(Activity activity, ViewGroup parent, Rect rect,
            PinchImageView.onImageViewStateChangeListener listener, boolean isLocalBook) {
        this.activity = activity;
        this.parent = parent;
        this.rect = rect;
        this.listener = listener;
        this.isLocalBook = isLocalBook;
    }

    /**
     * @param path the picture inside the book
     * @param info the text that goes with it
     * @param transparent no dark backdrop behind the picture
     * @param animate open it from its place on the page
     */
    public void show(LayoutCore core, String path, String info, boolean transparent, boolean animate) {
        Bitmap bitmap = null;
        try (InputStream in = core.createResStream(path)) {
            bitmap = in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null || parent == null) {
            if (listener != null) {
                listener.onImageViewDismiss();
            }
            return;
        }
        imageView = new PinchImageView(activity);
        imageView.setImageBitmap(bitmap);
        imageView.setContentDescription(info);
        imageView.setBackgroundColor(transparent ? Color.TRANSPARENT : Color.BLACK);
        if (rect != null) {
            imageView.setImageViewRect(rect);
            imageView.setStartingPosition(rect.centerX(), rect.centerY());
            imageView.setInitalScale(Math.max(0.1f, 1.0f * rect.width() / bitmap.getWidth()));
            imageView.setisHasOpenAnim(animate);
            imageView.setisNeedAnimationOnShow(animate);
        }
        imageView.setonImageViewStateChangeListener(new PinchImageView.onImageViewStateChangeListener() {
            @Override
            public void onImageViewShow() {
                if (listener != null) {
                    listener.onImageViewShow();
                }
            }

            @Override
            public void onImageViewDismiss() {
                close();
            }

            @Override
            public void onShareShow() {
                if (listener != null && !isLocalBook) {
                    listener.onShareShow();
                }
            }

            @Override
            public void onShareHide() {
                if (listener != null) {
                    listener.onShareHide();
                }
            }
        });
        parent.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void close() {
        if (imageView == null) {
            return;
        }
        ViewGroup p = (ViewGroup) imageView.getParent();
        if (p != null) {
            p.removeView(imageView);
        }
        imageView = null;
        zooming = false;
        if (listener != null) {
            listener.onImageViewDismiss();
        }
    }

    /** The back key closes the picture. */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (imageView != null && keyCode == KeyEvent.KEYCODE_BACK) {
            imageView.dismiss();
            return true;
        }
        return false;
    }

    public boolean isActive() {
        return imageView != null;
    }

    public boolean isZooming() {
        return zooming;
    }

    public void setZooming(boolean zooming) {
        this.zooming = zooming;
    }

    /** Touches of the page while the picture is open go to the picture (a pinch zooms it). */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (imageView == null) {
            return false;
        }
        if (event.getPointerCount() > 1) {
            zooming = true;
        }
        return imageView.onTouchEvent(event);
    }
}
