package com.torbedor.iReader.nativeBookStore.fragment;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;

import util.BitmapUtil;

/**
 * One page of a cartoon's preview pictures over the detail page: the small picture at once, the
 * full one when it has loaded; a tap closes the preview back onto the picture.
 */
public class CartoonPicFragment extends Fragment {

    public BookDetailFragment detailFragment;
    public ImageView imageView;

    public CartoonPicFragment() {
    }

    public CartoonPicFragment(BookDetailFragment detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new ImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Bundle args = getArguments();
        if (args != null) {
            showCached(args.getString("smallUrl"));
            load(args.getString("normalUrl"));
        }
        imageView.setOnClickListener(v -> {
            if (detailFragment == null) {
                return;
            }
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            detailFragment.closeCartoonPreview(new RectF(location[0], location[1],
                    location[0] + v.getWidth(), location[1] + v.getHeight()));
        });
        return imageView;
    }

    private void showCached(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bitmap cached = VolleyLoader.getInstance().getCachedBitmap(FileDownloadConfig.getDownloadFullIconPathHashCode(url));
        if (BitmapUtil.isValid(cached)) {
            imageView.setImageBitmap(cached);
        }
    }

    private void load(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        VolleyLoader.getInstance().getIntoView(imageView, url, FileDownloadConfig.getDownloadFullIconPathHashCode(url),
                new ImageListener() {
                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        if (imageView != null && BitmapUtil.isValid(response.getBitmap())) {
                            imageView.setImageBitmap(response.getBitmap());
                        }
                    }

                    @Override
                    public void onErrorResponse(ErrorVolley error) {
                    }
                });
    }
}
