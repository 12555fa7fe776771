package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VipEntranceBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final TextView entranceText;

    private VipEntranceBinding(@NonNull View rootView, @NonNull TextView entranceText) {
        this.rootView = rootView;
        this.entranceText = entranceText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static VipEntranceBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.vip_entrance, parent);
        return bind(parent);
    }

    @NonNull
    public static VipEntranceBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.entrance_text;
            TextView entranceText = ViewBindings.findChildViewById(rootView, id);
            if (entranceText == null) {
                break missingId;
            }
            return new VipEntranceBinding((View) rootView, entranceText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
