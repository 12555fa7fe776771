/*
 * Adds a layout's views into the given parent and binds the TextView with id titleLabel. The
 * parent is kept as root, so the binding holds no separate inflated view of its own.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.LayoutIds;
import com.torbedor.readnovel.reader.ui.ReaderViewIds;

public final class TitleBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView textView;

  private TitleBinding(@NonNull View rootView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The null check gives a clear "parent" message even though the parameter is marked non-null,
    // because bind needs the parent as the view it searches.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(LayoutIds.title, parent);
    return bind(parent);
  }

  @NonNull
  public static TitleBinding bind(@NonNull View rootView) {
    int id;
    id = ReaderViewIds.titleLabel;
    TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (textView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new TitleBinding((View) rootView, textView);
  }
}
