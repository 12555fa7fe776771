package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.sdk.layout.list.ListLayout;

public final class RankListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListLayout rankBookList;

  private RankListBinding(@NonNull FrameLayout rootView, @NonNull ListLayout rankBookList) {
    this.rootView = rootView;
    this.rankBookList = rankBookList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RankListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RankListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rank_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RankListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rank_book_list;
      ListLayout rankBookList = ViewBindings.findChildViewById(rootView, id);
      if (rankBookList == null) {
        break missingId;
      }

      return new RankListBinding((FrameLayout) rootView, rankBookList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
