package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.torbedor.readnovel.main.impl.view.BottomTabView;
import com.torbedor.readnovel.main.impl.widget.ContinueReadView;
import com.youth.banner.Banner;

public final class MainBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ViewPager2 viewPager;
    @NonNull
    public final BottomTabView bottomTabView;
    @NonNull
    public final ContinueReadView crvMain;
    @NonNull
    public final Banner floatBallBanner;
    @NonNull
    public final ImageView ivFloatBallClose;

    private MainBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 viewPager, @NonNull BottomTabView bottomTabView, @NonNull ContinueReadView crvMain, @NonNull Banner floatBallBanner, @NonNull ImageView ivFloatBallClose) {
        this.rootView = rootView;
        this.viewPager = viewPager;
        this.bottomTabView = bottomTabView;
        this.crvMain = crvMain;
        this.floatBallBanner = floatBallBanner;
        this.ivFloatBallClose = ivFloatBallClose;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }
            id = R.id.bottom_tab_view;
            BottomTabView bottomTabView = ViewBindings.findChildViewById(rootView, id);
            if (bottomTabView == null) {
                break missingId;
            }
            id = R.id.crv_main;
            ContinueReadView crvMain = ViewBindings.findChildViewById(rootView, id);
            if (crvMain == null) {
                break missingId;
            }
            id = R.id.float_ball_banner;
            Banner floatBallBanner = ViewBindings.findChildViewById(rootView, id);
            if (floatBallBanner == null) {
                break missingId;
            }
            id = R.id.iv_float_ball_close;
            ImageView ivFloatBallClose = ViewBindings.findChildViewById(rootView, id);
            if (ivFloatBallClose == null) {
                break missingId;
            }
            return new MainBinding((ConstraintLayout) rootView, viewPager, bottomTabView, crvMain, floatBallBanner, ivFloatBallClose);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
