/*
 * Lets the user pick a picture for an icon. On Android R and later it uses the system content
 * picker; on older versions it shows an in-app grid of local albums and their photos.
 * checkLanguageChange chooses the path: the album query runs through APP.postTask and reports back
 * through the message handler, where onHandleMessage switches the grid between album view
 * (MSG_REFRESH_VIEW) and the photos of one album (MSG_ALBUMS_LOADED). The static
 * AlbumItemClickListener.viewMode records the current view or mode and steers the back button. A
 * chosen image goes to ActivityUploadIconEdit, whose outcome returns through onActivityResult or
 * through the static result listener this activity registers and later clears.
 */
package com.torbedor.iReader.uploadicon;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.catchGift.ActivityUserCameraPermission;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.read.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import permission.PermissionHelper;

import app.uploadicon.AlbumGridAdapter;
import app.uploadicon.AlbumItemClickListener;
import app.uploadicon.AlbumListAdapter;
import app.uploadicon.MediaHelper;

public class ActivityUploadIcon extends ActivityBase {
    // 回调信息：加载本地相册数据完毕
    public static final int MSG_ALBUMS_LOADED = 10010;

    // 回调信息：刷新相册UI界面
    public static final int MSG_REFRESH_VIEW = 10086;

    // 相册每行显示的图片数
    public static final int PHOTO_COLUMNS = 4;
    /**
     * Column count in album view; PHOTO_COLUMNS is used instead when one album's photos are shown.
     */
    public static final int ALBUM_COLUMNS = 2;
    public TitleTextView titleView;
    public GridView gridView;
    public TitleTextView rightButton;
    public LinearLayout leftButton;
    public AlbumListAdapter albumAdapter;
    public AlbumGridAdapter photoAdapter;
    /**
     * Albums found by MediaHelper.queryAlbums; a null or empty list makes MSG_REFRESH_VIEW show
     * the no-photo message instead of the grid.
     */
    public ArrayList<Album> albums;
    /**
     * Static list of the entries shown in photo view, taken from msg.obj of MSG_ALBUMS_LOADED.
     */
    public static ArrayList<Album> albumList;

    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public boolean isUpload;
    public boolean isAvatar;

    public LinearLayout noPhotoLayout;
    public TextView noPhotoText;
    public static final int REQUEST_CODE_LEGACY = 666;

    public static final int REQUEST_CODE_ALT = 777;

    /**
     * On R and later it skips the album query and opens the picker. Otherwise it clears the old
     * list, so stale entries are dropped, before the new query result replaces the reference.
     */
    private void checkLanguageChange() {
        if (Util.isAndroidVersionAtLeastR()) {
            openGallery();
        } else {
            APP.postTask(() -> {
                if (albums != null) {
                    albums.clear();
                }
                albums = MediaHelper.queryAlbums(APP.getCurrActivity());
                Message msg = Message.obtain();
                msg.what = MSG_REFRESH_VIEW;
                // The task only fills albums and posts MSG_REFRESH_VIEW; all view changes are left
                // to onHandleMessage.
                getMessageHandler().sendMessage(msg);

            });
        }
    }

    private void setupListeners() {
        rightButton.setOnClickListener(v -> finish());
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // MediaHelper.thumbnailsReady follows the scroll state: false once the grid stops,
                // and true for both touch scrolling and flinging.
                switch (scrollState) {
                    // 不滚动
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        MediaHelper.thumbnailsReady = false;
                        break;
                    // 滚动触屏
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    // 滚动拖动
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        MediaHelper.thumbnailsReady = true;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });


        // 返回：退出页面或回到相册列表
        leftButton.setOnClickListener(v -> {
            // viewMode 0 means the album list is showing, so back leaves the screen. Any other
            // value returns to the album list through MSG_REFRESH_VIEW, which resets viewMode to
            // 0, so a second press exits.
            if (AlbumItemClickListener.viewMode == 0) {
                finish();
            } else {
                getMessageHandler().sendEmptyMessage(MSG_REFRESH_VIEW);
            }
        });

        // 编辑页结果回调
        ActivityUploadIconEdit.setResultListener((i, intent) -> {
            // ActivityUploadIconEdit calls this after an upload succeeds or, when it does not
            // upload, after a crop is confirmed. Avatar mode passes the edit's intent on with
            // RESULT_OK; other modes report RESULT_RETRY_CODE. Either way this screen closes as
            // well.
            if (isAvatar) {
                setResult(RESULT_OK, intent);
            } else {
                setResult(ActivityUploadIconEdit.RESULT_RETRY_CODE);
            }
            finish();

        });
    }

    private void initViews() {
        gridView = findViewById(R.id.upload_icon_gridview);
        titleView = findViewById(R.id.public_top_text_Id);
        rightButton = findViewById(R.id.public_top_btn_r);
        leftButton = findViewById(R.id.public_top_left);
        noPhotoLayout = findViewById(R.id.upload_icon_no_photo_ll);
        noPhotoText = findViewById(R.id.upload_icon_no_photo_tv);


        // 取消使用GridView的渐变色边效果。
        gridView.setVerticalFadingEdgeEnabled(false);
        // A transparent selector means pressing a cell draws no highlight.
        gridView.setSelector(new ColorDrawable(0));
    }

    private void openGallery() {
        // viewMode 1 tells ActivityUploadIconEdit that the image came from the picker, so its
        // reselect action replies with isClickRetry instead of opening the camera.
        AlbumItemClickListener.viewMode = 1;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Request 188 is also used when this activity starts the edit screen from the picker
        // result, so onActivityResult receives both replies under one code.
        startActivityForResult(intent, 188);
    }

    public static int dpToPx(int dp) {
        // Adds one pixel before truncating: at density 2.0, dpToPx(6) gives 12 + 1 = 13.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, APP
                .getAppContext().getResources().getDisplayMetrics()) + 1.0f);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 186 is the camera capture started from the no-photo message. The edit screen is opened
        // with startActivity, so its outcome arrives only through the result listener.
        if (requestCode == 186) {
            if (resultCode != RESULT_OK) return;
            Intent intent = new Intent(APP.getCurrActivity(), ActivityUploadIconEdit.class);
            intent.putExtra("isUpload", isUpload);
            intent.putExtra("Album", MediaHelper.getCameraUri());
            intent.putExtra("isAvatar", isAvatar);
            startActivity(intent);
        } else if (requestCode == 188) {
            // Null data ends this activity. This covers a cancelled picker, and also the edit
            // screen closing through its own finish, which sets a result code with no intent.
            if (data != null) {
                boolean isClickRetry = data.getBooleanExtra("isClickRetry", false);
                // isClickRetry is set by the edit screen's reselect action, so the picker is shown
                // again.
                if (isClickRetry) {
                    openGallery();
                } else {
                    if (data.getData() == null) {
                        finish();
                        return;
                    }
                    Uri uri = data.getData();
                    try {
                        // The picked content is copied to MediaHelper's crop location, and the
                        // edit screen receives that location rather than the picker's uri. If the
                        // content cannot be opened, the activity closes.
                        uri = MediaHelper.getCropUri();
                        FILE.writeFile(getContentResolver().openInputStream(data.getData()), uri.toString());
                        Intent intent = new Intent(this, ActivityUploadIconEdit.class);
                        intent.putExtra("isAvatar", true);
                        intent.putExtra("Album", uri);
                        startActivityForResult(intent, 188);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        finish();
                    }
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_icon_album);
        hideSoftInputOnStart(this);
        initViews();
        // Without extras, isUpload defaults to true and isAvatar to false; both are passed on to
        // the adapters and the edit screen.
        isUpload = getIntent().getBooleanExtra("isUpload", true);
        isAvatar = getIntent().getBooleanExtra("isAvatar", false);
        checkLanguageChange();
        setupListeners();

    }


    @Override
    public void onDestroy() {
        // Resets shared static state: viewMode returns to 0, and the edit listener is cleared so
        // later edit sessions do not call into this finished activity.
        if (albums != null) {
            albums.clear();
            albums = null;
        }
        AlbumItemClickListener.viewMode = 0;
        ActivityUploadIconEdit.setResultListener((ActivityUploadIconEdit.ResultListener) null);
        super.onDestroy();
    }


    @Override
    public void onHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ALBUMS_LOADED:
                // msg.obj must be an ArrayList of Album; a null or empty list leaves the title
                // blank.
                albumList = (ArrayList<Album>) msg.obj;
                if (albumList != null && albumList.size() > 0) {
                    titleView.setText(albumList.get(0).bucketName);
                } else {
                    titleView.setText("");
                }
                gridView.setNumColumns(PHOTO_COLUMNS);
                gridView.setVerticalSpacing(dpToPx(6));
                // A new photo adapter is built for each message. The static loadingDialog is
                // hidden once the grid is filled.
                photoAdapter = new AlbumGridAdapter(APP.getCurrActivity(), albumList, gridView, isUpload);
                photoAdapter.setAvatarMode(isAvatar);
                gridView.setAdapter(photoAdapter);
                photoAdapter.notifyDataSetChanged();
                AlbumItemClickListener.loadingDialog.hide();
                break;

            case MSG_REFRESH_VIEW:
                // Setting viewMode to 0 marks album view, then the album layout is restored: the
                // list title, 40 dp row spacing and ALBUM_COLUMNS columns.
                AlbumItemClickListener.viewMode = 0;
                gridView.setVisibility(View.VISIBLE);
                noPhotoLayout.setVisibility(View.GONE);
                titleView.setText(APP.getString(R.string.upload_icon_album_title));
                gridView.setVerticalSpacing(dpToPx(40));
                gridView.setNumColumns(ALBUM_COLUMNS);
                if (albums == null || albums.size() <= 0) {
                    gridView.setVisibility(View.GONE);
                    noPhotoLayout.setVisibility(View.VISIBLE);
                    // The empty-state text is an HTML-formatted string resource. Tapping it starts
                    // a camera capture (186) when CAMERA permission is held, and otherwise opens
                    // the permission screen.
                    Spanned text = Html.fromHtml(APP.getString(R.string.upload_icon_no_pic));
                    SpannableStringBuilder builder = new SpannableStringBuilder(text);
                    noPhotoText.setText(builder);
                    noPhotoText.setOnClickListener(v -> {
                        if (PermissionHelper.hasPermissions((Context) (APP.getCurrActivity()), new String[]{Manifest.permission.CAMERA})) {
                            startActivityForResult(MediaHelper.createCameraIntent(ActivityUploadIcon.this), 186);
                        } else {
                            Intent intent = new Intent(ActivityUploadIcon.this, ActivityUserCameraPermission.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    // The album adapter is built once and reused. setSelection scrolls back to
                    // MediaHelper.selectedPosition.
                    if (albumAdapter == null) {
                        albumAdapter = new AlbumListAdapter(APP.getCurrActivity(), albums, isUpload);
                        albumAdapter.setAvatarMode(isAvatar);
                    }
                    gridView.setAdapter(albumAdapter);
                    albumAdapter.notifyDataSetChanged();
                    gridView.setSelection(MediaHelper.selectedPosition);
                }
                break;
        }
    }

    // 返回按钮时，处理导航退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key goes through the left button, so it follows the same
            // album-or-exit rule.
            leftButton.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
