package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CoinPackGearSubBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final TextView coinTotal;
    @NonNull
    public final TextView deadline;
    @NonNull
    public final TextView price;
    @NonNull
    public final TextView sourcePrice;

    private CoinPackGearSubBinding(@NonNull View rootView, @NonNull TextView coinTotal, @NonNull TextView deadline, @NonNull TextView price, @NonNull TextView sourcePrice) {
        this.rootView = rootView;
        this.coinTotal = coinTotal;
        this.deadline = deadline;
        this.price = price;
        this.sourcePrice = sourcePrice;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static CoinPackGearSubBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.coin_pack_gear_sub, parent);
        return bind(parent);
    }

    @NonNull
    public static CoinPackGearSubBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.coin_total;
            TextView coinTotal = ViewBindings.findChildViewById(rootView, id);
            if (coinTotal == null) {
                break missingId;
            }
            id = R.id.deadline;
            TextView deadline = ViewBindings.findChildViewById(rootView, id);
            if (deadline == null) {
                break missingId;
            }
            id = R.id.price;
            TextView price = ViewBindings.findChildViewById(rootView, id);
            if (price == null) {
                break missingId;
            }
            id = R.id.source_price;
            TextView sourcePrice = ViewBindings.findChildViewById(rootView, id);
            if (sourcePrice == null) {
                break missingId;
            }
            return new CoinPackGearSubBinding((View) rootView, coinTotal, deadline, price, sourcePrice);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
