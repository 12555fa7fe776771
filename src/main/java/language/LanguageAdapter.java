package language;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torbedor.read.R;

import java.util.List;

/**
 * Lists languages (or regions) with a radio mark on the selected row.
 */
public class LanguageAdapter extends BaseAdapter {

    protected final Context context;
    protected final List<LanguageItem> items;
    private int selectedPosition = -1;

    public LanguageAdapter(Context context, List<LanguageItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.language_item, parent, false);
        }
        LanguageItem item = items.get(position);
        TextView name = view.findViewById(R.id.tv_language);
        RadioButton select = view.findViewById(R.id.rb_select);
        name.setText(item.getName());
        select.setChecked(position == selectedPosition);
        select.setClickable(false);
        select.setFocusable(false);
        return view;
    }
}
