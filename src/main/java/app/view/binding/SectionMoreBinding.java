package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SectionMoreBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvMoreTitle;

  @NonNull
  public final ImageView ivMoreIcon;

  private SectionMoreBinding(@NonNull View rootView, @NonNull TextView tvMoreTitle, @NonNull ImageView ivMoreIcon) {
    this.rootView = rootView;
    this.tvMoreTitle = tvMoreTitle;
    this.ivMoreIcon = ivMoreIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionMoreBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.section_more, parent);
    return bind(parent);
  }

  @NonNull
  public static SectionMoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_more_title;
      TextView tvMoreTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreTitle == null) {
        break missingId;
      }

      id = R.id.iv_more_icon;
      ImageView ivMoreIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreIcon == null) {
        break missingId;
      }

      return new SectionMoreBinding(rootView, tvMoreTitle, ivMoreIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
