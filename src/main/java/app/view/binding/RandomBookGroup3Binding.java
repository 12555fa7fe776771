package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.book.store.impl.view.RandomBookView;

public final class RandomBookGroup3Binding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RandomBookView rbvStoreWidgetRandomBookGroupView1;

  @NonNull
  public final RandomBookView rbvStoreWidgetRandomBookGroupView2;

  @NonNull
  public final RandomBookView rbvStoreWidgetRandomBookGroupView3;

  private RandomBookGroup3Binding(@NonNull View rootView, @NonNull RandomBookView rbvStoreWidgetRandomBookGroupView1, @NonNull RandomBookView rbvStoreWidgetRandomBookGroupView2, @NonNull RandomBookView rbvStoreWidgetRandomBookGroupView3) {
    this.rootView = rootView;
    this.rbvStoreWidgetRandomBookGroupView1 = rbvStoreWidgetRandomBookGroupView1;
    this.rbvStoreWidgetRandomBookGroupView2 = rbvStoreWidgetRandomBookGroupView2;
    this.rbvStoreWidgetRandomBookGroupView3 = rbvStoreWidgetRandomBookGroupView3;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RandomBookGroup3Binding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.random_book_group3, parent);
    return bind(parent);
  }

  @NonNull
  public static RandomBookGroup3Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rbv_store_widget_random_book_group_view1;
      RandomBookView rbvStoreWidgetRandomBookGroupView1 = ViewBindings.findChildViewById(rootView, id);
      if (rbvStoreWidgetRandomBookGroupView1 == null) {
        break missingId;
      }

      id = R.id.rbv_store_widget_random_book_group_view2;
      RandomBookView rbvStoreWidgetRandomBookGroupView2 = ViewBindings.findChildViewById(rootView, id);
      if (rbvStoreWidgetRandomBookGroupView2 == null) {
        break missingId;
      }

      id = R.id.rbv_store_widget_random_book_group_view3;
      RandomBookView rbvStoreWidgetRandomBookGroupView3 = ViewBindings.findChildViewById(rootView, id);
      if (rbvStoreWidgetRandomBookGroupView3 == null) {
        break missingId;
      }

      return new RandomBookGroup3Binding(rootView, rbvStoreWidgetRandomBookGroupView1, rbvStoreWidgetRandomBookGroupView2, rbvStoreWidgetRandomBookGroupView3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
