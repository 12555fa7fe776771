/*
 * Shared base for the feedback screens: it wires a horizontal photo strip, a text box capped at
 * 3000 characters, an upload counter and a send button, and leaves the presenter and the submit
 * call to subclasses. Tapping a photo slot whose bean has feedbackType 0 opens the system image
 * picker. onActivityResult then scales the chosen image to the screen size on a worker thread,
 * saves it under the feedback directory and asks the presenter to upload it. The upload outcome
 * comes back through postImageResult as a handler message, and handleMessage adds the photo to the
 * adapter and refreshes the counter. createPresenter runs in onCreate, so presenter is set before
 * initViews or any load uses it.
 */
package com.torbedor.iReader.feedback.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import presenter.FeedbackPresenter;

import com.google.android.material.textfield.TextInputEditText;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.feedback.adapter.FeedbackPhotoAdapter;
import com.torbedor.iReader.feedback.adapter.FeedbackPhotoItemDecoration;
import com.torbedor.iReader.feedback.model.FeedbackPictureBean;
import com.torbedor.iReader.nativeBookStore.fragment.CommonFragmentBase;
import com.torbedor.read.R;

import image.ImageHelper;

import java.util.List;

public abstract class FeedbackBaseFragment extends CommonFragmentBase {

    /**
     * Request code that onActivityResult checks to recognise the result of the picker started from
     * the photo strip.
     */
    public static final int REQUEST_PICK_IMAGE = 101;

    /**
     * Bundle keys shared by postImageResult, which writes them, and handleMessage, which reads
     * them.
     */
    public static final String KEY_SCALE_SAVE_SUCCESS = "isScaleSaveSuccess";
    public static final String KEY_IMAGE_SAVE_PATH = "imageSavePath";
    public static final String KEY_IMAGE_URL = "imageUrl";
    /**
     * Upper bound on photos kept in the strip; it is also shown as the limit in the counter text.
     */
    public static final int MAX_PHOTO_COUNT = 6;
    public static final int MAX_INPUT_LENGTH = 3000;

    public FeedbackPhotoAdapter photoAdapter;

    /**
     * presenter
     */
    public FeedbackPresenter presenter;

    /**
     * 图片列表
     */
    public RecyclerView pictureList;

    /**
     * 上传照片的数量限制文本
     */
    public TextView uploadLimitText;

    /**
     * 输入框
     */
    public TextInputEditText contentEditText;

    /**
     * 发送按钮
     */
    public Button sendButton;

    @Override
    public void handleMessage(Message msg) {
        // The code travels in arg1, not in what; postImageResult sets the same constant, so the
        // two must change together.
        int what = msg.arg1;
        if (what == 11100001) {
            APP.hideProgressDialog();

            Bundle bundle = msg.getData();
            boolean isScaleSaveSuccess = bundle.getBoolean(KEY_SCALE_SAVE_SUCCESS);
            String imageSavePath = bundle.getString(KEY_IMAGE_SAVE_PATH);
            String imageUrl = bundle.getString(KEY_IMAGE_URL);
            // A failed scale or upload adds nothing and only shows the error toast.
            if (isScaleSaveSuccess) {
                FeedbackPictureBean pictureBean = new FeedbackPictureBean();
                pictureBean.setImagePath(imageSavePath);
                pictureBean.setImageUrl(imageUrl);
                photoAdapter.addPhoto(pictureBean);
                // Adding first and trimming after keeps the strip at the limit: with six items
                // shown, a seventh makes the count 7, and the oldest is dropped to get back to 6.
                if (photoAdapter.getItemCount() > MAX_PHOTO_COUNT) {
                    photoAdapter.removeOldest();
                }
                // Scrolls to the last item so the newly added photo is in view.
                pictureList.smoothScrollToPosition(photoAdapter.getItemCount() - 1);

                updatePhotoCount(photoAdapter.getPhotoCount());

                APP.showToast(R.string.upload_icon_msg_succ);
            } else {
                APP.showToast(R.string.upload_icon_msg_error);
            }
        }

    }

    public void initViews(View view) {
        // Without a context the adapters cannot be built, so nothing is wired and the view fields
        // stay null.
        if (getContext() == null) {
            return;
        }
        pictureList = (RecyclerView) view.findViewById(R.id.feedback_picture_list_layout);
        // 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        pictureList.setLayoutManager(layoutManager);
        // 添加自定义分割线
        FeedbackPhotoItemDecoration decoration = new FeedbackPhotoItemDecoration();
        pictureList.addItemDecoration(decoration);
        // 设置适配器
        photoAdapter = new FeedbackPhotoAdapter(getContext());
        photoAdapter.setOnPhotoActionListener(new FeedbackPhotoAdapter.OnPhotoActionListener() {
            @Override
            public void onDelete(View view) {
                FeedbackPictureBean pictureBean = (FeedbackPictureBean) view.getTag();
                photoAdapter.removePhoto(pictureBean);
                updatePhotoCount(photoAdapter.getPhotoCount());
            }

            @Override
            public void onClick(View view) {
                FeedbackPictureBean pictureBean = (FeedbackPictureBean) view.getTag();
                // Only beans with feedbackType 0 open the picker; a null tag or any other type
                // ignores the tap.
                if (pictureBean == null || pictureBean.feedbackType != 0) {
                    return;
                }
                Intent _Intent = new Intent(Intent.ACTION_PICK);
                _Intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
                Intent intent = Intent.createChooser(_Intent, null);
                // The picked image comes back in onActivityResult under REQUEST_PICK_IMAGE.
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        });
        pictureList.setAdapter(photoAdapter);

        // 照片上传量
        uploadLimitText = (TextView) view.findViewById(R.id.feedback_upload_limit_count_text);

        // 输入框
        contentEditText = (TextInputEditText) view.findViewById(R.id.feedback_edit_text);
        sendButton = (Button) view.findViewById(R.id.feedback_send_btn);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input made only of spaces counts as empty and is not sent.
                String content = contentEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    APP.showToast(R.string.feedback_null_content_tip);
                    return;
                }
                // The subclass callbacks that report the submit result hide this dialog again.
                APP.showProgressDialog(APP.getString(R.string.dealing_tip));
                submitFeedback(content, photoAdapter.getPictureUrls());
            }
        });

        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 监听文本改变之前
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 监听文本改变时
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 监听文本改变之后
                if (s.length() > MAX_INPUT_LENGTH) {
                    // Pasting 3005 characters keeps the first 3000. setText fires this watcher
                    // again, but the length is then exactly MAX_INPUT_LENGTH, so it stops there.
                    // The cursor is then placed at the end of the kept text.
                    contentEditText.setText(s.subSequence(0, MAX_INPUT_LENGTH));
                    contentEditText.setSelection(MAX_INPUT_LENGTH);
                }
            }
        });
    }

    public void updatePhotoCount(int count) {
        // Fills the format string with the current count and the limit, for example 3 and 6.
        String text = String.format(APP.getString(R.string.feedback_upload_photo_count), count, MAX_PHOTO_COUNT);
        uploadLimitText.setText(text);
    }

    /**
     * Empties the text, drops all photos and resets the counter; subclasses call it after a
     * successful submit.
     */
    public void clearForm() {
        contentEditText.setText("");
        photoAdapter.clearPhotos();
        updatePhotoCount(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A cancelled pick, or one that returns no data, is ignored.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            APP.showProgressDialog(APP.getString(R.string.dealing_tip));
            // Scaling and saving run off the calling thread; the outcome reaches handleMessage
            // later through postImageResult.
            new Thread(() -> {
                Point point = ImageHelper.getScreenSize(APP.getAppContext());
                // Each copy is named by its millisecond timestamp inside the feedback directory,
                // which subclasses empty after a successful submit.
                String imageSavePath = PATH.getFeedbackDir() + System.currentTimeMillis();
                boolean result = ImageHelper.saveScaledImage(APP.getAppContext(), uri, point.x, point.y,
                        imageSavePath);
                // On success the processing dialog is swapped for an upload-wait dialog; the
                // upload result later reaches postImageResult through the subclass's showMessage
                // or showAlert.
                if (result) {
                    APP.hideProgressDialog();
                    APP.showProgressDialog(APP.getString(R.string.upload_icon_msg_wait));

                    presenter.uploadImage(imageSavePath);
                } else {
                    // A failed save skips the upload and reports failure straight to
                    // handleMessage.
                    postImageResult(false, imageSavePath, null);
                }
            }).start();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass assigns presenter here, before any view setup or load needs it.
        createPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is only created in initViews, so it may still be null here.
        if (photoAdapter != null) {
            photoAdapter.release();
            photoAdapter = null;
        }
        presenter.release();
    }

    public abstract void createPresenter();

    public abstract void submitFeedback(String content, List<String> pictureList);

    public void postImageResult(boolean isScaleSaveSuccess, String imageSavePath, String imageUrl) {
        // Packs the outcome into a message so that handleMessage processes it on the handler's
        // thread; imageUrl may be null on failure.
        Message msg = Message.obtain();
        msg.arg1 = 11100001;
        Bundle bd = new Bundle();
        bd.putBoolean(KEY_SCALE_SAVE_SUCCESS, isScaleSaveSuccess);
        bd.putString(KEY_IMAGE_SAVE_PATH, imageSavePath);
        bd.putString(KEY_IMAGE_URL, imageUrl);
        msg.setData(bd);
        handler.sendMessage(msg);
    }

    @Override
    public boolean handleBackKey(int keyCode, KeyEvent ev) {
        // Back is consumed and closes the page; other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeOnBack();
            return true;
        }
        return super.handleBackKey(keyCode, ev);
    }
}
