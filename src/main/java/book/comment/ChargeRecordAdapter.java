/*
 * Feeds a pinned-section list with charge records grouped under category headers. setItems
 * regroups the incoming records and puts a synthetic header bean of type 1 before each group,
 * while record rows carry type 0. getItemViewType returns that type, which must stay within the
 * two declared view types, and type 1 headers are the rows the list pins. getView inflates a
 * layout per type, keeps the holder in the view tag, and fills record rows with date, source label
 * and amount.
 */
package book.comment;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbedor.iReader.nativeBookStore.model.ChargeItemBean;
import com.torbedor.iReader.ui.extension.view.CustomFontTextView;
import com.torbedor.iReader.ui.extension.view.PinnedSectionListView;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class ChargeRecordAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    public List<ChargeItemBean> items = new ArrayList<>();
    public Context context;

    public ChargeRecordAdapter(Context context) {
        this.context = context;
    }

    /*
     * 按分类分组，每组前插入一个分类标题项
     */
    private List<ChargeItemBean> groupByCategory(List<ChargeItemBean> list) {
        // LinkedHashMap keeps categories in first-seen order. For input [A1, B1, A2] the result is
        // header A, A1, A2, header B, B1, so records of one category are pulled together even when
        // the input interleaves them.
        LinkedHashMap<String, List<ChargeItemBean>> group = new LinkedHashMap<>();
        for (ChargeItemBean al : list) {
            // A null category is a valid map key, so records without a category form their own
            // group, whose header carries a null category.
            List<ChargeItemBean> dir = group.get(al.getCategory());
            if (dir != null) {
                dir.add(al);
            } else {
                dir = new ArrayList<>();
                dir.add(al);
                group.put(al.getCategory(), dir);
            }
        }

        // The capacity is only a starting size; the list grows past it when there are more than
        // ten categories.
        List<ChargeItemBean> listResult = new ArrayList<>(list.size() + 10);

        Set<String> keys = group.keySet();
        for (String s : keys) {
            // Each header is a fresh bean with only type and category set; all other fields keep
            // whatever the no-argument constructor gives.
            ChargeItemBean bean = new ChargeItemBean();
            bean.setType(1);
            bean.setCategory(s);

            List<ChargeItemBean> categoryList = group.get(s);
            if (categoryList != null) {
                // The header goes into the grouped list at index 0, so it comes before its records
                // when the group is appended.
                categoryList.add(0, bean);
                listResult.addAll(categoryList);
            }
        }
        return listResult;
    }

    public void setItems(List<ChargeItemBean> items) {
        // Groups items
        this.items = groupByCategory(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ChargeItemBean getItem(int position) {
        return items.get(position);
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
        // Types come straight from the beans: records are expected to carry 0, and headers get 1
        // from the grouping, matching the two view types declared above.
        return items.get(position).getType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChargeViewHolder holderRecord = null;
        DateViewHolder holderDate = null;
        // A recycled convertView is reused as is. The list only passes back views of the same view
        // type, so its tag holds the matching holder kind.
        ChargeItemBean bean = items.get(position);
        if (convertView == null) {
            switch (bean.getType()) {
                case 0:
                    convertView = LayoutInflater.from(context).inflate(R.layout.charge_record_item_layout,
                            parent, false);
                    holderRecord = new ChargeViewHolder(convertView);
                    convertView.setTag(holderRecord);
                    break;
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.charge_record_item_date_layout,
                            parent, false);
                    holderDate = new DateViewHolder(convertView);
                    convertView.setTag(holderDate);
                default:
                    break;
            }

        }

        // Reached only when a new view was needed and the bean's type was neither 0 nor 1; an
        // empty view is returned instead of casting a missing tag.
        if (convertView == null) {
            return new View(context);
        }
        switch (bean.getType()) {
            case 0:
                holderRecord = (ChargeViewHolder) convertView.getTag();
                holderRecord.dateText.setText(bean.getDate());
                // Type-name code 36 selects the charge_recoder label; every other code falls back
                // to the generic other label.
                if(bean.getTypeName() == 36){
                    holderRecord.nameText.setText(context.getResources().getString(R.string.charge_recoder));
                }else{
                    holderRecord.nameText.setText(context.getResources().getString(R.string.setting_title_group_other));
                }

                holderRecord.valueText.setText(bean.getFontText());
                break;
            case 1:
                holderDate = (DateViewHolder) convertView.getTag();
                holderDate.dateLabel.setText(bean.getCategory());
                break;
            default:
                break;
        }

        return convertView;
    }

    public class ChargeViewHolder {

        public TextView nameText;// 来源
        public TextView dateText;// 日期
        public CustomFontTextView valueText;// 点数

        public ChargeViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.tv_charge_name);
            dateText = (TextView) view.findViewById(R.id.tv_charge_date);
            valueText = (CustomFontTextView) view.findViewById(R.id.tv_charge_value);
            // Value text is end-aligned and given the two size arguments 23 and 21 once, when the
            // holder is created.
            valueText.setTextGravity(Gravity.END);
            valueText.setTextSizes(23, 21);
        }

    }

    public class DateViewHolder {

        public TextView dateLabel;// 日期

        public DateViewHolder(View view) {
            dateLabel = (TextView) view.findViewById(R.id.tv_label_recoder_date);
        }
    }
}
