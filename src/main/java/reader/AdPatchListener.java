package reader;

import com.torbedor.component.reader.api.IAdDrawListener;
import com.torbedor.component.reader.api.IAdPatchListener;
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback;

/** In-chapter ads: the listeners the engine draws and patches ad pages through. */
public interface AdPatchListener {
    IAdDrawListener getAdDrawListener();

    IAdPatchListener getAdPatchListener();

    JNIAdItemCallback getAdPatchItemCallback();

    void cancelAd();
}
