/*
 * Supplies a ViewPager with one rounded, center-cropped image page per banner item. Each page
 * shows a default drawable until the image for that item's URL arrives from the shared
 * VolleyLoader. Callers set the list with setBanners and a click listener, and each page reports
 * its position back through OnBannerClickListener. The page view itself is the key object, so
 * isViewFromObject compares identity and destroyItem removes that same view from the container.
 */
package book.comment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.nativeBookStore.ui.view.BannerLayout;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    /**
     * Six dp converted to pixels once, when the class loads, using the application resources;
     * every page shares this corner size.
     */
    public static final int CORNER_RADIUS = Util.dipToPixel(APP.getResources(), 6);
    public Activity context;
    public List<BannerLayout.BannerItem> banners;
    public BannerPagerAdapter.OnBannerClickListener clickListener;
    public boolean autoScroll;

    public BannerPagerAdapter(Activity context) {
        this.context = context;
    }

    public void setOnBannerClickListener(BannerPagerAdapter.OnBannerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setBanners(List<BannerLayout.BannerItem> banners) {
        this.banners = banners;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages. setBanners stores the caller's list without copying
        // it, and the pager only picks up a new count after notifyDataSetChanged.
        return banners != null ? banners.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((ImageView) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A new view is built for every page; nothing is recycled between positions.
        ShapeableImageView iv = new ShapeableImageView(context);
        iv.setId(R.id.iv);
        iv.setShapeAppearanceModel(
                ShapeAppearanceModel.builder().setAllCornerSizes(CORNER_RADIUS).build());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With no banners, the view is returned without a click listener or image, and it is not
        // added to the container.
        if (banners != null && !banners.isEmpty()) {
            iv.setOnClickListener(v -> {
                // The captured position indexes the same banner list. The listener field is read
                // at click time, so a listener set after the page was built is still called.
                if (clickListener != null) clickListener.onBannerClick(position);
            });
            iv.setImageResource(R.drawable.img_store_banner_default);
            VolleyLoader.getInstance().get(
                    banners.get(position).getUrl(),
                    null,
                    new ImageListener() {
                        @Override
                        public void onErrorResponse(ErrorVolley error) {
                        }

                        @Override
                        public void onResponse(ImageContainer response, boolean isImmediate) {
                            // Volley-style loaders may answer first with an immediate response
                            // whose bitmap is null; that case and errors, whose handler is empty,
                            // both leave the default drawable in place.
                            if (response.bitmap != null) {
                                iv.setImageBitmap(response.bitmap);
                            }
                        }
                    });
            container.addView(iv);
        }
        return iv;
    }

    public interface OnBannerClickListener {
        void onBannerClick(int position);
    }
}
