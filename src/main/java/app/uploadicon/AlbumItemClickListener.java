/*
 * Click handler used by both album adapters. It acts only on a RelativeLayout whose tag is an
 * Album. It shows a loading dialog, copies the album's index into MediaHelper.selectedPosition,
 * then branches on album.type. Type 0 queries that bucket's images on a posted task and sends the
 * list to the current activity's handler as message 10010. Type 1 opens ActivityUploadIconEdit
 * with the album and the upload and avatar flags.
 */
package app.uploadicon;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.uploadicon.ActivityUploadIconEdit;
import com.torbedor.iReader.uploadicon.Album;
import com.torbedor.read.R;

import java.util.ArrayList;

import app.reader.ui.LoadingDialog;

public class AlbumItemClickListener implements View.OnClickListener {

    /**
     * Static and shared. The adapters set it in their constructors (0 for the list, 1 for the
     * grid), and AlbumListAdapter's size helpers read it.
     */
    public static int viewMode;

    /**
     * Static and replaced on every click, so it holds only the most recently shown dialog. Nothing
     * in this class dismisses it.
     */
    public static LoadingDialog loadingDialog;

    public boolean isUpload;
    public boolean isAvatar;

    public AlbumItemClickListener(boolean isUpload) {
        this.isUpload = isUpload;
    }

    /**
     * Writes the static field, so the change applies to every listener and to all later item
     * sizing, not just this instance.
     */
    public void setViewMode(int viewMode) {
        AlbumItemClickListener.viewMode = viewMode;
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view type, or on a container without an Album tag, are ignored
        // before a dialog is created.
        if (!(v instanceof RelativeLayout)) {
            return;
        }

        if (!(v.getTag() instanceof Album)) {
            return;
        }

        RelativeLayout view = (RelativeLayout) v;

        loadingDialog = new LoadingDialog();
        loadingDialog.init(APP.getCurrActivity());
        loadingDialog.show(APP.getString(R.string.dealing_tip));

        final Album album = (Album) view.getTag();

        // selectedPosition is the row position that AlbumListAdapter wrote into album.index at
        // bind time.
        MediaHelper.selectedPosition = album.index;
        switch (album.type) {
            case 0:// 相册
                APP.postTask(new Runnable() {
                    @Override
                    public void run() {
                        // The bucketId is captured from the clicked album, and the query uses
                        // whatever activity is current when the task runs.
                        ArrayList<Album> list = MediaHelper.queryImagesInBucket(album.bucketId, APP.getCurrActivity());
                        {
                            // The handler is looked up when the query finishes, so the result goes
                            // to the activity that is current then, with the ArrayList<Album> in
                            // obj.
                            Message msg = APP.getCurrHandler().obtainMessage();
                            msg.what = 10010;
                            msg.obj = list;
                            APP.getCurrHandler().sendMessage(msg);
                        }
                    }
                });
                break;
            case 1:// 照片
                Intent intent = new Intent(APP.getCurrActivity(), ActivityUploadIconEdit.class);
                // Intent.putExtra has no overload for plain objects, so Album must be Serializable
                // or Parcelable for this to compile.
                intent.putExtra("Album", album);
                intent.putExtra("isUpload", isUpload);
                intent.putExtra("isAvatar", isAvatar);
                APP.getCurrActivity().startActivity(intent);
                break;
        }
    }

    public void setAvatar(boolean isAvatar) {
        this.isAvatar = isAvatar;
    }
}
