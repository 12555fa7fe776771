package popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow of the earlier screens: touches on the window go to handleTouch first. Subclasses
 * set up their views in initView and redraw their content in refresh; neither is called from here.
 * Clicks on views given this window as their listener go to onClick.
 */
public abstract class BasePopupWindow2 extends PopupWindow implements View.OnClickListener {

    public BasePopupWindow2(View contentView) {
        super(contentView);
        init();
    }

    public BasePopupWindow2(View contentView, int width, int height) {
        super(contentView, width, height);
        init();
    }

    public BasePopupWindow2(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        init();
    }

    private void init() {
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleTouch(v, event);
                return false;
            }
        });
    }

    public static View inflateLayout(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public abstract void refresh();

    public abstract void initView(View v);

    public abstract void handleTouch(View v, MotionEvent event);

    @Override
    public void onClick(View v) {
    }
}
