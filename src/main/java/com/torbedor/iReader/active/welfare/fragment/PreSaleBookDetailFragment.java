/*
 * Shows one pre-sale book's detail page with a campaign banner, book information and an order
 * button. onViewCreated binds the views, then reads an id and a book id from the arguments and
 * hands them to a presenter that loads the data and calls onDataLoaded. The order button is
 * clickable only when the loaded status is false; after that click the presenter's orderPreSale
 * runs. When the arguments are missing, no presenter is created and the page keeps its empty
 * layout.
 */
package com.torbedor.iReader.active.welfare.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.active.bean.PreSaleInfoBean;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.fragment.CommonViewFragment;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import presenter.PreSaleBookDetailPresenter;

import app.analytics.UMengEvents;

import app.store2.ImageUtil;

public class PreSaleBookDetailFragment extends CommonViewFragment<PreSaleInfoBean> {

   /**
    * Argument keys that onViewCreated reads with getString; both values go unchanged to the
    * presenter.
    */
   public static final String KEY_ID = "id";
   public static final String KEY_BOOK_ID = "book_id";

   public ZYTitleBar titleBar;
   public ImageView headImage;
   public TextView headText;
   public TextView contentText;
   public TextView saleTimeText;
   public ImageView coverImage;
   public TextView bookNameText;
   public TextView authorText;
   public TextView descText;
   public TextView upTimeText;
   public TextView orderButton;

   public PreSaleBookDetailPresenter presenter;

   /**
    * Leaves the button in the same state as a loaded status of true: disabled, showing
    * pre_sale_btn_1, with no click handler.
    */
   public void disableOrderButton() {
      orderButton.setEnabled(false);
      orderButton.setText(R.string.pre_sale_btn_1);
      orderButton.setOnClickListener(null);
   }

   @Override
   public String getPageName() {
      return null;
   }

   @Nullable
   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      // The inflated view is kept and returned again on later calls. Because it is inflated with a
      // null parent, no container layout params are worked out for its root here.
      if (rootView == null) {
         rootView = inflater.inflate(R.layout.pre_sale_layout, null);
      }
      return rootView;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Must run before the presenter is created, because onDataLoaded writes into the view fields
      // that this call looks up.
      initViews();

      Bundle args = getArguments();
      if (args != null) {
         String id = args.getString(KEY_ID);
         String bookId = args.getString(KEY_BOOK_ID);
         // Created only here, so the order click handler, which is attached only from
         // onDataLoaded, always finds a presenter.
         presenter = new PreSaleBookDetailPresenter(this, id, bookId);
         presenter.loadPreSaleInfo();
      }
   }

   @Override
   public void onDataLoaded(final PreSaleInfoBean data) {
      ImageUtil.loadIcon(headImage, data.getTitle_pic());
      headText.setText(data.getTitle());
      contentText.setText(data.getDesc());
      // Joins the active-time label, the formatted start month-day, a dash string and the
      // formatted end month-day.
      String saleTime = APP.getString(R.string.text_active_time) + Util.getFormatMonthDay(data.getStart_time()) + "———" + Util.getFormatMonthDay(data.getEnd_time());
      saleTimeText.setText(saleTime);

      //book image
      ImageUtil.loadIcon(coverImage, data.getPic());
      bookNameText.setText(data.getBook_name());
      authorText.setText(APP.getString(R.string.book_detail_author) + data.getBook_author());
      descText.setText(data.getBookdescription());
      // The up-time line uses start_time, the same value as the start of the sale period above.
      upTimeText.setText(APP.getString(R.string.book_detail_up_time) + Util.getFormatMonthDay(data.getStart_time()));

      if (data.isStatus()) {
         orderButton.setText(R.string.pre_sale_btn_1);
         orderButton.setOnClickListener(null);
         orderButton.setEnabled(false);
      } else {
         orderButton.setText(R.string.pre_sale_btn_0);
         // data is final so this listener can read its id and book name for the analytics event
         // when clicked.
         orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               BEvent.umEvent("activity_operation", UMengEvents.toParamMap(
                       "operation", "click_pre_sale_button",
                       "activity_id", String.valueOf(data.getId()),
                       "activity_name", data.getBook_name()));
               presenter.orderPreSale();
            }
         });
      }
   }

   private void initViews() {
      // Logs a page_show event each time the views are bound, which is once per onViewCreated.
      BEvent.umEvent("page_show", UMengEvents.toParamMap(
              "page_name", "pre_sale_page_info"));
      titleBar = rootView.findViewById(R.id.public_title);
      titleBar.applyDefaultStyle();
      titleBar.setTitleRes(R.string.pre_sale_title);
      // The back icon on the title bar closes the page through closeOnBack.
      titleBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            closeOnBack();
         }
      });

      headImage = rootView.findViewById(R.id.iv_head);
      headText = rootView.findViewById(R.id.tv_head);
      contentText = rootView.findViewById(R.id.tv_pre_content);
      saleTimeText = rootView.findViewById(R.id.tv_pre_sale_time);
      coverImage = rootView.findViewById(R.id.iv_pre_sale_cover);
      bookNameText = rootView.findViewById(R.id.tv_pre_sale_book_name);
      authorText = rootView.findViewById(R.id.tv_pre_sale_author);
      descText = rootView.findViewById(R.id.tv_pre_sale_des);
      orderButton = rootView.findViewById(R.id.pre_sale_order_btn);
      upTimeText = rootView.findViewById(R.id.tv_book_pre_sale_time);
   }
}
