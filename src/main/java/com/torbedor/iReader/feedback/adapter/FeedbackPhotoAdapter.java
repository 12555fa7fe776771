package com.torbedor.iReader.feedback.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.feedback.model.FeedbackPictureBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos attached to a feedback, in a row, followed by the "add a photo" cell. Every cell's tag
 * is its FeedbackPictureBean (the add cell's has feedbackType 0); a photo's corner button deletes it.
 */
public class FeedbackPhotoAdapter extends RecyclerView.Adapter<FeedbackPhotoAdapter.PhotoHolder> {

    public interface OnPhotoActionListener {
        void onDelete(View view);

        void onClick(View view);
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView delete;

        PhotoHolder(FrameLayout root, ImageView image, TextView delete) {
            super(root);
            this.image = image;
            this.delete = delete;
        }
    }

    private final Context context;
    private final List<FeedbackPictureBean> photos = new ArrayList<>();
    private final FeedbackPictureBean addItem = new FeedbackPictureBean();
    private OnPhotoActionListener listener;

    public FeedbackPhotoAdapter(Context context) {
        this.context = context;
        addItem.feedbackType = FeedbackPictureBean.TYPE_ADD_PICTURE;
    }

    public void setOnPhotoActionListener(OnPhotoActionListener listener) {
        this.listener = listener;
    }

    public void addPhoto(FeedbackPictureBean photo) {
        if (photo == null)
            return;
        photos.add(photo);
        notifyDataSetChanged();
    }

    public void removePhoto(FeedbackPictureBean photo) {
        if (photos.remove(photo))
            notifyDataSetChanged();
    }

    public void removeOldest() {
        if (!photos.isEmpty()) {
            photos.remove(0);
            notifyDataSetChanged();
        }
    }

    public int getPhotoCount() {
        return photos.size();
    }

    /** The uploaded addresses of the photos, in order. */
    public List<String> getPictureUrls() {
        List<String> urls = new ArrayList<>();
        for (FeedbackPictureBean photo : photos) {
            if (photo.imageUrl != null && !photo.imageUrl.isEmpty())
                urls.add(photo.imageUrl);
        }
        return urls;
    }

    public void clearPhotos() {
        photos.clear();
        notifyDataSetChanged();
    }

    public void release() {
        listener = null;
        photos.clear();
    }

    @Override
    public int getItemCount() {
        return photos.size() + 1;
    }

    private FeedbackPictureBean itemAt(int position) {
        return position < photos.size() ? photos.get(position) : addItem;
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (72 * density);
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(0xFFEEEEEE);
        root.addView(image, new FrameLayout.LayoutParams(size, size));
        TextView delete = new TextView(context);
        delete.setText("×");
        delete.setGravity(Gravity.CENTER);
        int deleteSize = (int) (20 * density);
        root.addView(delete, new FrameLayout.LayoutParams(deleteSize, deleteSize, Gravity.TOP | Gravity.END));
        return new PhotoHolder(root, image, delete);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        final FeedbackPictureBean item = itemAt(position);
        holder.itemView.setTag(item);
        holder.delete.setTag(item);
        boolean isAdd = item.feedbackType == FeedbackPictureBean.TYPE_ADD_PICTURE;
        holder.delete.setVisibility(isAdd ? View.GONE : View.VISIBLE);
        Bitmap bitmap = null;
        if (!isAdd && item.imagePath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            bitmap = BitmapFactory.decodeFile(item.imagePath, options);
        }
        if (bitmap != null) {
            holder.image.setImageBitmap(bitmap);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (isAdd) {
            holder.image.setImageResource(android.R.drawable.ic_input_add);
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            holder.image.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null)
                listener.onClick(v);
        });
        holder.delete.setOnClickListener(v -> {
            if (listener != null)
                listener.onDelete(v);
        });
    }
}
