/*
 * View binding for merge layout category_book_group_view, inflated into its custom view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.book.store.impl.view.GenresBookView;

public final class CategoryBookGroupViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final GenresBookView storeWidgetCategoryBookGroupView1;

  @NonNull
  public final GenresBookView storeWidgetCategoryBookGroupView2;

  @NonNull
  public final GenresBookView storeWidgetCategoryBookGroupView3;

  private CategoryBookGroupViewBinding(@NonNull View rootView, @NonNull GenresBookView storeWidgetCategoryBookGroupView1, @NonNull GenresBookView storeWidgetCategoryBookGroupView2, @NonNull GenresBookView storeWidgetCategoryBookGroupView3) {
    this.rootView = rootView;
    this.storeWidgetCategoryBookGroupView1 = storeWidgetCategoryBookGroupView1;
    this.storeWidgetCategoryBookGroupView2 = storeWidgetCategoryBookGroupView2;
    this.storeWidgetCategoryBookGroupView3 = storeWidgetCategoryBookGroupView3;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryBookGroupViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.category_book_group_view, parent);
    return bind(parent);
  }

  @NonNull
  public static CategoryBookGroupViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.store_widget_category_book_group_view_1;
      GenresBookView storeWidgetCategoryBookGroupView1 = ViewBindings.findChildViewById(rootView, id);
      if (storeWidgetCategoryBookGroupView1 == null) {
        break missingId;
      }

      id = R.id.store_widget_category_book_group_view_2;
      GenresBookView storeWidgetCategoryBookGroupView2 = ViewBindings.findChildViewById(rootView, id);
      if (storeWidgetCategoryBookGroupView2 == null) {
        break missingId;
      }

      id = R.id.store_widget_category_book_group_view_3;
      GenresBookView storeWidgetCategoryBookGroupView3 = ViewBindings.findChildViewById(rootView, id);
      if (storeWidgetCategoryBookGroupView3 == null) {
        break missingId;
      }

      return new CategoryBookGroupViewBinding(rootView, storeWidgetCategoryBookGroupView1, storeWidgetCategoryBookGroupView2, storeWidgetCategoryBookGroupView3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
