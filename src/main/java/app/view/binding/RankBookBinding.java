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
import com.torbedor.readnovel.book.store.impl.view.FlowLayout;

public final class RankBookBinding implements ViewBinding {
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
  public final LottieAnimationView lavRankEffect;

  @NonNull
  public final View vRankBackground;

  @NonNull
  public final TextView tvBookName;

  @NonNull
  public final TextView tvBookDesc;

  @NonNull
  public final TextView tvCategory;

  @NonNull
  public final TextView tvPopularCount;

  @NonNull
  public final TextView tvBookState;

  @NonNull
  public final FlowLayout flStoreWidgetRankBookView;

  private RankBookBinding(@NonNull View rootView, @NonNull ImageView sivStoreWidgetRankBookView, @NonNull BookLabelView ivBookViewVip, @NonNull ImageView ivRankNumber, @NonNull LottieAnimationView lavRankMedal, @NonNull LottieAnimationView lavRankEffect, @NonNull View vRankBackground, @NonNull TextView tvBookName, @NonNull TextView tvBookDesc, @NonNull TextView tvCategory, @NonNull TextView tvPopularCount, @NonNull TextView tvBookState, @NonNull FlowLayout flStoreWidgetRankBookView) {
    this.rootView = rootView;
    this.sivStoreWidgetRankBookView = sivStoreWidgetRankBookView;
    this.ivBookViewVip = ivBookViewVip;
    this.ivRankNumber = ivRankNumber;
    this.lavRankMedal = lavRankMedal;
    this.lavRankEffect = lavRankEffect;
    this.vRankBackground = vRankBackground;
    this.tvBookName = tvBookName;
    this.tvBookDesc = tvBookDesc;
    this.tvCategory = tvCategory;
    this.tvPopularCount = tvPopularCount;
    this.tvBookState = tvBookState;
    this.flStoreWidgetRankBookView = flStoreWidgetRankBookView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RankBookBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.rank_book, parent);
    return bind(parent);
  }

  @NonNull
  public static RankBookBinding bind(@NonNull View rootView) {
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

      id = R.id.lav_rank_effect;
      LottieAnimationView lavRankEffect = ViewBindings.findChildViewById(rootView, id);
      if (lavRankEffect == null) {
        break missingId;
      }

      id = R.id.v_rank_background;
      View vRankBackground = ViewBindings.findChildViewById(rootView, id);
      if (vRankBackground == null) {
        break missingId;
      }

      id = R.id.tv_book_name;
      TextView tvBookName = ViewBindings.findChildViewById(rootView, id);
      if (tvBookName == null) {
        break missingId;
      }

      id = R.id.tv_book_desc;
      TextView tvBookDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBookDesc == null) {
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

      id = R.id.tv_book_state;
      TextView tvBookState = ViewBindings.findChildViewById(rootView, id);
      if (tvBookState == null) {
        break missingId;
      }

      id = R.id.fl_store_widget_rank_book_view;
      FlowLayout flStoreWidgetRankBookView = ViewBindings.findChildViewById(rootView, id);
      if (flStoreWidgetRankBookView == null) {
        break missingId;
      }

      return new RankBookBinding(rootView, sivStoreWidgetRankBookView, ivBookViewVip, ivRankNumber, lavRankMedal, lavRankEffect, vRankBackground, tvBookName, tvBookDesc, tvCategory, tvPopularCount, tvBookState, flStoreWidgetRankBookView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
