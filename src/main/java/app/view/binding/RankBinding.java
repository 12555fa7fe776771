package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.book.store.impl.view.SimpleRankBookView;

public final class RankBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleRankBookView rankBook1;

  @NonNull
  public final SimpleRankBookView rankBook2;

  @NonNull
  public final SimpleRankBookView rankBook3;

  @NonNull
  public final SimpleRankBookView rankBook4;

  @NonNull
  public final SimpleRankBookView rankBook5;

  @NonNull
  public final SimpleRankBookView rankBook6;

  @NonNull
  public final SimpleRankBookView rankBook7;

  @NonNull
  public final SimpleRankBookView rankBook8;

  private RankBinding(@NonNull LinearLayout rootView, @NonNull SimpleRankBookView rankBook1, @NonNull SimpleRankBookView rankBook2, @NonNull SimpleRankBookView rankBook3, @NonNull SimpleRankBookView rankBook4, @NonNull SimpleRankBookView rankBook5, @NonNull SimpleRankBookView rankBook6, @NonNull SimpleRankBookView rankBook7, @NonNull SimpleRankBookView rankBook8) {
    this.rootView = rootView;
    this.rankBook1 = rankBook1;
    this.rankBook2 = rankBook2;
    this.rankBook3 = rankBook3;
    this.rankBook4 = rankBook4;
    this.rankBook5 = rankBook5;
    this.rankBook6 = rankBook6;
    this.rankBook7 = rankBook7;
    this.rankBook8 = rankBook8;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.store_rank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RankBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rank_book1;
      SimpleRankBookView rankBook1 = ViewBindings.findChildViewById(rootView, id);
      if (rankBook1 == null) {
        break missingId;
      }

      id = R.id.rank_book2;
      SimpleRankBookView rankBook2 = ViewBindings.findChildViewById(rootView, id);
      if (rankBook2 == null) {
        break missingId;
      }

      id = R.id.rank_book3;
      SimpleRankBookView rankBook3 = ViewBindings.findChildViewById(rootView, id);
      if (rankBook3 == null) {
        break missingId;
      }

      id = R.id.rank_book4;
      SimpleRankBookView rankBook4 = ViewBindings.findChildViewById(rootView, id);
      if (rankBook4 == null) {
        break missingId;
      }

      id = R.id.rank_book5;
      SimpleRankBookView rankBook5 = ViewBindings.findChildViewById(rootView, id);
      if (rankBook5 == null) {
        break missingId;
      }

      id = R.id.rank_book6;
      SimpleRankBookView rankBook6 = ViewBindings.findChildViewById(rootView, id);
      if (rankBook6 == null) {
        break missingId;
      }

      id = R.id.rank_book7;
      SimpleRankBookView rankBook7 = ViewBindings.findChildViewById(rootView, id);
      if (rankBook7 == null) {
        break missingId;
      }

      id = R.id.rank_book8;
      SimpleRankBookView rankBook8 = ViewBindings.findChildViewById(rootView, id);
      if (rankBook8 == null) {
        break missingId;
      }

      return new RankBinding((LinearLayout) rootView, rankBook1, rankBook2, rankBook3, rankBook4, rankBook5, rankBook6, rankBook7, rankBook8);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
