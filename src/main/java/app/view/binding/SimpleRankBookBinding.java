package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.torbedor.base.view.BookLabelView;

public final class SimpleRankBookBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView sivStoreWidgetRankBookView;

  @NonNull
  public final BookLabelView ivBookViewVip;

  @NonNull
  public final ImageView ivRankNumber;

  @NonNull
  public final LottieAnimationView lavRankMedal;

  @NonNull
  public final TextView tvBookName;

  @NonNull
  public final TextView tvCategory;

  @NonNull
  public final TextView tvPopularCount;

  private SimpleRankBookBinding(@NonNull View rootView, @NonNull ImageView sivStoreWidgetRankBookView, @NonNull BookLabelView ivBookViewVip, @NonNull ImageView ivRankNumber, @NonNull LottieAnimationView lavRankMedal, @NonNull TextView tvBookName, @NonNull TextView tvCategory, @NonNull TextView tvPopularCount) {
    this.rootView = rootView;
    this.sivStoreWidgetRankBookView = sivStoreWidgetRankBookView;
    this.ivBookViewVip = ivBookViewVip;
    this.ivRankNumber = ivRankNumber;
    this.lavRankMedal = lavRankMedal;
    this.tvBookName = tvBookName;
    this.tvCategory = tvCategory;
    this.tvPopularCount = tvPopularCount;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleRankBookBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.simple_rank_book, parent);
    return bind(parent);
  }

  @NonNull
  public static SimpleRankBookBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.siv_store_widget_rank_book_view;
      ImageView sivStoreWidgetRankBookView = ViewBindings.findChildViewById(rootView, id);
      if (sivStoreWidgetRankBookView == null) {
        break missingId;
      }

      id = R.id.iv_book_view_vip;
      BookLabelView ivBookViewVip = ViewBindings.findChildViewById(rootView, id);
      if (ivBookViewVip == null) {
        break missingId;
      }

      id = R.id.iv_rank_number;
      ImageView ivRankNumber = ViewBindings.findChildViewById(rootView, id);
      if (ivRankNumber == null) {
        break missingId;
      }

      id = R.id.lav_rank_medal;
      LottieAnimationView lavRankMedal = ViewBindings.findChildViewById(rootView, id);
      if (lavRankMedal == null) {
        break missingId;
      }

      id = R.id.tv_book_name;
      TextView tvBookName = ViewBindings.findChildViewById(rootView, id);
      if (tvBookName == null) {
        break missingId;
      }

      id = R.id.tv_category;
      TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      id = R.id.tv_popular_count;
      TextView tvPopularCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPopularCount == null) {
        break missingId;
      }

      return new SimpleRankBookBinding(rootView, sivStoreWidgetRankBookView, ivBookViewVip, ivRankNumber, lavRankMedal, tvBookName, tvCategory, tvPopularCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
