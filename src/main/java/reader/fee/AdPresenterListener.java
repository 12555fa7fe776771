package reader.fee;

import com.torbedor.component.reader.api.IAdDrawListener;
import com.torbedor.component.reader.api.IFeePageListener;
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback;

/**
 * 付费页：引擎取计费页面、绘制订阅视图、订阅视图的显示隐藏回调.
 */
public interface AdPresenterListener {
    IFeePageListener getFeePageListener();

    IAdDrawListener getFeeOrderDrawListener();

    JNIAdItemCallback getFeeOrderPageCallback();
}
