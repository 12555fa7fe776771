/*
 * Static helper for finding and preparing images from the device's MediaStore. queryAlbums scans
 * all external images, newest taken first, and folds rows into Albums using Album.equals, counting
 * repeats. queryImagesInBucket lists one bucket's images, newest added first; both skip rows that
 * isValidImage rejects. loadThumbnailPaths fills a static map from image id to thumbnail path.
 * loadCachedThumbnail uses that map before falling back to decoding and scaling the full file to
 * thumbWidth by thumbHeight. The class also builds camera intents, registers saved files in the
 * gallery and holds selection state shared with the adapters and the click listener.
 */
package app.uploadicon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Thumbnails;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.online.ui.ActivityOnlineBase;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.utils.Util;
import com.torbedor.iReader.uploadicon.ActivityUploadIcon;
import com.torbedor.iReader.uploadicon.Album;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MediaHelper {

    /**
     * Bucket display names that isValidImage rejects, matched exactly and case-sensitively.
     */
    public static String[] excludedBuckets = new String[]{"cache"};
    /**
     * Written by AlbumItemClickListener from the clicked album's index.
     */
    public static int selectedPosition;
    /**
     * Distinct request codes that tell camera, picker and crop results apart.
     */
    public static final int REQUEST_CODE_CAMERA = 0xba;
    public static final int REQUEST_CODE_PICK = 0xbb;
    public static final int REQUEST_CODE_CROP = 0xbc;

    /**
     * Built once when the class loads by plain concatenation, so PATH.getCacheDir() is expected to
     * end with a separator.
     */
    public static String cameraPhotoPath = PATH.getCacheDir() + "user_carame.jpg";// 摄像头拍照截取的图片
    public static String cropImagePath = PATH.getCacheDir() + "user_image.jpg";// 截取的图片

    /**
     * Default size; updateThumbnailSize may raise it.
     */
    public static int thumbWidth = 160;
    public static int thumbHeight = 120;
    /**
     * Keyed by the IMAGE_ID string. It is never cleared here, so a later load overwrites entries
     * that share a key and keeps the rest.
     */
    public static HashMap<String, String> thumbnailPaths = new HashMap<String, String>();
    public static boolean thumbnailsReady;

    public static String currentUrl;

    /**
     * 5 * 1024 = 5120 bytes. isValidImage rejects known sizes below this.
     */
    public static int minImageSize = 5 * 1024;

    /**
     * Uri.parse of a plain file path gives a Uri with no scheme whose path is that file path.
     */
    public static Uri getCameraUri() {
        return Uri.parse(cameraPhotoPath);
    }

    public static Uri getCropUri() {
        return Uri.parse(cropImagePath);
    }

    public static void loadThumbnailPaths(Context context) {
        Cursor cursor = null;

        try {
            ContentResolver cr = context.getContentResolver();
            String[] projection = new String[]{Thumbnails._ID, Thumbnails.IMAGE_ID, Thumbnails.DATA};
            String selection = null;
            cursor = cr.query(Thumbnails.EXTERNAL_CONTENT_URI, projection, selection, null, null);
            // A null or empty cursor leaves the map unchanged. The finally block still closes a
            // non-null cursor.
            if (null == cursor || cursor.getCount() <= 0) {
                return;
            }

            cursor.moveToFirst();
            int count = cursor.getCount();

            // Walks exactly getCount rows from the first. If an IMAGE_ID appears twice, the last
            // path wins.
            for (int i = 0; i < count; i++) {
                String id = cursor.getString(cursor.getColumnIndex(Thumbnails.IMAGE_ID));
                String path = cursor.getString(cursor.getColumnIndex(Thumbnails.DATA));
                thumbnailPaths.put(id, path);
                cursor.moveToNext();
            }

        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    public static Intent createCameraIntentForPath(Context context, String path) {
        File file = new File(path);

        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            // If building the file Uri throws, the exception is swallowed and the intent is
            // returned without EXTRA_OUTPUT.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Util.getFileUrl(context, file));
        } catch (Exception e) {
        }
        return intent;
    }

    public static Intent createCameraIntent(Context context) {
        File file = new File(cameraPhotoPath);

        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            // Same as createCameraIntentForPath, but fixed to cameraPhotoPath.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Util.getFileUrl(context, file));
        } catch (Exception e) {
        }
        return intent;
    }

    public static void saveImageToGallery(String filename) {
        ContentValues values = new ContentValues();
        values.put(Images.Media.DATA, filename);
        values.put(Images.Media.DESCRIPTION, "save image ---");
        values.put(Images.Media.MIME_TYPE, "image/jpeg");
        // Inserts a MediaStore row whose DATA is the given path, using the current activity's
        // resolver.
        APP.getCurrActivity().getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static String getThumbnailPath(Album album) {
        // Returns null when the image has no recorded thumbnail or loadThumbnailPaths has not run.
        return thumbnailPaths.get(album.id);
    }

    public static ArrayList<Album> queryAlbums(Context context) {
        String[] projection =
                new String[]{
                        Images.ImageColumns._ID, Images.Media.BUCKET_ID, Images.Media.BUCKET_DISPLAY_NAME,
                        Images.Media.DATA, Images.Media.BUCKET_ID, Images.Media.SIZE
                };

        // "datetaken" is the raw column name. Newest-first order means the first row that creates
        // each Album is the most recently taken one.
        String sortOrder = "datetaken DESC";
        String[] selectionArgs = null;
        String selection = null;

        Uri uri = Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

        ArrayList<Album> albums = new ArrayList<Album>();

        // A null cursor yields an empty list.
        if (cursor == null) {
            return albums;
        }

        try {
            String id;
            int bucketId;
            String bucketName;
            String path;
            while (cursor.moveToNext()) {
                if (!isValidImage(cursor)) {
                    continue;
                }

                id = cursor.getString(cursor.getColumnIndex(Images.ImageColumns._ID));
                bucketId = cursor.getInt(cursor.getColumnIndex(Images.Media.BUCKET_ID));
                bucketName = cursor.getString(cursor.getColumnIndex(Images.Media.BUCKET_DISPLAY_NAME));
                path = cursor.getString(cursor.getColumnIndex(Images.Media.DATA));

                Album album = new Album(id, bucketId, bucketName, path, 0);
                // contains and indexOf use Album.equals with a linear scan, so each row costs a
                // pass over the Albums collected so far.
                if (!albums.contains(album)) {
                    albums.add(album);
                } else {
                    int index = albums.indexOf(album);
                    albums.get(index).itemCount++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }

        return albums;
    }

    /**
     * Example: a PHONE at 1080x1920 (2073600 pixels, at least 1024000) gets 200x150. At 720x1280
     * (921600 pixels) the size stays as it was. A PAD gets 240x180. Nothing resets the size to
     * 160x120, so values from an earlier call remain.
     */
    public static void updateThumbnailSize() {
        DeviceInfor.DeviceType type = DeviceInfor.deviceType;
        int screenPixelCount = DeviceInfor.DisplayHeight() * DeviceInfor.DisplayWidth();
        if (type == DeviceInfor.DeviceType.PAD) {
            MediaHelper.thumbWidth = 240;
            MediaHelper.thumbHeight = 180;
        } else if (type == DeviceInfor.DeviceType.PHONE) {
            if (screenPixelCount >= 1024000) {
                MediaHelper.thumbWidth = 200;
                MediaHelper.thumbHeight = 150;
            }
        }
    }

    public static void setCurrentUrl(Activity currentActivity, String url) {
        // The url is stored before the activity checks, so the upload screen also records it even
        // though it returns early.
        currentUrl = url;

        if (currentActivity instanceof ActivityUploadIcon) {
            return;
        }

        if (currentActivity instanceof ActivityOnlineBase) {
            ((ActivityOnlineBase) currentActivity).showContextMenu(url);
        }

    }

    public static ArrayList<Album> queryImagesInBucket(int bucketId, Context context) {
        ArrayList<Album> albums = new ArrayList<Album>();

        ContentResolver cr = context.getContentResolver();
        Uri uri = Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection =
                new String[]{
                        Images.Media.DATA, Images.Media.TITLE, Images.Media._ID, Images.Media.BUCKET_DISPLAY_NAME, Images.Media.SIZE,
                        Images.Media.MIME_TYPE
                };

        // bucketId is an int matched as a quoted literal in the WHERE clause, with no selection
        // arguments.
        String where = Images.Media.BUCKET_ID + " = \"" + bucketId + "\"";

        // 最近加入的排列在前面
        String sortOrder = Images.Media.DATE_ADDED + " DESC";

        Cursor cursor = cr.query(uri, projection, where, null, sortOrder);
        if (cursor == null) {
            return albums;
        }
        while (cursor.moveToNext()) {
            if (!isValidImage(cursor)) {
                continue;
            }
            String path, name, album;
            int id;
            path = cursor.getString(cursor.getColumnIndex(Images.Media.DATA));
            name = cursor.getString(cursor.getColumnIndex(Images.Media.TITLE));
            id = cursor.getInt(cursor.getColumnIndex(Images.Media._ID));
            album = cursor.getString(cursor.getColumnIndex(Images.Media.BUCKET_DISPLAY_NAME));
            String mimetype = cursor.getString(cursor.getColumnIndex(Images.Media.MIME_TYPE));
            albums.add(new Album(id + "", path, album, name, 1, 0, 0, mimetype));
        }
        // The cursor is closed only after the loop completes.
        cursor.close();

        return albums;
    }

    /**
     * Reads SIZE, BUCKET_DISPLAY_NAME and DATA, so any query passed here must project all three;
     * both queries in this class do.
     */
    public static boolean isValidImage(Cursor cursor) {
        int size = cursor.getInt(cursor.getColumnIndex(Images.Media.SIZE));

        String album = cursor.getString(cursor.getColumnIndex(Images.Media.BUCKET_DISPLAY_NAME));
        String path = cursor.getString(cursor.getColumnIndex(Images.Media.DATA));
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // only known small sizes are rejected; unknown (non-positive) sizes pass
        if ((size < minImageSize) && (size > 0)) {
            return false;
        }

        // Files under the app's own work directory are excluded.
        if (path.startsWith(PATH.getWorkDir())) {
            return false;
        }

        // Rejects paths that begin with the storage directory followed by a dot.
        if (path.startsWith(SDCARD.getStorageDir() + ".")) {
            return false;
        }

        for (int i = 0; i < excludedBuckets.length; i++) {
            // Calls equals on the excluded name, so a null bucket name simply does not match.
            if (excludedBuckets[i].equals(album)) {
                return false;
            }
        }

        return true;
    }

    public static Bitmap loadCachedThumbnail(Album album, Context context) {
        // hasThumbnail records which path was taken: a decoded MediaStore thumbnail, or a bitmap
        // scaled from the full file.
        if (thumbnailPaths != null && thumbnailPaths.get(album.id) != null) {
            album.hasThumbnail = true;
            return BitmapFactory.decodeFile(thumbnailPaths.get(album.id));
        } else {
            album.hasThumbnail = false;
            return loadAlbumThumbnail(album);
        }

    }

    public static Bitmap loadAlbumThumbnail(Album album) {
        Uri uri = album.getUri();
        return extractThumbnail(uri);
    }

    @SuppressLint("NewApi")
    public static Bitmap extractThumbnail(final Uri uri) {
        // BitmapFactory.decodeFile returns null on failure. ThumbnailUtils.extractThumbnail then
        // returns null, so callers can get null.
        Bitmap b = BitmapFactory.decodeFile(uri.getPath());

        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(b, MediaHelper.thumbWidth, MediaHelper.thumbHeight,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        // OPTIONS_RECYCLE_INPUT may already recycle the source. This check frees it only when it
        // is a separate bitmap that is still live.
        if (b != null && b != thumbnail && !b.isRecycled()) {
            b.recycle();
        }
        return thumbnail;
    }

}
