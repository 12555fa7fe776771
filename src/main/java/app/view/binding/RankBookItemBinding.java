package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.book.store.impl.view.RankBookView;

public final class RankBookItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RankBookView rankBook;

  private RankBookItemBinding(@NonNull FrameLayout rootView, @NonNull RankBookView rankBook) {
    this.rootView = rootView;
    this.rankBook = rankBook;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RankBookItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RankBookItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rank_book_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RankBookItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rank_book;
      RankBookView rankBook = ViewBindings.findChildViewById(rootView, id);
      if (rankBook == null) {
        break missingId;
      }

      return new RankBookItemBinding((FrameLayout) rootView, rankBook);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
