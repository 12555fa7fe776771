/*
 * Cover picker for one book, found by the "BookPath" intent extra. Once the window is attached,
 * clearCurrentActivity reads the book record and works out which cover is current. It then builds
 * a fixed list of tiles: a default tile, seven bundled asset covers and a custom tile. A tap goes
 * through selectCover, which either opens the local image picker or writes a new cover path into
 * the book record and refreshes the grid. The coverPath field is the shared selection state that
 * CoverAdapter compares with each tile to draw the highlight, and onActivityResult re-derives it
 * from the database when the picker returns.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.local.ui.ActivityLocalImage;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.SelectedView;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import util.BitmapUtil;
import util.StringUtil;

public class ActivityUpdateCover extends ActivityBase {
    private String bookPath;
    private GridView gridView;
    private CoverAdapter coverAdapter;
    /**
     * Current selection as compared by CoverItem.matchesKey; "" matches only a tile whose own path
     * is "".
     */
    private String coverPath;
    private String bookName;
    private LayoutInflater inflater;
    private ZYTitleBar titleBar;

    /**
     * One grid tile: the TYPE_ constants choose how bindHolder loads its image and what
     * selectCover does on a tap, and color is the text color of the book name drawn over it.
     */
    class CoverItem {
        public static final int TYPE_DEFAULT = 0;
        public static final int TYPE_ASSET = 1;
        public static final int TYPE_CUSTOM = 2;
        private String path;
        private String hashKey;
        private String name;
        private int color;
        private int type;

        public CoverItem(int type, String path, String name, int color) {
            this.type = type;
            this.path = path;
            this.name = name;
            this.color = color;
            // The key is the decimal hashCode of the display name, or "" for a null name;
            // selectCover puts it into the generated cover file name so the tile can be recognised
            // later from the stored path.
            this.hashKey = (name == null ? "" : name.hashCode()) + "";
        }

        /**
         * A tile is selected when the path contains its key (a generated cover file) or equals its
         * own path. Example: after an asset tile is chosen, the record holds coverDir + key +
         * bookName, which contains that key; an empty key would match every path.
         */
        private boolean matchesKey(String url) {
            return url.contains(hashKey) || url.equals(path);
        }
    }

    class ViewHolder {
        private SelectedView imageView;
        private TextView nameView;
        private CoverItem item;
    }

    /**
     * Derives the selection from the book record and installs the adapter. When mType is 12, the
     * default tile gets an empty path, and a stored cover equal to the book's hash name counts as
     * no chosen cover. Otherwise the default tile's path is the hash name and the stored cover
     * path is used as it is. With no record, name and selection are both "".
     */
    private void clearCurrentActivity() {
        String path = "";
        String coverName = "";

        BookItem bookItem = DBAdapter.getInstance().queryBook(bookPath);

        path = bookItem != null && bookItem.mType == 12 ? "" : PATH.toHashName(bookPath);
        coverName = PATH.toHashName(bookPath);
        if (bookItem != null && bookItem.mType == 12 && coverName.equals(bookItem.mCoverPath)) {
            coverName = "";
        } else {
            coverName = bookItem == null ? "" : bookItem.mCoverPath;
        }

        bookName = bookItem == null ? "" : bookItem.mName;
        coverPath = bookItem == null || coverName == null ? "" : coverName;
        // Display names feed each tile's key, so renaming a tile changes the file names of covers
        // generated from it, and covers saved under the old name stop matching.
        CoverItem[] items = {new CoverItem(CoverItem.TYPE_DEFAULT, path, "默认封面", Color.TRANSPARENT),
                new CoverItem(CoverItem.TYPE_ASSET, "/assets/cover1.jpg", "静泊", 0xFF999999),
                new CoverItem(CoverItem.TYPE_ASSET, "/assets/cover2.jpg", "写意", 0xFFFCB474),
                new CoverItem(CoverItem.TYPE_ASSET, "/assets/cover3.jpg", "邂逅", 0xFFFFFFFF),
                new CoverItem(CoverItem.TYPE_ASSET, "/assets/cover4.jpg", "恬适", 0xFFFFFFFF),
                new CoverItem(CoverItem.TYPE_ASSET, "/assets/cover5.jpg", "清新", 0xFF819D15),
                new CoverItem(CoverItem.TYPE_ASSET, "/assets/cover6.jpg", "宠趣", 0xFFA07451),
                new CoverItem(CoverItem.TYPE_ASSET, "/assets/cover7.jpg", "月夜", 0xFFE0C737),
                new CoverItem(CoverItem.TYPE_CUSTOM, "coustom", "自定义", Color.BLACK),};
        coverAdapter = new CoverAdapter(items);
        gridView.setAdapter(coverAdapter);
        // Formatted after the adapter is installed; bindHolder reads bookName each time a row is
        // bound.
        bookName = StringUtil.formatBookName(bookName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            bookPath = intent.getStringExtra("BookPath");
        }
        inflater = LayoutInflater.from(getApplicationContext());
        setContentView(R.layout.book_cover_update);

        gridView = (GridView) findViewById(R.id.skin_grid_id);
        titleBar = (ZYTitleBar) findViewById(R.id.titleBar);
    }

    /**
     * The grid is built here rather than in onCreate, from the database, on every attach.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        clearCurrentActivity();
        titleBar.setTitleRes(R.string.book_cover_update);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCover(view);
            }
        });
    }

    /**
     * Custom tiles open the picker; the other tiles update the book record directly.
     */
    private void selectCover(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder.item.type == CoverItem.TYPE_CUSTOM) {
            BEvent.event("ps0102");
            Intent intent = new Intent(this, ActivityLocalImage.class);
            intent.putExtra("BookPath", bookPath);
            // The result is handled in onActivityResult, which re-reads the cover from the
            // database rather than from the returned Intent.
            startActivityForResult(intent, 9);
            Util.overridePendingTransition(this, R.anim.pop_in_bottom, R.anim.slide_out_bottom);
            return;
        }

        // For a non-custom tile, nothing changes when the book has no record.
        BookItem bookItem = DBAdapter.getInstance().queryBook(bookPath);
        if (bookItem == null) {
            return;
        }

        // Holds the tile's own path, so on the refresh below matchesKey selects this tile through
        // equals, while the database holds the generated file path.
        coverPath = holder.item.path;
        if (holder.item.type == CoverItem.TYPE_DEFAULT) {
            bookItem.mCoverPath = PATH.toHashName(bookPath);
        } else {
            // One file per tile and book (cover directory + tile key + formatted name); it is
            // reused on later selections.
            String cover = PATH.getCoverDir() + holder.item.hashKey + bookName;

            // Save the rendered cover once and keep it in the image cache
            if (!FILE.isExist(cover)) {
                // Saves the bitmap from the tile view's getDrawBitmap and caches the same bitmap
                // under the file path, so a lookup by that path can hit the cache.
                Bitmap bitmap = holder.imageView.getDrawBitmap();
                BitmapUtil.saveBitmap(bitmap, cover);
                VolleyLoader.getInstance().addCache(cover, bitmap);
            }

            if (bookItem != null) {
                bookItem.mCoverPath = cover;
            }
        }

        if (bookItem != null) {
            BEvent.event("ps0101", bookItem.mCoverPath);
        }
        // Rebinding every tile moves the highlight to the new coverPath.
        DBAdapter.getInstance().updateBook(bookItem);
        coverAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit transition is set after super.finish so it replaces the default close
        // animation.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    class CoverAdapter extends BaseAdapter {
        private CoverItem[] items;

        public CoverAdapter(CoverItem[] items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.length;
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows keep their ViewHolder in the tag, and the holder's item is replaced on
         * every bind, so selectCover reads the tile shown at the tapped position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.book_cover_item, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.Cover_name);
                holder.imageView = (SelectedView) convertView.findViewById(R.id.Cover_item_image);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            convertView.setTag(holder);
            holder.item = (CoverItem) getItem(position);
            bindHolder(holder);
            return convertView;
        }

        private void bindHolder(final ViewHolder holder) {
            holder.nameView.setText(holder.item.name);

            // The size of the default cover drawable is the target size for the default tile's
            // image.
            Bitmap defaultBmp = VolleyLoader.getInstance().get(getApplicationContext(), R.drawable.cover);
            Bitmap target = null;
            // Clears state left by the tile this recycled view showed before.
            holder.imageView.resetState();
            switch (holder.item.type) {
                case CoverItem.TYPE_DEFAULT:
                    target = VolleyLoader.getInstance().get(getApplicationContext(), holder.item.path,
                            defaultBmp.getWidth(), defaultBmp.getHeight());
                    // The book name is drawn over the default tile only when its image fails to
                    // load; a real cover is shown with no text.
                    String name = BitmapUtil.isInvalid(target) ? bookName : "";
                    holder.imageView.setCoverText(name, holder.item.color);
                    break;
                case CoverItem.TYPE_ASSET:
                    target = VolleyLoader.getInstance().get(getApplicationContext(), holder.item.path,
                            BookImageView.COVER_WIDTH, BookImageView.COVER_HEIGHT);
                    holder.imageView.setCoverText(bookName, holder.item.color);
                    break;

                case CoverItem.TYPE_CUSTOM:
                    target = VolleyLoader.getInstance().get(getApplicationContext(), R.drawable.load_more);
                    holder.imageView.setCoverText("", holder.item.color);
                    holder.imageView.setCustomStyle();
                    break;

            }

            // Every bind recomputes the highlight, so a changed coverPath shows after
            // notifyDataSetChanged.
            if (holder.item.matchesKey(coverPath)) {
                holder.imageView.setCoverSelected(true);
            } else {
                holder.imageView.setCoverSelected(false);
            }
            holder.imageView.setSrcBitmap(target);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request or result code: the selection is re-derived as in
        // clearCurrentActivity, and an empty cover or a type-12 hash-name cover means none.
        super.onActivityResult(requestCode, resultCode, data);
        BookItem bookItem = DBAdapter.getInstance().queryBook(bookPath);
        if (bookItem != null) {
            coverPath = StringUtil.isEmpty(bookItem.mCoverPath)
                    || (bookItem.mType == 12 && PATH.toHashName(bookPath).equals(bookItem.mCoverPath))
                    ? "" : bookItem.mCoverPath;
            if (coverAdapter != null) {
                coverAdapter.notifyDataSetChanged();
            }
        }
    }
}
