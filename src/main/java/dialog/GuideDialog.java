/*
 * Full-screen translucent overlay that shows the bookshelf guide layout and is dismissed by
 * tapping its root container.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.torbedor.read.R;

/**
 * @hide 书架引导弹窗
 */
public class GuideDialog extends Dialog {

    public GuideDialog(Context context, int theme) {
        super(context, theme);
        getWindow().setFormat(PixelFormat.TRANSLUCENT); // 透明
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guid_bookshelf);
        findViewById(R.id.linGuidBookShelf).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    
    @Override
    public void show(){
        // Width and height are forced to match parent on each fresh show, so the guide covers the
        // whole window whatever size the theme gives; a show while already visible leaves the
        // params alone.
        if(!isShowing()) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(params);
        }
        super.show();
    }
}
