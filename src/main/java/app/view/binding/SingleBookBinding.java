package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.book.store.impl.view.GenresBookView;

public final class SingleBookBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GenresBookView gbvItemForSingleVertical;

  private SingleBookBinding(@NonNull FrameLayout rootView, @NonNull GenresBookView gbvItemForSingleVertical) {
    this.rootView = rootView;
    this.gbvItemForSingleVertical = gbvItemForSingleVertical;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.single_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleBookBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.gbv_item_for_single_vertical;
      GenresBookView gbvItemForSingleVertical = ViewBindings.findChildViewById(rootView, id);
      if (gbvItemForSingleVertical == null) {
        break missingId;
      }

      return new SingleBookBinding((FrameLayout) rootView, gbvItemForSingleVertical);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
