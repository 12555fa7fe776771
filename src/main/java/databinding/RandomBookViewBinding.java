/*
 * View binding for merge layout random_book_view, inflated into its custom view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;

public final class RandomBookViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ShapeableImageView sivStoreWidgetRandomBookView;

  @NonNull
  public final BookLabelView ivBookViewVip;

  @NonNull
  public final TextView tvCategory;

  @NonNull
  public final LinearLayout layoutViewCount;

  @NonNull
  public final TextView tvViewCount;

  @NonNull
  public final TextView tvName;

  private RandomBookViewBinding(@NonNull View rootView, @NonNull ShapeableImageView sivStoreWidgetRandomBookView, @NonNull BookLabelView ivBookViewVip, @NonNull TextView tvCategory, @NonNull LinearLayout layoutViewCount, @NonNull TextView tvViewCount, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.sivStoreWidgetRandomBookView = sivStoreWidgetRandomBookView;
    this.ivBookViewVip = ivBookViewVip;
    this.tvCategory = tvCategory;
    this.layoutViewCount = layoutViewCount;
    this.tvViewCount = tvViewCount;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RandomBookViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.random_book_view, parent);
    return bind(parent);
  }

  @NonNull
  public static RandomBookViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.siv_store_widget_random_book_view;
      ShapeableImageView sivStoreWidgetRandomBookView = ViewBindings.findChildViewById(rootView, id);
      if (sivStoreWidgetRandomBookView == null) {
        break missingId;
      }

      id = R.id.iv_book_view_vip;
      BookLabelView ivBookViewVip = ViewBindings.findChildViewById(rootView, id);
      if (ivBookViewVip == null) {
        break missingId;
      }

      id = R.id.tv_category;
      TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      id = R.id.layout_view_count;
      LinearLayout layoutViewCount = ViewBindings.findChildViewById(rootView, id);
      if (layoutViewCount == null) {
        break missingId;
      }

      id = R.id.tv_view_count;
      TextView tvViewCount = ViewBindings.findChildViewById(rootView, id);
      if (tvViewCount == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new RandomBookViewBinding(rootView, sivStoreWidgetRandomBookView, ivBookViewVip, tvCategory, layoutViewCount, tvViewCount, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
