package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.base.view.BookLabelView;

public final class ItemAutoOrderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView bookCover;
    @NonNull
    public final TextView bookName;
    @NonNull
    public final BookLabelView bookLabel;
    @NonNull
    public final SwitchCompat bookAutoSwitch;

    private ItemAutoOrderBinding(@NonNull LinearLayout rootView, @NonNull ImageView bookCover, @NonNull TextView bookName, @NonNull BookLabelView bookLabel, @NonNull SwitchCompat bookAutoSwitch) {
        this.rootView = rootView;
        this.bookCover = bookCover;
        this.bookName = bookName;
        this.bookLabel = bookLabel;
        this.bookAutoSwitch = bookAutoSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAutoOrderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAutoOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_auto_order, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAutoOrderBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.book_cover;
            ImageView bookCover = ViewBindings.findChildViewById(rootView, id);
            if (bookCover == null) {
                break missingId;
            }
            id = R.id.book_name;
            TextView bookName = ViewBindings.findChildViewById(rootView, id);
            if (bookName == null) {
                break missingId;
            }
            id = R.id.book_label;
            BookLabelView bookLabel = ViewBindings.findChildViewById(rootView, id);
            if (bookLabel == null) {
                break missingId;
            }
            id = R.id.book_auto_switch;
            SwitchCompat bookAutoSwitch = ViewBindings.findChildViewById(rootView, id);
            if (bookAutoSwitch == null) {
                break missingId;
            }
            return new ItemAutoOrderBinding((LinearLayout) rootView, bookCover, bookName, bookLabel, bookAutoSwitch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
