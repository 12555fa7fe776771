package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GearCountDownBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final TextView firstDigits;
    @NonNull
    public final TextView secondDigits;
    @NonNull
    public final TextView thirdDigits;

    private GearCountDownBinding(@NonNull View rootView, @NonNull TextView firstDigits, @NonNull TextView secondDigits, @NonNull TextView thirdDigits) {
        this.rootView = rootView;
        this.firstDigits = firstDigits;
        this.secondDigits = secondDigits;
        this.thirdDigits = thirdDigits;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static GearCountDownBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.gear_count_down, parent);
        return bind(parent);
    }

    @NonNull
    public static GearCountDownBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.first_digits;
            TextView firstDigits = ViewBindings.findChildViewById(rootView, id);
            if (firstDigits == null) {
                break missingId;
            }
            id = R.id.second_digits;
            TextView secondDigits = ViewBindings.findChildViewById(rootView, id);
            if (secondDigits == null) {
                break missingId;
            }
            id = R.id.third_digits;
            TextView thirdDigits = ViewBindings.findChildViewById(rootView, id);
            if (thirdDigits == null) {
                break missingId;
            }
            return new GearCountDownBinding((View) rootView, firstDigits, secondDigits, thirdDigits);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
