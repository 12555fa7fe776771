package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.book.store.impl.view.CategoryBookGroupView;

public final class CategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CategoryBookGroupView categoryBookGroup;

  @NonNull
  public final View categoryRefresh;

  private CategoryBinding(@NonNull ConstraintLayout rootView, @NonNull CategoryBookGroupView categoryBookGroup, @NonNull View categoryRefresh) {
    this.rootView = rootView;
    this.categoryBookGroup = categoryBookGroup;
    this.categoryRefresh = categoryRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.store_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.category_book_group;
      CategoryBookGroupView categoryBookGroup = ViewBindings.findChildViewById(rootView, id);
      if (categoryBookGroup == null) {
        break missingId;
      }

      id = R.id.category_refresh;
      View categoryRefresh = ViewBindings.findChildViewById(rootView, id);
      if (categoryRefresh == null) {
        break missingId;
      }

      return new CategoryBinding((ConstraintLayout) rootView, categoryBookGroup, categoryRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
