/*
 * Base for screens that open the local image picker, passing a book path and request code 9.
 */
package com.torbedor.iReader.app.ui;

import android.content.Intent;

import com.torbedor.iReader.local.ui.ActivityLocalImage;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

public abstract class ActivityApplyBase extends ActivityBase {
    /**
     * 进入图片选择界面
     */
    public void openImagePicker(String path) {
        Intent intent = new Intent(ActivityApplyBase.this, ActivityLocalImage.class);
        intent.putExtra("BookPath", path);
        // The picker's result comes back with request code 9 through onActivityResult, which here
        // only delegates to the superclass.
        startActivityForResult(intent, 9);
        Util.overridePendingTransition(this, R.anim.push_left_in,
                R.anim.push_left_out);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
