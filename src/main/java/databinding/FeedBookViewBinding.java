/*
 * View binding for merge layout feed_book_view, inflated into its custom view.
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
import com.torbedor.readnovel.book.store.impl.view.FlowLayout;

public final class FeedBookViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ShapeableImageView sivStoreWidgetGenresBookView;

  @NonNull
  public final BookLabelView ivBookViewVip;

  @NonNull
  public final TextView tvBookName;

  @NonNull
  public final TextView tvBookScore;

  @NonNull
  public final TextView tvBookState;

  @NonNull
  public final TextView tvBookDesc;

  @NonNull
  public final FlowLayout rflStoreWidgetGenresBookView;

  @NonNull
  public final LinearLayout layoutViewCount;

  @NonNull
  public final TextView tvViewCount;

  private FeedBookViewBinding(@NonNull View rootView, @NonNull ShapeableImageView sivStoreWidgetGenresBookView, @NonNull BookLabelView ivBookViewVip, @NonNull TextView tvBookName, @NonNull TextView tvBookScore, @NonNull TextView tvBookState, @NonNull TextView tvBookDesc, @NonNull FlowLayout rflStoreWidgetGenresBookView, @NonNull LinearLayout layoutViewCount, @NonNull TextView tvViewCount) {
    this.rootView = rootView;
    this.sivStoreWidgetGenresBookView = sivStoreWidgetGenresBookView;
    this.ivBookViewVip = ivBookViewVip;
    this.tvBookName = tvBookName;
    this.tvBookScore = tvBookScore;
    this.tvBookState = tvBookState;
    this.tvBookDesc = tvBookDesc;
    this.rflStoreWidgetGenresBookView = rflStoreWidgetGenresBookView;
    this.layoutViewCount = layoutViewCount;
    this.tvViewCount = tvViewCount;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedBookViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.feed_book_view, parent);
    return bind(parent);
  }

  @NonNull
  public static FeedBookViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.siv_store_widget_genres_book_view;
      ShapeableImageView sivStoreWidgetGenresBookView = ViewBindings.findChildViewById(rootView, id);
      if (sivStoreWidgetGenresBookView == null) {
        break missingId;
      }

      id = R.id.iv_book_view_vip;
      BookLabelView ivBookViewVip = ViewBindings.findChildViewById(rootView, id);
      if (ivBookViewVip == null) {
        break missingId;
      }

      id = R.id.tv_book_name;
      TextView tvBookName = ViewBindings.findChildViewById(rootView, id);
      if (tvBookName == null) {
        break missingId;
      }

      id = R.id.tv_book_score;
      TextView tvBookScore = ViewBindings.findChildViewById(rootView, id);
      if (tvBookScore == null) {
        break missingId;
      }

      id = R.id.tv_book_state;
      TextView tvBookState = ViewBindings.findChildViewById(rootView, id);
      if (tvBookState == null) {
        break missingId;
      }

      id = R.id.tv_book_desc;
      TextView tvBookDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBookDesc == null) {
        break missingId;
      }

      id = R.id.rfl_store_widget_genres_book_view;
      FlowLayout rflStoreWidgetGenresBookView = ViewBindings.findChildViewById(rootView, id);
      if (rflStoreWidgetGenresBookView == null) {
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

      return new FeedBookViewBinding(rootView, sivStoreWidgetGenresBookView, ivBookViewVip, tvBookName, tvBookScore, tvBookState, tvBookDesc, rflStoreWidgetGenresBookView, layoutViewCount, tvViewCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
