/*
 * View binding for layout book_store: the book store's toolbar (search, reward, VIP and language
 * entries) above the channel tab strip.
 */
package storeview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.vip.widget.VipEntranceView;
import com.torbedor.ui.widget.magicindicator.MagicIndicator;

public final class BookStoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bookStoreSearchLl;

  @NonNull
  public final LinearLayout bookStoreRewardLl;

  @NonNull
  public final VipEntranceView vevBookStore;

  @NonNull
  public final LinearLayout languageLl;

  @NonNull
  public final TextView languageName;

  @Nullable
  public final View normalAuditView;

  @Nullable
  public final View safeAuditView;

  @NonNull
  public final FrameLayout indicatorContainer;

  @NonNull
  public final MagicIndicator tab;

  private BookStoreBinding(ConstraintLayout rootView, LinearLayout bookStoreSearchLl, LinearLayout bookStoreRewardLl, VipEntranceView vevBookStore, LinearLayout languageLl, TextView languageName, View normalAuditView, View safeAuditView, FrameLayout indicatorContainer, MagicIndicator tab) {
    this.rootView = rootView;
    this.bookStoreSearchLl = bookStoreSearchLl;
    this.bookStoreRewardLl = bookStoreRewardLl;
    this.vevBookStore = vevBookStore;
    this.languageLl = languageLl;
    this.languageName = languageName;
    this.normalAuditView = normalAuditView;
    this.safeAuditView = safeAuditView;
    this.indicatorContainer = indicatorContainer;
    this.tab = tab;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.book_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookStoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.book_store_search_ll;
      LinearLayout bookStoreSearchLl = ViewBindings.findChildViewById(rootView, id);
      if (bookStoreSearchLl == null) {
        break missingId;
      }

      id = R.id.book_store_reward_ll;
      LinearLayout bookStoreRewardLl = ViewBindings.findChildViewById(rootView, id);
      if (bookStoreRewardLl == null) {
        break missingId;
      }

      id = R.id.vev_book_store;
      VipEntranceView vevBookStore = ViewBindings.findChildViewById(rootView, id);
      if (vevBookStore == null) {
        break missingId;
      }

      id = R.id.language_ll;
      LinearLayout languageLl = ViewBindings.findChildViewById(rootView, id);
      if (languageLl == null) {
        break missingId;
      }

      id = R.id.language_name;
      TextView languageName = ViewBindings.findChildViewById(rootView, id);
      if (languageName == null) {
        break missingId;
      }

      View normalAuditView = ViewBindings.findChildViewById(rootView, R.id.normal_audit_view);

      View safeAuditView = ViewBindings.findChildViewById(rootView, R.id.safe_audit_view);

      id = R.id.indicator_container;
      FrameLayout indicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (indicatorContainer == null) {
        break missingId;
      }

      id = R.id.tab;
      MagicIndicator tab = ViewBindings.findChildViewById(rootView, id);
      if (tab == null) {
        break missingId;
      }

      return new BookStoreBinding((ConstraintLayout) rootView, bookStoreSearchLl, bookStoreRewardLl, vevBookStore, languageLl, languageName, normalAuditView, safeAuditView, indicatorContainer, tab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
