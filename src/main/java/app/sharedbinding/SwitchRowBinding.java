package app.sharedbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.R;

/**
 * View binding for the included {@code R.layout.switch_row}: a title and a close button.
 */
public final class SwitchRowBinding implements ViewBinding {
  private final View rootView;

  @NonNull public final TextView title;

  @NonNull public final ImageView close;

  private SwitchRowBinding(@NonNull View rootView, @NonNull TextView title, @NonNull ImageView close) {
    this.rootView = rootView;
    this.title = title;
    this.close = close;
  }

  @NonNull
  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchRowBinding bind(@NonNull View rootView) {
    int id = R.id.switch_row_title;
    TextView title = ViewBindings.findChildViewById(rootView, id);
    if (title != null) {
      id = R.id.switch_row_close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close != null) {
        return new SwitchRowBinding(rootView, title, close);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
