/*
 * Forwards a click to the FeeWindow's coupon list, passing the clicked view together with the
 * stored purchase result and the price, discount and button views.
 */
package fee;

import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.nativeBookStore.fee.bean.FeeResultBean;

/**
 * 购买结果点击监听器
 */
public final class FeeResultClickListener implements View.OnClickListener {
  /**
   * These references are fixed at construction and reused on every click.
   */
  private final FeeWindow feePurchaser;
  private final FeeResultBean feeResult;
  private final TextView priceView;
  private final TextView discountView;
  private final TextView buttonView;

  public FeeResultClickListener(FeeWindow feePurchaser, FeeResultBean feeResult, TextView priceView, TextView discountView, TextView buttonView) {
    this.feePurchaser = feePurchaser;
    this.feeResult = feeResult;
    this.priceView = priceView;
    this.discountView = discountView;
    this.buttonView = buttonView;
  }

  @Override
  public final void onClick(View v) {
    feePurchaser.openCouponList(feeResult, priceView, discountView, buttonView, v);
  }
}
