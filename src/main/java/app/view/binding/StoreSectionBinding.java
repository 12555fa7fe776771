package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.book.store.impl.view.RandomBookGroupView;
import com.torbedor.readnovel.book.store.impl.view.SectionMoreView;

public final class StoreSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView sectionTitle;

  @NonNull
  public final SectionMoreView sectionMore;

  @NonNull
  public final View sectionRefresh;

  @NonNull
  public final RandomBookGroupView sectionBookGroup;

  private StoreSectionBinding(@NonNull ConstraintLayout rootView, @NonNull TextView sectionTitle, @NonNull SectionMoreView sectionMore, @NonNull View sectionRefresh, @NonNull RandomBookGroupView sectionBookGroup) {
    this.rootView = rootView;
    this.sectionTitle = sectionTitle;
    this.sectionMore = sectionMore;
    this.sectionRefresh = sectionRefresh;
    this.sectionBookGroup = sectionBookGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.store_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreSectionBinding bind(@NonNull View rootView) {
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

      id = R.id.section_refresh;
      View sectionRefresh = ViewBindings.findChildViewById(rootView, id);
      if (sectionRefresh == null) {
        break missingId;
      }

      id = R.id.section_book_group;
      RandomBookGroupView sectionBookGroup = ViewBindings.findChildViewById(rootView, id);
      if (sectionBookGroup == null) {
        break missingId;
      }

      return new StoreSectionBinding((ConstraintLayout) rootView, sectionTitle, sectionMore, sectionRefresh, sectionBookGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
