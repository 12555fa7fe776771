package com.torbedor.iReader.nativeBookStore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * A RecyclerView holder that finds its child views by id once and keeps them.
 */
public class BaseRVHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();
    private final Context context;

    public BaseRVHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public static BaseRVHolder create(Context context, View itemView) {
        return new BaseRVHolder(context, itemView);
    }

    public Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public BaseRVHolder setText(int id, CharSequence text) {
        TextView textView = getView(id);
        textView.setText(text);
        return this;
    }

    /**
     * Loads the picture at url into the ImageView with this id; an empty url leaves it as it is.
     */
    public BaseRVHolder setImageUrl(int id, String url) {
        ImageView imageView = getView(id);
        if (imageView != null && !TextUtils.isEmpty(url)) {
            Glide.with(imageView).load(url).into(imageView);
        }
        return this;
    }
}
