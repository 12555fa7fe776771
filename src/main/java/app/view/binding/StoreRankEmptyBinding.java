package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StoreRankEmptyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View storeWidgetRankBookEmpryView;

  private StoreRankEmptyBinding(@NonNull FrameLayout rootView, @NonNull View storeWidgetRankBookEmpryView) {
    this.rootView = rootView;
    this.storeWidgetRankBookEmpryView = storeWidgetRankBookEmpryView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreRankEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreRankEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.store_rank_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreRankEmptyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.store_widget_rank_book_empry_view;
      View storeWidgetRankBookEmpryView = ViewBindings.findChildViewById(rootView, id);
      if (storeWidgetRankBookEmpryView == null) {
        break missingId;
      }

      return new StoreRankEmptyBinding((FrameLayout) rootView, storeWidgetRankBookEmpryView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
