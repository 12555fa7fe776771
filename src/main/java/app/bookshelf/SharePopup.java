/*
 * Shows a full-screen share popup that offers two targets. show() builds the content, places it at
 * the top end below the status bar and fades it in. dismiss() fades it out and calls the real
 * dismiss on the application handler after the animation ends. A click anywhere on the popup
 * closes it, and a click on either row also passes the matching ShareEnum to the listener.
 */
package app.bookshelf;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.UIListenerShare;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import popup.DimPopupWindow;

public class SharePopup extends DimPopupWindow implements View.OnClickListener {

    /**
     * Duration in milliseconds of both the fade-in and the fade-out.
     */
    public static final int ANIM_DURATION = 180;
    public LinearLayout fbLayout;
    public LinearLayout moreLayout;
    public UIListenerShare shareListener;

    public SharePopup(int width, int height) {
        super(width, height);
    }

    public static SharePopup show(View anchorView) {
        SharePopup popup = new SharePopup(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Content must exist before showing, since the fade-in animates getContentView().
        popup.initViews();
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setFocusable(true);
        popup.setOutsideTouchable(false);
        // The y offset of the status bar height places the popup just below it.
        popup.showAtLocation(anchorView, Gravity.TOP | Gravity.END,
            0,
            Util.getStatusBarHeight(APP.getCurrActivity()));
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(ANIM_DURATION);
        popup.getContentView().startAnimation(anim);
        return popup;
    }

    @Override
    public void dismiss() {
        // Stops any fade-in still running so the fade-out starts cleanly.
        getContentView().clearAnimation();
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(ANIM_DURATION);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // The real dismiss is posted after the fade ends and runs only while the current
                // activity exists and is not finishing; otherwise this path leaves the popup open.
                IreaderApplication.getInstance().getHandler().post(() -> {
                    if (APP.getCurrActivity() != null && !APP.getCurrActivity().isFinishing()) {
                        dismissSuper();
                    }
                });
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        getContentView().startAnimation(anim);
    }

    private void initViews() {
        View root = LayoutInflater.from(APP.getCurrActivity()).inflate(R.layout.share_window_layout, null);
        fbLayout = (LinearLayout) root.findViewById(R.id.fb_share_layout);
        moreLayout = (LinearLayout) root.findViewById(R.id.line_more_layout);
        // From API 21 on, the root gets a top margin of the menu head height plus 4dp and a 4dp
        // end margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout rootView = (LinearLayout) root.findViewById(R.id.root_view);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.setMargins(0, IMenu.MENU_HEAD_HEI + Util.dipToPixel(APP.getAppContext(), 4), Util.dipToPixel(APP.getAppContext(), 4), 0);
            rootView.setLayoutParams(layoutParams);
        }
        setContentView(root);
        // Tapping the full-screen root closes the popup without a share callback, because its id
        // matches neither branch in onClick.
        root.findViewById(R.id.share_window_root).setOnClickListener(this);
        fbLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
    }

    private void dismissSuper() {
        super.dismiss();
    }

    public void onClick(View v) {
        // The fade-out starts first, then the share choice is forwarded; with no listener set, a
        // click only closes the popup.
        dismiss();
        if (shareListener != null) {
            if (v.getId() == R.id.fb_share_layout) {
                shareListener.onUIShare(ShareEnum.FB);
            } else if (v.getId() == R.id.line_more_layout) {
                shareListener.onUIShare(ShareEnum.OTHER);
            }
        }
    }

    /**
     * The field is read at click time, so the listener may be set after show().
     */
    public void setShareListener(UIListenerShare shareListener) {
        this.shareListener = shareListener;
    }
}
