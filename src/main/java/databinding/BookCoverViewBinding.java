/*
 * View binding for merge layout book_cover_view, inflated into its custom view.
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

public final class BookCoverViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ShapeableImageView sivBookCover;

  @NonNull
  public final BookLabelView ivBookViewVip;

  @NonNull
  public final LinearLayout layoutViewCount;

  @NonNull
  public final TextView tvViewCount;

  private BookCoverViewBinding(@NonNull View rootView, @NonNull ShapeableImageView sivBookCover, @NonNull BookLabelView ivBookViewVip, @NonNull LinearLayout layoutViewCount, @NonNull TextView tvViewCount) {
    this.rootView = rootView;
    this.sivBookCover = sivBookCover;
    this.ivBookViewVip = ivBookViewVip;
    this.layoutViewCount = layoutViewCount;
    this.tvViewCount = tvViewCount;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BookCoverViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.book_cover_view, parent);
    return bind(parent);
  }

  @NonNull
  public static BookCoverViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.siv_book_cover;
      ShapeableImageView sivBookCover = ViewBindings.findChildViewById(rootView, id);
      if (sivBookCover == null) {
        break missingId;
      }

      id = R.id.iv_book_view_vip;
      BookLabelView ivBookViewVip = ViewBindings.findChildViewById(rootView, id);
      if (ivBookViewVip == null) {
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

      return new BookCoverViewBinding(rootView, sivBookCover, ivBookViewVip, layoutViewCount, tvViewCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
