package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.base.view.BookLabelView;
import com.torbedor.readnovel.book.store.impl.view.FlowLayout;

public final class RecommendBookBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView sivStoreWidgetRecommendBookView;

  @NonNull
  public final BookLabelView ivBookViewVip;

  @NonNull
  public final TextView tvBookName;

  @NonNull
  public final TextView tvBookDesc;

  @NonNull
  public final TextView tvScore;

  @NonNull
  public final Group groupScore;

  @NonNull
  public final FlowLayout flStoreWidgetRecommendBookView;

  private RecommendBookBinding(@NonNull View rootView, @NonNull ImageView sivStoreWidgetRecommendBookView, @NonNull BookLabelView ivBookViewVip, @NonNull TextView tvBookName, @NonNull TextView tvBookDesc, @NonNull TextView tvScore, @NonNull Group groupScore, @NonNull FlowLayout flStoreWidgetRecommendBookView) {
    this.rootView = rootView;
    this.sivStoreWidgetRecommendBookView = sivStoreWidgetRecommendBookView;
    this.ivBookViewVip = ivBookViewVip;
    this.tvBookName = tvBookName;
    this.tvBookDesc = tvBookDesc;
    this.tvScore = tvScore;
    this.groupScore = groupScore;
    this.flStoreWidgetRecommendBookView = flStoreWidgetRecommendBookView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RecommendBookBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.recommend_book, parent);
    return bind(parent);
  }

  @NonNull
  public static RecommendBookBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.siv_store_widget_recommend_book_view;
      ImageView sivStoreWidgetRecommendBookView = ViewBindings.findChildViewById(rootView, id);
      if (sivStoreWidgetRecommendBookView == null) {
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

      id = R.id.tv_book_desc;
      TextView tvBookDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBookDesc == null) {
        break missingId;
      }

      id = R.id.tv_score;
      TextView tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      id = R.id.group_score;
      Group groupScore = ViewBindings.findChildViewById(rootView, id);
      if (groupScore == null) {
        break missingId;
      }

      id = R.id.fl_store_widget_recommend_book_view;
      FlowLayout flStoreWidgetRecommendBookView = ViewBindings.findChildViewById(rootView, id);
      if (flStoreWidgetRecommendBookView == null) {
        break missingId;
      }

      return new RecommendBookBinding(rootView, sivStoreWidgetRecommendBookView, ivBookViewVip, tvBookName, tvBookDesc, tvScore, groupScore, flStoreWidgetRecommendBookView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
