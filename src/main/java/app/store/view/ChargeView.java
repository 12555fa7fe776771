/*
 * Charge callbacks, including two getters the caller reads from the implementer: an anchor View
 * and Resources.
 */
package app.store.view;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.Nullable;

import com.torbedor.iReader.nativeBookStore.model.ChargeBean;

import java.util.List;

public interface ChargeView {
    /**
     * The anchor is nullable, so callers must check it before use.
     */
    @Nullable
    View getChargeAnchor();

    void showChargeResult(long uid, String errorMsg, String payCode);

    void hideCharge();

    void showChargeList(List<ChargeBean> chargeList);

    void showChargeError();

    Resources getChargeResources();
}
