/*
 * Shows one image inside a crop frame, crops the framed area, and then either uploads it as the
 * user's icon or hands it straight back. onCreate decodes the image from the "Album" extra, picks
 * a sample size from free memory and EXIF size, rotates it upright and fits it to the frame with
 * computeScale. The confirm action crops, scales and compresses the result into mIconPath, then
 * checkLanguageChange uploads that file. The upload callback posts MSG_UPLOAD_SUCCESS or
 * MSG_UPLOAD_ERROR to onHandleMessage, which updates the account and reports the outcome. Results
 * leave through setResult and the static resultListener; resultCode, sampleSize and mIconPath are
 * static, so every instance shares them.
 */
package com.torbedor.iReader.uploadicon;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.catchGift.ActivityUserCameraPermission;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.read.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

import permission.PermissionHelper;

import app.backup2.FileUploader;

import listener.ActionListener;

import event.ActionEvent;

import app.uploadicon.AlbumItemClickListener;
import app.uploadicon.MediaHelper;

import util.BitmapUtil;
import util.StringUtil;

import account.login.UserInfoFetcher;

public class ActivityUploadIconEdit extends ActivityBase {
    // 上传成功
    public static final int MSG_UPLOAD_SUCCESS = 10086;
    // 上传失败
    public static final int MSG_UPLOAD_ERROR = 10010;
    /**
     * Output size in pixels when isUpload: the crop is scaled to 300 x 300 whatever the frame's
     * aspect ratio.
     */
    public static final int AVATAR_WIDTH = 300;
    public static final int AVATAR_HEIGHT = 300;
    public static final int RESULT_CANCELED_CODE = 156;
    public static final int RESULT_RETRY_CODE = 157;

    /**
     * Static code that finish reports. onCreate resets it to RESULT_CANCELED, and a confirmed crop
     * sets RESULT_RETRY_CODE.
     */
    public static int resultCode;

    public boolean isChatStory;

    /**
     * Cleared on upload success after setResult(RESULT_OK, intent), so finish does not replace
     * that result with resultCode.
     */
    public boolean shouldSetResult = true;
    /**
     * Limit in bytes. saveBitmap lowers the JPEG quality, no lower than 0, to fit the file under it.
     */
    public static int maxFileSize = 100000; // 100k
    /**
     * Static callback set and cleared by ActivityUploadIcon; this class always calls it with 5.
     */
    public static ResultListener resultListener = null;

    /**
     * One cache file reused for every crop. saveBitmap overwrites it, an upload error deletes it,
     * and avatar success moves it into the avatar cache.
     */
    public static String mIconPath = PATH.getCacheDir() + "icon_cache.jpg";
    public boolean isUpload;
    /**
     * Static; checkAndSetSampleSize rewrites it before each decode.
     */
    public static int sampleSize = 1;
    /**
     * The cropped, possibly scaled bitmap that is saved, uploaded and, in avatar mode, cached.
     */
    public Bitmap originalBitmap;
    /**
     * 是否修改头像
     */
    public boolean isAvatar = false;
    public FileUploader uploader;

    public UploadIconImageView imageView;
    public AlbumBorderView borderView;
    /**
     * Decoded source shown in imageView; it is recycled on exit.
     */
    public Bitmap pendingBitmap; // 临时存储 Bitmap
    public AliquotLinearLayout_EX enterLayout;
    public AliquotLinearLayout_EX exitLayout;

    public Rect cropRect;
    /**
     * Written by computeScale as a side effect; onCreate reads them right after calling it.
     */
    public float centerX, centerY;



    /**
     * Derives one factor from the frame and the drawable's intrinsic size. Outside chat story, a
     * landscape or square image is matched on height and a portrait one on width, so the image
     * covers the frame: 1200 x 800 in a 600 x 600 frame gives 600/800 = 0.75, or 900 x 600. In
     * chat story, portrait is matched on height and other shapes on width, so the image fits
     * inside: the same image gives 600/1200 = 0.5, or 600 x 400.
     */
    private float computeScale() {
        centerX = cropRect.exactCenterX();
        centerY = cropRect.exactCenterY();
        float borderHeight = cropRect.height();
        float borderWidth = cropRect.width();

        float sourceWidth = imageView.getDrawable().getIntrinsicWidth();
        float sourceHeight = imageView.getDrawable().getIntrinsicHeight();

        float scale;
        boolean sourceTallerThanWide = sourceWidth < sourceHeight;
        if (isChatStory) {
            if (sourceTallerThanWide) {
                scale = borderHeight / sourceHeight;
            } else {
                scale = borderWidth / sourceWidth;
            }
        } else {
            if (sourceWidth >= sourceHeight) {
                scale = borderHeight / sourceHeight;
            } else {
                scale = borderWidth / sourceWidth;
            }
        }
        return scale;
    }


    private void recycleBitmaps() {
        // In avatar mode originalBitmap is left alive, because clearCurrentActivity puts that same
        // bitmap into the VolleyLoader cache. The isRecycled checks let finish, the back key and
        // onDestroy each call this method.
        if (!isAvatar && originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
        }
        if (pendingBitmap != null && !pendingBitmap.isRecycled()) {
            // The bitmap is detached from the view first so the view never draws a recycled
            // bitmap.
            imageView.setImageDrawable(null);
            pendingBitmap.recycle();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Reply to the camera capture started by the reselect action; the new photo replaces the
        // displayed image.
        if (requestCode == 186 && resultCode == RESULT_OK) {
            String path = MediaHelper.getCameraUri().toString();
            pendingBitmap = decodeAlbum(new Album(path, FILE.getExt(path), FILE.getNameNoPostfix(path)));
            imageView.setImageBitmap(pendingBitmap);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Because resultCode is static, it must be reset here; otherwise a code left by an earlier
        // session would be reported.
        resultCode = RESULT_CANCELED;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.upload_icon_lcd);
        imageView = (UploadIconImageView) findViewById(R.id.iv_photo);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                isUpload = intent.getExtras().getBoolean("isUpload", true);
            }
            isChatStory = intent.getBooleanExtra("isChatStory", false);
            isAvatar = intent.getBooleanExtra("isAvatar", false);
            if (intent.getExtras() != null) {
                Parcelable album = intent.getParcelableExtra("Album");
                // The extra may be a Uri or an Album. An Album with a null path leaves no image,
                // so the frame set-up below is skipped.
                if (album instanceof Uri) {
                    String path = ((Uri) album).getPath();
                    pendingBitmap = decodeAlbum(new Album(path, FILE.getExt(path), FILE.getNameNoPostfix(path)));
                    imageView.setImageBitmap(pendingBitmap);
                } else if (album instanceof Album) {
                    Album albumItem = (Album) album;
                    if (albumItem.getPath() != null) {
                        pendingBitmap = decodeAlbum(albumItem);
                        imageView.setImageBitmap(pendingBitmap);
                    }
                }
            }
        }
        borderView = (AlbumBorderView) findViewById(R.id.viewfinder_view);
        borderView.setIsConstrain(isUpload);
        // Aliquot
        enterLayout = (AliquotLinearLayout_EX) findViewById(R.id.upload_icon_aliquot_enter);
        enterLayout.initMenu(IMenu.initIconEditEnter(), 0, false);
        enterLayout.setListener_Module(actionListener);
        exitLayout = (AliquotLinearLayout_EX) findViewById(R.id.upload_icon_aliquot_exit);
        exitLayout.initMenu(IMenu.initIconEditReelect(), 0, false);
        exitLayout.setListener_Module(actionListener);
        // 剪切框的大小根据图片宽高比 来设置
        if (imageView.getDrawable() != null) {
            cropRect = borderView.getRect();
            imageView.setInitalScale(computeScale());
            imageView.setBorderRect(borderView.getRect());
            imageView.setStartingPosition(centerX, centerY);
        }

        super.onCreate(savedInstanceState);
        if (AlbumItemClickListener.loadingDialog != null) {
            AlbumItemClickListener.loadingDialog.hide();
        }
    }

    @Override
    public void onDestroy() {
        recycleBitmaps();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        setGuestureEnable(false);
        super.onStart();
    }

    public void clearCurrentActivity() {
        // Avatar mode only. The file at mIconPath is copied to the hashed cache path of the
        // account's avatar, after deleting the old file there, and then mIconPath is removed.
        // originalBitmap is cached under that path plus "00".
        if (isAvatar) {
            String uRL = PATH.getHashedCachePath(Account.getInstance().getUserAvatar());
            FILE.delete(uRL);
            FILE.copy(mIconPath, uRL);
            FILE.delete(mIconPath);

            if (!BitmapUtil.isInvalid(originalBitmap)) {
                VolleyLoader.getInstance().addCache(uRL + "00", originalBitmap);
            }
        }
    }

    public ActionListener actionListener = new ActionListener() {
        @Override
        public void onAction(View view, ActionEvent actionEvent) {
            switch (actionEvent.actionId) {
                case 0:
                    // viewMode 1 means the image came from the system picker. The reply is
                    // RESULT_OK with isClickRetry so ActivityUploadIcon reopens the picker, and it
                    // ends via super.finish so this class's finish does not set its own result
                    // over it.
                    if (AlbumItemClickListener.viewMode == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("isClickRetry", true);
                        setResult(RESULT_OK, intent);
                        recycleBitmaps();
                        ActivityUploadIconEdit.super.finish();
                    }
                    if (AlbumItemClickListener.viewMode == 1) {
                        finish();
                    } else {
                        // In other modes, reselect takes a new camera shot (186, handled in
                        // onActivityResult), or opens the permission screen when CAMERA is not
                        // granted.
                        if (PermissionHelper.hasPermissions((Context) (APP.getCurrActivity()), new String[]{Manifest.permission.CAMERA})) {
                            startActivityForResult(MediaHelper.createCameraIntent(ActivityUploadIconEdit.this), 186);
                        } else {
                            Intent camera = new Intent(ActivityUploadIconEdit.this, ActivityUserCameraPermission.class);
                            startActivity(camera);
                        }
                    }
                    break;
                case 1:
                    // Cropping does nothing in multi-window mode.
                    if (APP.isInMultiWindow()) {
                        return;
                    }
                    Rect rect = borderView.getRect();
                    // The frame rect is applied to the bitmap of the visible area. A failed
                    // capture or negative frame values stop the action with a toast.
                    Bitmap img = imageView.getVisibleRectangleBitmap();

                    // 裁剪失败
                    if (img == null) {
                        APP.showToast(APP.getString(R.string.upload_icon_edit_error));
                        return;
                    }

                    // 非法值
                    if (rect.top < 0 || rect.left < 0 || rect.width() < 0 || rect.height() < 0) {
                        APP.showToast(APP.getString(R.string.upload_icon_edit_error));
                        return;
                    }

                    // 防止意外情况width/height 大于 img的宽/高,(即手势缩放异常)
                    int tempWitdh = Math.min(rect.width(), img.getWidth());
                    int tempHeight = Math.min(rect.height(), img.getHeight());
                    if (rect.left + tempWitdh > img.getWidth()) {
                        tempWitdh = img.getWidth() - rect.left;
                    }

                    if (rect.top + tempHeight > img.getHeight()) {
                        tempHeight = img.getHeight() - rect.top;
                    }
                    img = Bitmap.createBitmap(img, rect.left, rect.top, tempWitdh, tempHeight, null, true);
                    if (isUpload) {
                        originalBitmap = Bitmap.createScaledBitmap(img, AVATAR_WIDTH, AVATAR_HEIGHT, true);
                    } else {
                        originalBitmap = img;
                    }
                    // Starts at quality 100; saveBitmap lowers the quality until the file fits
                    // maxFileSize.
                    saveBitmap(originalBitmap, mIconPath, 100);
                    // 裁剪成功，点击确定
                    resultCode = RESULT_RETRY_CODE;
                    if (isUpload) {
                        checkLanguageChange();
                    } else {
                        // Without upload the crop is final: the screen closes and the listener
                        // gets null data, while the saved file stays at mIconPath.
                        finish();
                        if (resultListener != null)
                            resultListener.onResult(5, null);
                    }
                    break;
            }
        }
    };
    // 上传裁剪后的头像
    public void checkLanguageChange() {
        // Shows a wait dialog, then uploads mIconPath as form field "upfile" to
        // MediaHelper.currentUrl, using a built-in address when that is empty. The listener treats
        // flag 0 as an error and flag 5 as a server reply string, and ignores other flags. Both
        // outcomes go through the message handler, so UI work happens in onHandleMessage.
        APP.showProgressDialog(APP.getString(R.string.upload_icon_msg_wait));

        uploader = new FileUploader();

        uploader.setListener((flag, msg) -> {
            switch (flag) {
                case 0:
                    getMessageHandler().sendEmptyMessage(MSG_UPLOAD_ERROR);
                    break;
                case 5:
                    String avatarUrl = null;
                    boolean uploadOk = false;
                    try {
                        String uploadJson = (String) msg;

                        JSONObject rootObject = new JSONObject(uploadJson);
                        int code = rootObject.optInt("code");
                        // avatarUrl is set only when code is 0 and a body exists. A non-zero code
                        // or an unparsable reply is reported as an error.
                        if (code == 0) {
                            uploadOk = true;
                            // If code is 0 but body is missing, optJSONObject gives null and the
                            // exception is caught after uploadOk is already true, so success is
                            // posted with a null avatarUrl.
                            avatarUrl = rootObject.optJSONObject("body").optString("avatar");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!uploadOk) {
                        getMessageHandler().sendEmptyMessage(MSG_UPLOAD_ERROR);
                        break;
                    }
                    Message message = Message.obtain();
                    message.what = MSG_UPLOAD_SUCCESS;
                    message.obj = avatarUrl;
                    getMessageHandler().sendMessage(message);
                    break;
                default:
                    break;
            }

        });
        if (StringUtil.isEmpty(MediaHelper.currentUrl)) {
            MediaHelper.currentUrl = "https://upload.example/app/u/p/api.php?Act=userUploadPhoto";
        }
        uploader.prepare(mIconPath, MediaHelper.currentUrl, "upfile", true);
        uploader.upload();
        // The callback passed to notifyProgress cancels the running upload.
        notifyProgress(o -> uploader.cancel(), null);

    }

    public static void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    @Override
    public void finish() {
        // Only the static resultCode is set, with no data intent, so the caller's onActivityResult
        // receives null data.
        if (shouldSetResult)
            setResult(resultCode);
        recycleBitmaps();
        super.finish();
    }


    public class EditSettings {
        public boolean enabled = false;
        public int scale = 1;
    }

    @Override
    public void onHandleMessage(Message msg) {
        switch (msg.what) {
            // On failure the cropped file is deleted.
            case MSG_UPLOAD_ERROR:
                APP.hideProgressDialog();
                APP.showToast(APP.getString(R.string.upload_icon_msg_error));
                FILE.delete(mIconPath);
                break;
            case MSG_UPLOAD_SUCCESS:
                // On success the user info is refreshed. The new URL is stored in Account only in
                // avatar mode with a non-empty URL. The listener is notified before
                // clearCurrentActivity moves the file.
                new UserInfoFetcher().fetchUserInfo();
                APP.hideProgressDialog();
                APP.showToast(APP.getString(R.string.upload_icon_msg_succ));
                String avatarUrl = msg.obj == null ? null : (String) msg.obj;
                if (isAvatar && !TextUtils.isEmpty(avatarUrl)) {
                    Account.getInstance().setUserAvatar(avatarUrl);
                    Account.getInstance().refreshAccountData();
                }
                Intent intent = new Intent();
                intent.putExtra("avatarUrl", avatarUrl);
                intent.putExtra("avatarIconPath", mIconPath);

                if (resultListener != null)
                    resultListener.onResult(5, intent);
                clearCurrentActivity();

                // Only a screen that is not already finishing sets RESULT_OK with the intent and
                // closes; clearing shouldSetResult keeps finish from overwriting that result.
                if (!isFinishing()) {
                    setResult(RESULT_OK, intent);
                    shouldSetResult = false;
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back recycles the bitmaps and finishes, which reports resultCode: RESULT_CANCELED
            // unless a crop was confirmed.
            recycleBitmaps();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns null with a toast when the image needs more memory than is free. Otherwise it
     * decodes at sampleSize and rotates by the EXIF angle.
     */
    private Bitmap decodeAlbum(Album selectedAlbum) {
        File file = new File(selectedAlbum.path);
        Album album = readExif(selectedAlbum);
        if (!checkAndSetSampleSize(album, this)) {
            APP.showToast(APP.getString(R.string.upload_icon_edit_error));
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = sampleSize;
        Bitmap bmp = BitmapFactory.decodeFile(file.getPath(), options);
        if (album.rotation != 0) {
            bmp = rotateBitmap(bmp, album.rotation);
        }
        return bmp;
    }

    /**
     * Calls itself at 20 points lower quality each time (100, 80, 60, ...) until the file is no
     * larger than maxFileSize or the quality cannot be lowered further.
     */
    public void saveBitmap(Bitmap bm, String path, int quality) {
        // Any existing file at path is replaced. A failed write is only logged, and the size check
        // below still runs on whatever file length remains.
        File file = new File(path);
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 超过大小上限时降低质量重新压缩
        if (file.length() > maxFileSize && quality >= 20) {
            saveBitmap(bm, path, quality - 20);
        }
    }

    /**
     * Fills rotation, width and height on the given album and returns the same object.
     * Orientations other than 90, 180 and 270 leave the angle at 0, and missing size tags give 0.
     */
    private Album readExif(Album album) {
        ExifInterface exifInterface;
        int degree = 0;
        int width = 0;
        int height = 0;
        try {
            exifInterface = new ExifInterface(album.path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            width = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            height = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On IOException the height is forced to 0, so the pixel count in
            // checkAndSetSampleSize is 0 and the memory check passes.
            height = 0;
        }
        album.rotation = degree;
        album.width = width;
        album.height = height;
        return album;
    }

    private Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);
        // Returns a new rotated bitmap; the input bitmap is left as it is.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * Example: 4000 x 3000 is 12,000,000 px x 4 bytes, which is 45 MB after integer division,
     * compared with free MB. Outside chat story, 45 / 6 gives 7, since the integer division
     * happens before round. Anything under 6 MB gives 0, which BitmapFactory treats like 1.
     */
    private boolean checkAndSetSampleSize(Album album, Context context) {
        int availableMem = getAvailableMemoryMb(context);
        int pixelCount = album.width * album.height;
        int requiredMem = pixelCount * 4 / 1024 / 1024;
        if (requiredMem > availableMem) {
            return false;
        }
        if (isChatStory) {
            // In chat story, an image narrower than 9:16 is sampled by width against 70% of the
            // display width: 3024 px on a 1080 display gives 3024/756 = 4. Otherwise its height is
            // compared with the 16:9 height of that width.
            if (1.0f * album.width / album.height < (9.0f / 16)) {
                sampleSize = Math.round(album.width / (DeviceInfor.DisplayWidth(APP.getAppContext()) * 0.7f));
            } else {
                sampleSize = Math.round(album.height / ((DeviceInfor.DisplayWidth(APP.getAppContext()) * 0.7f) * 16 / 9));
            }
        } else {
            sampleSize = Math.round(requiredMem / 6);
        }
        return true;
    }

    public static int getAvailableMemoryMb(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Converts availMem from bytes to whole megabytes, truncating.
        return (int) (memoryInfo.availMem / 1024 / 1024);
    }

    public interface ResultListener {
        void onResult(int resultCode, Intent data);
    }
}
