/*
 * Shows a centered guide popup, one at a time, and reports its dismissal to a listener with a
 * code. show inflates the guide layout, wraps it in an AnimatedPopupWindow, records a preferences
 * flag, and then binds the dismiss and touch handlers. A second call while the popup is showing
 * does nothing. Any touch delivered to the popup dismisses it, and the dismiss handler passes the
 * which value from show back to the listener when it is one of the listed codes, or 0 otherwise.
 */
package popup;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

public class GuidePopupHelper {
    public interface DismissListener {
        void onDismissed(int which);
    }

    public AnimatedPopupWindow popup;
    public DismissListener listener;

    public GuidePopupHelper() {
    }

    public boolean isShowing() {
        return null != popup && popup.isShowing();
    }

    public void show(View view, final int which) {
        if (!isShowing()) {
            // The view argument only serves as the parent for positioning; the content is inflated
            // from the application context.
            View menu = DimPopupWindow.inflateView(
                    APP.getAppContext(),
                    R.layout.guide_read_center_remind);
            popup = new AnimatedPopupWindow(menu);
            // The shown flag stays false and no anchor id is set, so the window's frame animation
            // does not start.
            popup.showAtLocation(view, Gravity.CENTER, 0, 0);

            // The flag is written as soon as the popup is requested, even when the show call
            // returned early because the activity was finishing.
            SPHelperTemp.getInstance().setBoolean("guideNew3", true);

            bindListeners(which);
        }
    }

    private void bindListeners(final int which) {
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // For which = 7 the listener receives 7; for which = 5 it receives 0. The listener
                // field is read at dismiss time, so a listener set after show is still called.
                switch (which) {

                    case 3:
                        if (null != listener) {
                            listener.onDismissed(3);
                        }
                        break;
                    case 4:
                        if (null != listener) {
                            listener.onDismissed(4);
                        }
                        break;
                    case 6:
                        if (null != listener) {
                            listener.onDismissed(6);
                        }
                        break;
                    case 7:
                        if (null != listener) {
                            listener.onDismissed(7);
                        }
                        break;

                    case 12:
                        if (null != listener) {
                            listener.onDismissed(12);
                        }
                        break;

                    case 16:
                        if (null != listener) {
                            listener.onDismissed(16);
                        }
                        break;
                    case 20:
                        if (null != listener) {
                            listener.onDismissed(20);
                        }
                        break;
                    default:
                        if (null != listener) {
                            listener.onDismissed(0);
                        }
                        break;
                }
            }
        });

        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event to the window's own handling after dismissal
                // has started.
                dismiss();
                return false;
            }
        });

    }

    /**
     * Returns whether a showing popup was dismissed. The reference is kept, so isShowing turns
     * false and the next show builds a new window.
     */
    public boolean dismiss() {
        if (null != popup && popup.isShowing()) {
            popup.dismiss();
            return true;
        } else {
            return false;
        }
    }

    public void setListener(DismissListener l) {
        this.listener = l;
    }

}
