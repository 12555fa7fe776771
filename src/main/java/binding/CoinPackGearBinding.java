package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.vip.widget.GearCountDownView;

public final class CoinPackGearBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final ImageView gearImage;
    @NonNull
    public final ImageView coverView;
    @NonNull
    public final LinearLayout tagLayout;
    @NonNull
    public final TextView tagText;
    @NonNull
    public final GearCountDownView countDownView;
    @NonNull
    public final TextView coinTotal;
    @NonNull
    public final TextView coinLabel;
    @NonNull
    public final TextView bonusText;
    @NonNull
    public final TextView detailText;
    @NonNull
    public final TextView priceText;
    @NonNull
    public final TextView sourcePrice;

    private CoinPackGearBinding(@NonNull View rootView, @NonNull ImageView gearImage, @NonNull ImageView coverView, @NonNull LinearLayout tagLayout, @NonNull TextView tagText, @NonNull GearCountDownView countDownView, @NonNull TextView coinTotal, @NonNull TextView coinLabel, @NonNull TextView bonusText, @NonNull TextView detailText, @NonNull TextView priceText, @NonNull TextView sourcePrice) {
        this.rootView = rootView;
        this.gearImage = gearImage;
        this.coverView = coverView;
        this.tagLayout = tagLayout;
        this.tagText = tagText;
        this.countDownView = countDownView;
        this.coinTotal = coinTotal;
        this.coinLabel = coinLabel;
        this.bonusText = bonusText;
        this.detailText = detailText;
        this.priceText = priceText;
        this.sourcePrice = sourcePrice;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static CoinPackGearBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.coin_pack_gear, parent);
        return bind(parent);
    }

    @NonNull
    public static CoinPackGearBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.gear_image;
            ImageView gearImage = ViewBindings.findChildViewById(rootView, id);
            if (gearImage == null) {
                break missingId;
            }
            id = R.id.cover_view;
            ImageView coverView = ViewBindings.findChildViewById(rootView, id);
            if (coverView == null) {
                break missingId;
            }
            id = R.id.tag_layout;
            LinearLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
            if (tagLayout == null) {
                break missingId;
            }
            id = R.id.tag_text;
            TextView tagText = ViewBindings.findChildViewById(rootView, id);
            if (tagText == null) {
                break missingId;
            }
            id = R.id.count_down_view;
            GearCountDownView countDownView = ViewBindings.findChildViewById(rootView, id);
            if (countDownView == null) {
                break missingId;
            }
            id = R.id.coin_total;
            TextView coinTotal = ViewBindings.findChildViewById(rootView, id);
            if (coinTotal == null) {
                break missingId;
            }
            id = R.id.coin_label;
            TextView coinLabel = ViewBindings.findChildViewById(rootView, id);
            if (coinLabel == null) {
                break missingId;
            }
            id = R.id.bonus_text;
            TextView bonusText = ViewBindings.findChildViewById(rootView, id);
            if (bonusText == null) {
                break missingId;
            }
            id = R.id.detail_text;
            TextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }
            id = R.id.price_text;
            TextView priceText = ViewBindings.findChildViewById(rootView, id);
            if (priceText == null) {
                break missingId;
            }
            id = R.id.source_price;
            TextView sourcePrice = ViewBindings.findChildViewById(rootView, id);
            if (sourcePrice == null) {
                break missingId;
            }
            return new CoinPackGearBinding((View) rootView, gearImage, coverView, tagLayout, tagText, countDownView, coinTotal, coinLabel, bonusText, detailText, priceText, sourcePrice);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
