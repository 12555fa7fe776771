/*
 * List adapter showing one row per image bucket, with a cover image, a display name and an image
 * count. Its constructor sets the shared AlbumItemClickListener.viewMode to 0 and caches the last
 * path segment of the storage root in the static rootDirName. getView reuses holders, writes each
 * row's position into album.index, attaches a click listener and loads the cover. The static
 * createItemLayoutParams, getItemWidth and getItemHeight size items from the screen width and
 * viewMode, and AlbumGridAdapter uses them too.
 */
package app.uploadicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.iReader.uploadicon.Album;
import com.torbedor.read.R;

import java.util.ArrayList;

public class AlbumListAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    /**
     * May be null, in which case getCount reports 0. Other index-based methods assume positions
     * below getCount.
     */
    public ArrayList<Album> albums;
    public Context context;

    public boolean uploadMode;
    public boolean avatarMode;

    public Bitmap defaultBitmap;

    /**
     * Static, so every instance shares the value from the most recent constructor run.
     */
    public static String rootDirName;

    public AlbumListAdapter(Context context, ArrayList<Album> albums, boolean isUpload) {
        this.context = context;
        this.albums = albums;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        defaultBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.upload_icon_default);

        // Set before any getView, so rows inflated by this adapter get list sizes. A later
        // AlbumGridAdapter switches the shared mode to 1.
        AlbumItemClickListener.viewMode = 0;

        String rootDir = SDCARD.getSdcardDir();
        // Takes the text after the last '/': "/storage/emulated/0" gives "0". A path with no '/'
        // is kept whole, and a trailing '/' gives an empty name.
        rootDirName = rootDir.substring(rootDir.lastIndexOf('/') + 1);

        uploadMode = isUpload;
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
        AlbumListHolder holder;
        if (convertView == null) {
            holder = new AlbumListHolder();
            convertView = inflater.inflate(R.layout.upload_icon_item, parent, false);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.upload_icon_item_rl);
            holder.image = (ImageView) convertView.findViewById(R.id.upload_icon_item_image);
            holder.nameText = (TextView) convertView.findViewById(R.id.upload_icon_item_text);
            holder.countText = (TextView) convertView.findViewById(R.id.upload_icon_item_text2);
            // Params are fixed at inflation, so a recycled row keeps the size from when it was
            // created.
            holder.image.setLayoutParams(createItemLayoutParams());
            convertView.setTag(holder);
        } else {
            holder = (AlbumListHolder) convertView.getTag();
        }

        bindItem(holder, albums.get(position), position);
        return convertView;
    }

    public static RelativeLayout.LayoutParams createItemLayoutParams() {
        // For a 1080-pixel-wide display in mode 0, this yields 360 wide and 1080/4+5 = 275 high,
        // centered horizontally in the row.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getItemWidth(), getItemHeight());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        return params;
    }

    public static int getItemHeight() {
        // Mode 0 gives width/4+5. Any other mode gives width*6/26, the same value getItemWidth
        // returns, so those items are square. Multiplying before dividing keeps integer precision.
        return AlbumItemClickListener.viewMode == 0 ? (DeviceInfor.DisplayWidth() / 4 + 5) : (DeviceInfor.DisplayWidth() * 6 / 26);
    }

    private void bindItem(AlbumListHolder holder, Album album, int position) {
        // Rewritten on every bind, so the index always matches the row's current position even
        // after the list changes.
        album.index = position;
        holder.container.setTag(album);
        final AlbumItemClickListener albumItemClickListener = new AlbumItemClickListener(uploadMode);
        albumItemClickListener.setAvatar(avatarMode);
        holder.container.setOnClickListener(albumItemClickListener);

        bindView(holder, album);
        loadItemImage(holder, album);
    }

    private void bindView(AlbumListHolder holder, Album album) {
        if (album.name != null && rootDirName != null) {
            // The bucket whose name equals the storage root's last segment gets a localized
            // root-directory label. A null name or an unset rootDirName leaves the text blank.
            holder.nameText.setText(album.name.equals(rootDirName) ? APP.getString(R.string.upload_icon_album_rootdirectory) : album.name);
        } else {
            holder.nameText.setText("");
        }

        // Shows itemCount as tallied by MediaHelper.queryAlbums, followed by a localized unit
        // string.
        holder.countText.setText(album.itemCount + APP.getString(R.string.upload_icon_album_sheet));
    }

    public static int getItemWidth() {
        return AlbumItemClickListener.viewMode == 0 ? (DeviceInfor.DisplayWidth() / 3) : (DeviceInfor.DisplayWidth() * 6 / 26);
    }

    private void loadItemImage(AlbumListHolder holder, Album album) {
        // Loads the cover at the same 160 by 120 size the grid uses. Unlike the grid, it does not
        // clear the recycled image first.
        VolleyLoader.getInstance().get("", album.imageUri, VolleyLoader.createImageListener(holder.image, 0, 0), 160, 120);
    }

    public static class AlbumListHolder {
        public ImageView image;
        public TextView nameText;
        public TextView countText;
        public RelativeLayout container;
    }


}
