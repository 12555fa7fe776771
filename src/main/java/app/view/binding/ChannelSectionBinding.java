package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.torbedor.readnovel.sdk.layout.list.ListLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.book.store.impl.view.SectionMoreView;

public final class ChannelSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView sectionTitle;

  @NonNull
  public final SectionMoreView sectionMore;

  @NonNull
  public final ListLayout booksRecyclerView;

  @NonNull
  public final View startShadow;

  @NonNull
  public final View endShadow;

  private ChannelSectionBinding(@NonNull ConstraintLayout rootView, @NonNull TextView sectionTitle, @NonNull SectionMoreView sectionMore, @NonNull ListLayout booksRecyclerView, @NonNull View startShadow, @NonNull View endShadow) {
    this.rootView = rootView;
    this.sectionTitle = sectionTitle;
    this.sectionMore = sectionMore;
    this.booksRecyclerView = booksRecyclerView;
    this.startShadow = startShadow;
    this.endShadow = endShadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.channel_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.section_title;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      id = R.id.section_more;
      SectionMoreView sectionMore = ViewBindings.findChildViewById(rootView, id);
      if (sectionMore == null) {
        break missingId;
      }

      id = R.id.books_recycler_view;
      ListLayout booksRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (booksRecyclerView == null) {
        break missingId;
      }

      id = R.id.start_shadow;
      View startShadow = ViewBindings.findChildViewById(rootView, id);
      if (startShadow == null) {
        break missingId;
      }

      id = R.id.end_shadow;
      View endShadow = ViewBindings.findChildViewById(rootView, id);
      if (endShadow == null) {
        break missingId;
      }

      return new ChannelSectionBinding((ConstraintLayout) rootView, sectionTitle, sectionMore, booksRecyclerView, startShadow, endShadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
