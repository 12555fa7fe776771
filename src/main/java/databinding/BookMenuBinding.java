package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.ViewStub;
import com.torbedor.readnovel.vip.widget.VipEntranceView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BookMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnAddShelf;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView menuBack;

  @NonNull
  public final LinearLayout menuBottomArea;

  @NonNull
  public final ImageView menuCatalog;

  @NonNull
  public final View menuCenterArea;

  @NonNull
  public final ImageView menuModel;

  @NonNull
  public final ImageView menuMore;

  @NonNull
  public final ImageView menuSettingToggle;

  @NonNull
  public final LinearLayout menuTopArea;

  @NonNull
  public final TextView noteView;

  @NonNull
  public final View separator;

  @NonNull
  public final ViewStub stubView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final VipEntranceView vevReadMenu;

  private BookMenuBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnAddShelf, @NonNull View divider, @NonNull ImageView menuBack, @NonNull LinearLayout menuBottomArea, @NonNull ImageView menuCatalog, @NonNull View menuCenterArea, @NonNull ImageView menuModel, @NonNull ImageView menuMore, @NonNull ImageView menuSettingToggle, @NonNull LinearLayout menuTopArea, @NonNull TextView noteView, @NonNull View separator, @NonNull ViewStub stubView, @NonNull TextView subtitleView, @NonNull TextView tvDiscount, @NonNull VipEntranceView vevReadMenu) {
    this.rootView = rootView;
    this.btnAddShelf = btnAddShelf;
    this.divider = divider;
    this.menuBack = menuBack;
    this.menuBottomArea = menuBottomArea;
    this.menuCatalog = menuCatalog;
    this.menuCenterArea = menuCenterArea;
    this.menuModel = menuModel;
    this.menuMore = menuMore;
    this.menuSettingToggle = menuSettingToggle;
    this.menuTopArea = menuTopArea;
    this.noteView = noteView;
    this.separator = separator;
    this.stubView = stubView;
    this.subtitleView = subtitleView;
    this.tvDiscount = tvDiscount;
    this.vevReadMenu = vevReadMenu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.book_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_add_shelf;
      ImageView btnAddShelf = ViewBindings.findChildViewById(rootView, id);
      if (btnAddShelf == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.menu_back;
      ImageView menuBack = ViewBindings.findChildViewById(rootView, id);
      if (menuBack == null) {
        break missingId;
      }

      id = R.id.menu_bottom_area;
      LinearLayout menuBottomArea = ViewBindings.findChildViewById(rootView, id);
      if (menuBottomArea == null) {
        break missingId;
      }

      id = R.id.menu_catalog;
      ImageView menuCatalog = ViewBindings.findChildViewById(rootView, id);
      if (menuCatalog == null) {
        break missingId;
      }

      id = R.id.menu_center_area;
      View menuCenterArea = ViewBindings.findChildViewById(rootView, id);
      if (menuCenterArea == null) {
        break missingId;
      }

      id = R.id.menu_model;
      ImageView menuModel = ViewBindings.findChildViewById(rootView, id);
      if (menuModel == null) {
        break missingId;
      }

      id = R.id.menu_more;
      ImageView menuMore = ViewBindings.findChildViewById(rootView, id);
      if (menuMore == null) {
        break missingId;
      }

      id = R.id.menu_setting_toggle;
      ImageView menuSettingToggle = ViewBindings.findChildViewById(rootView, id);
      if (menuSettingToggle == null) {
        break missingId;
      }

      id = R.id.menu_top_area;
      LinearLayout menuTopArea = ViewBindings.findChildViewById(rootView, id);
      if (menuTopArea == null) {
        break missingId;
      }

      id = R.id.note_view;
      TextView noteView = ViewBindings.findChildViewById(rootView, id);
      if (noteView == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.stub_view;
      ViewStub stubView = ViewBindings.findChildViewById(rootView, id);
      if (stubView == null) {
        break missingId;
      }

      id = R.id.subtitle_view;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.tv_discount;
      TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.vev_read_menu;
      VipEntranceView vevReadMenu = ViewBindings.findChildViewById(rootView, id);
      if (vevReadMenu == null) {
        break missingId;
      }

      return new BookMenuBinding((LinearLayout) rootView, btnAddShelf, divider, menuBack, menuBottomArea, menuCatalog, menuCenterArea, menuModel, menuMore, menuSettingToggle, menuTopArea, noteView, separator, stubView, subtitleView, tvDiscount, vevReadMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
