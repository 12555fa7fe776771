/*
 * Grid adapter that shows the images of one album as center-cropped cells. Its constructor sets
 * the shared static AlbumItemClickListener.viewMode to 1, which AlbumListAdapter's static size
 * helpers read, so cells are sized for the grid. getView reuses a view holder kept in the row's
 * tag and rebinds it on every call. Binding attaches the Album and a fresh click listener with the
 * upload and avatar flags to the container, then asks VolleyLoader for the image at
 * album.imageUri.
 */
package app.uploadicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.uploadicon.Album;
import com.torbedor.read.R;

import java.util.ArrayList;

public class AlbumGridAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    /**
     * May be null, in which case getCount reports 0. getItem and getView index it without a check,
     * so they rely on positions staying below getCount.
     */
    public ArrayList<Album> albums;

    /**
     * The constructor always overwrites this default with isUpload.
     */
    public boolean uploadMode = true;
    /**
     * False until setAvatarMode is called. It is read at bind time, so a later change only affects
     * views bound after it.
     */
    public boolean avatarMode;

    public GridView gridView;
    public Context context;

    public Bitmap defaultBitmap;

    public AlbumGridAdapter(Context context, ArrayList<Album> albums, GridView gridView, boolean isUpload) {
        this.context = context;
        this.albums = albums;
        this.gridView = gridView;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The mode is set before any getView. With viewMode 1 and a 1080-pixel-wide display, the
        // width and the height are both 1080*6/26 = 249 in integer math, giving square cells.
        // Creating an AlbumListAdapter afterwards sets the mode back to 0 for every later sizing.
        AlbumItemClickListener.viewMode = 1;
        defaultBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.upload_icon_default);
        this.uploadMode = isUpload;
    }

    public void setAvatarMode(boolean isAvatar) {
        avatarMode = isAvatar;
    }

    @Override
    public int getCount() {
        return albums == null ? 0 : albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumGridHolder holder;
        if (convertView == null) {
            holder = new AlbumGridHolder();
            convertView = inflater.inflate(R.layout.upload_icon_item2, parent,
                    false);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.upload_icon_item_rl);
            holder.image = (ImageView) convertView.findViewById(R.id.upload_icon_item_image);
            // Layout params are computed only when the cell is inflated, so a recycled cell keeps
            // the size that was current when it was created.
            holder.image.setLayoutParams(AlbumListAdapter.createItemLayoutParams());
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(holder);
        } else {
            holder = (AlbumGridHolder) convertView.getTag();
        }

        // Binding runs for both new and recycled views, so the previous album's tag, listener and
        // image request are replaced.
        bindItem(holder, albums.get(position));
        return convertView;
    }

    private void bindItem(AlbumGridHolder holder, Album album) {
        holder.container.setTag(album);
        // The listener reads the Album back from the container's tag when clicked, so it acts on
        // the tag set just above.
        final AlbumItemClickListener albumItemClickListener = new AlbumItemClickListener(uploadMode);
        albumItemClickListener.setAvatar(avatarMode);
        holder.container.setOnClickListener(albumItemClickListener);

        loadItemImage(holder, album);
    }

    private void loadItemImage(final AlbumGridHolder holder, final Album album) {
        String url = album.imageUri;

        holder.image.setTag(url);
        // Clearing the bitmap stops a recycled cell from showing the previous album's picture
        // while the new one loads.
        holder.image.setImageBitmap(null);

        // The 160 and 120 passed here match MediaHelper's default thumbWidth and thumbHeight.
        VolleyLoader.getInstance().get("", url, VolleyLoader.createImageListener(holder.image, 0, 0), 160, 120);

    }

    /**
     * Cached in the inflated view's tag. Only image and container are filled in this adapter.
     */
    public static class AlbumGridHolder {
        public ImageView image;
        public TextView nameText;
        public TextView countText;
        public RelativeLayout container;
    }


}
