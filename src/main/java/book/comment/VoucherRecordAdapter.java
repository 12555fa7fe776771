/*
 * Feeds a pinned-section list with voucher records. The list is either replaced wholesale by
 * setItems or extended page by page through addData. Each bean's type picks the row layout: 0 for
 * a voucher card, 1 for a date row. Voucher cards show the received and expiry times, a
 * plus-prefixed value in a font loaded from assets, and a title chosen from the gift type. The use
 * status sets the status text, colours and background, and holders live in the view tags so
 * recycled rows are refilled rather than inflated again.
 */
package book.comment;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbedor.iReader.nativeBookStore.model.VoucherItemBean;
import com.torbedor.iReader.ui.extension.view.PinnedSectionListView;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

public class VoucherRecordAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter{
	
	
	public List<VoucherItemBean> items = new ArrayList<>();
	public Context context;
	public Typeface typeface;
	
	public VoucherRecordAdapter(Context context){
		this.context = context;
		// The font is loaded once per adapter and shared by every value view its holders create.
		typeface = Typeface.createFromAsset(context.getAssets(), "CherryDin.OTF");
	}

	/** Appends the next page of vouchers and redraws the list. */
	public void addData(List<VoucherItemBean> data) {
		// A null page adds nothing but still triggers a redraw.
		if (data != null) {
			items.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Must return 0 or 1 to stay below the two types declared by getViewTypeCount.
		return items.get(position).getType();
	}
	
	@Override
	public boolean isItemViewTypePinned(int viewType) {
        return viewType == -1;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		VoucherViewHolder holder = null;
		DateViewHolder holderDate = null;
		VoucherItemBean bean = items.get(position);
		// A new row is inflated only when the list offers no recycled view of this type.
		if(convertView == null){
			switch (bean.getType()) {
			case 0:
				convertView = LayoutInflater.from(context).inflate(R.layout.voucher_list_item_layout, parent, false);
				holder = new VoucherViewHolder(convertView);
				convertView.setTag(holder);
				break;
			case 1:
				convertView = LayoutInflater.from(context).inflate(R.layout.voucher_record_item_date_layout, parent, false);
				holderDate = new DateViewHolder(convertView);
				convertView.setTag(holderDate);
			default:
				break;
			}
			
		}
		
		switch (bean.getType()) {
		case 0:
			// The holder is taken from the tag whether the view is new or recycled, so each field
			// set below overwrites values left by the previous row.
			holder = (VoucherViewHolder) convertView.getTag();
			// Labels are joined directly to the bean values; for example, the get-time label is
			// followed by the available date with no separator added.
			holder.availableDateText.setText(context.getResources().getString(R.string.voucher_get_time) +  bean.getAvailableDate());
			holder.unavailableDateText.setText(context.getResources().getString(R.string.voucher_expired_time) +  bean.getExpirationTime());
			// A value of 5 is shown as +5.
			holder.valueText.setText("+" + String.valueOf(bean.getValue()));
			// Gift type codes map to title strings. Code 57 shares the type-4 title, and any code
			// not listed shows the generic other title.
			switch (bean.getGiftType()) {
			case 1:
				holder.titleText.setText(R.string.voucher_type_1);
				break;
			case 4:
				holder.titleText.setText(R.string.voucher_type_4);
				break;
			case 8:
				holder.titleText.setText(R.string.voucher_type_8);
				break;
			case 10:
				holder.titleText.setText(R.string.voucher_type_10);
				break;
			case 33:
				holder.titleText.setText(R.string.voucher_type_33);
				break;
			case 38:
				holder.titleText.setText(R.string.voucher_type_38);
				break;
			case 41:
				holder.titleText.setText(R.string.voucher_type_41);
				break;
			case 53:
				holder.titleText.setText(R.string.voucher_type_53);
				break;
			case 57:
				holder.titleText.setText(R.string.voucher_type_4);
				break;
			case 78:
				holder.titleText.setText(R.string.ad_gift);
				break;
			case 79:
				holder.titleText.setText(R.string.voucher_type_79);
				break;

			default:
				holder.titleText.setText(R.string.setting_other);
				break;
			}
			// Statuses 1 and 3 use the available background and colours, and statuses 2 and 4 use
			// the expired ones. Any other status sets none of these, so a recycled view keeps what
			// its previous row set.
			switch (bean.getUseStatus()) {
			case 1:
				holder.useText.setText(R.string.voucher_status_1);
				holder.useText.setTextColor(context.getResources().getColor(R.color.md_text_color));
				holder.contentView.setBackgroundResource(R.drawable.bg_item_vouncher_available);
				holder.valueText.setTextColor(context.getResources().getColor(R.color.voucher_status_able));
				break;
			case 2:
				holder.useText.setText(R.string.voucher_status_2);
				holder.useText.setTextColor(context.getResources().getColor(R.color.voucher_status_disable));
				holder.contentView.setBackgroundResource(R.drawable.bg_item_vouncher_expired);
				holder.valueText.setTextColor(context.getResources().getColor(R.color.voucher_status_disable));
				break;
			case 3:
				holder.useText.setText(R.string.voucher_status_3);
				holder.useText.setTextColor(context.getResources().getColor(R.color.md_text_color));
				holder.contentView.setBackgroundResource(R.drawable.bg_item_vouncher_available);
				holder.valueText.setTextColor(context.getResources().getColor(R.color.voucher_status_able));
				break;
			case 4:
				holder.useText.setText(R.string.voucher_status_4);
				holder.useText.setTextColor(context.getResources().getColor(R.color.voucher_status_disable));
				holder.contentView.setBackgroundResource(R.drawable.bg_item_vouncher_expired);
				holder.valueText.setTextColor(context.getResources().getColor(R.color.voucher_status_disable));
				break;
			default:
				break;
			}
			break;
		case 1:
			holderDate = (DateViewHolder) convertView.getTag();
			// Date rows show the bean's available-date field as their label.
			holderDate.dateText.setText(bean.getAvailableDate());
			break;
		default:
			break;
		}
		
		return convertView;
	}
	
	public class VoucherViewHolder {

		public TextView availableDateText;// 可用时间
		public TextView unavailableDateText;// 到期时间
		public TextView titleText;
		
		public TextView valueText;//面值
		public TextView useText;
		
		public View contentView;

		public VoucherViewHolder(View view) {
			contentView = view.findViewById(R.id.content);
			availableDateText = (TextView) view.findViewById(R.id.tv_voucher_available_date);
			unavailableDateText = (TextView) view.findViewById(R.id.tv_task_unavailable_date);
			titleText = (TextView) view.findViewById(R.id.tv_voucher_title);
			valueText = (TextView) view.findViewById(R.id.vouncher_value);
			useText = (TextView) view.findViewById(R.id.vouncher_to_use);
			// The asset font is applied only when the inflated view reports no typeface.
			if(valueText.getTypeface() == null){
				valueText.setTypeface(typeface);
			}
		}
	}
	
	public class DateViewHolder{
		
		public TextView dateText;
		
		public DateViewHolder(View view) {
			dateText = (TextView) view.findViewById(R.id.tv_voucher_record_date);
		}
	}
	/**
	 * 刷新数据列表。
	 * 
	 * @param items
	 */
	public void setItems(List<VoucherItemBean> items) {
		// The caller's list is adopted without copying, so a later addData appends into that same
		// list.
		this.items = items;
		notifyDataSetChanged();
	}

}
