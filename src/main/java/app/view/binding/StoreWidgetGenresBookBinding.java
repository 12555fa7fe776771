package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.base.view.BookLabelView;
import com.torbedor.readnovel.book.store.impl.view.FlowLayout;

public final class StoreWidgetGenresBookBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView sivStoreWidgetGenresBookView;

  @NonNull
  public final BookLabelView ivBookViewVip;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView scoreText;

  @NonNull
  public final TextView bookStateText;

  @NonNull
  public final ImageView viewsIcon;

  @NonNull
  public final TextView viewsText;

  @NonNull
  public final FlowLayout rflStoreWidgetGenresBookView;

  private StoreWidgetGenresBookBinding(@NonNull View rootView, @NonNull ImageView sivStoreWidgetGenresBookView, @NonNull BookLabelView ivBookViewVip, @NonNull TextView nameText, @NonNull TextView descText, @NonNull TextView scoreText, @NonNull TextView bookStateText, @NonNull ImageView viewsIcon, @NonNull TextView viewsText, @NonNull FlowLayout rflStoreWidgetGenresBookView) {
    this.rootView = rootView;
    this.sivStoreWidgetGenresBookView = sivStoreWidgetGenresBookView;
    this.ivBookViewVip = ivBookViewVip;
    this.nameText = nameText;
    this.descText = descText;
    this.scoreText = scoreText;
    this.bookStateText = bookStateText;
    this.viewsIcon = viewsIcon;
    this.viewsText = viewsText;
    this.rflStoreWidgetGenresBookView = rflStoreWidgetGenresBookView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreWidgetGenresBookBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.store_widget_genres_book, parent);
    return bind(parent);
  }

  @NonNull
  public static StoreWidgetGenresBookBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.siv_store_widget_genres_book_view;
      ImageView sivStoreWidgetGenresBookView = ViewBindings.findChildViewById(rootView, id);
      if (sivStoreWidgetGenresBookView == null) {
        break missingId;
      }

      id = R.id.iv_book_view_vip;
      BookLabelView ivBookViewVip = ViewBindings.findChildViewById(rootView, id);
      if (ivBookViewVip == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.desc_text;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.score_text;
      TextView scoreText = ViewBindings.findChildViewById(rootView, id);
      if (scoreText == null) {
        break missingId;
      }

      id = R.id.book_state_text;
      TextView bookStateText = ViewBindings.findChildViewById(rootView, id);
      if (bookStateText == null) {
        break missingId;
      }

      id = R.id.views_icon;
      ImageView viewsIcon = ViewBindings.findChildViewById(rootView, id);
      if (viewsIcon == null) {
        break missingId;
      }

      id = R.id.views_text;
      TextView viewsText = ViewBindings.findChildViewById(rootView, id);
      if (viewsText == null) {
        break missingId;
      }

      id = R.id.rfl_store_widget_genres_book_view;
      FlowLayout rflStoreWidgetGenresBookView = ViewBindings.findChildViewById(rootView, id);
      if (rflStoreWidgetGenresBookView == null) {
        break missingId;
      }

      return new StoreWidgetGenresBookBinding(rootView, sivStoreWidgetGenresBookView, ivBookViewVip, nameText, descText, scoreText, bookStateText, viewsIcon, viewsText, rflStoreWidgetGenresBookView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
