/*
 * Feeds an AutoCompleteTextView with email suggestions built from a fixed list of domains. The
 * filter's performFiltering takes the text typed so far and keeps the domains that start with
 * whatever follows the first '@'. publishResults then stores those domains in suggestions and the
 * local part in userName. getItem joins userName and a domain into a full address, and getView
 * displays it. attachTo builds the domain list, sizes the dropdown and installs a new adapter on
 * the view.
 */
package app.login;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that suggests email domains for an AutoCompleteTextView.
 */

public class EmailSuffixAdapter extends BaseAdapter implements Filterable {

    /**
     * Domains matched by the last filtering pass; publishResults replaces the whole list rather
     * than editing it.
     */
    public List<String> suggestions = new ArrayList<String>();
    /**
     * Full candidate list given at construction and read by every filtering pass.
     */
    public List<String> domains;
    /**
     * Created lazily by getFilter and reused after that.
     */
    public Filter       filter;
    /**
     * Local part of the address, set by publishResults; it stays empty until the first result is
     * published.
     */
    public String       userName = "";

    public static class ViewHolder {
        public TextView text;
    }

    public EmailSuffixAdapter(List<String> domains) {
        this.domains = domains;
    }

    @Override
    public int getCount() {
        return suggestions == null ? 0 : suggestions.size();
    }

    @Override
    public Object getItem(int position) {
        return userName + "@" + suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Only new rows are inflated and get a holder; recycled rows reuse the holder kept in
        // their tag, which avoids another findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(APP.getAppContext()).inflate(R.layout.account_auto_complete_item_layout, null);
            vh = new ViewHolder();
            vh.text = (TextView) convertView.findViewById(R.id.auto_complete_text);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        String suggestion = (String) getItem(position);
        vh.text.setText(suggestion);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new SuffixFilter();
        }
        return filter;
    }

    public class SuffixFilter extends Filter {

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Unchecked cast; performFiltering always stores a List<String> in results.values.
            suggestions = (List<String>) results.values;
            if (constraint != null) {
                String tempName = constraint.toString();
                // "kim@gm" splits into ["kim", "gm"], so userName is "kim", and "@gm" gives "". A
                // bare "@" splits into an empty array, which takes the else branch.
                if (tempName.contains("@")) {
                    String[] names = tempName.split("@");
                    if (names != null && names.length > 0) {
                        userName = names[0];
                    } else {
                        userName = "";
                    }
                } else {
                    // With no '@' yet, the whole text is treated as the local part.
                    userName = tempName;
                }
            }
            // A zero count marks the data as invalid, not merely changed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            String prefix = constraint.toString();
            // Narrowing happens only when at least one character follows the '@'. Both "kim" and
            // "kim@" fall to the else branch and are offered every domain.
            if (prefix.contains("@") && prefix.indexOf("@") != prefix.length() - 1) {
                int index = prefix.indexOf("@");
                if (index >= 0 && index < prefix.length() - 1) {
                    // Example: "kim@ho" leaves the prefix "ho", which matches only "hotmail.com".
                    // Matching is case-sensitive and uses the first '@'.
                    prefix = prefix.substring(index + 1);
                    List<String> filtered = new ArrayList<String>();
                    for (String domain : domains) {
                        if (domain.startsWith(prefix)) {
                            filtered.add(domain);
                        }
                    }
                    results.values = filtered;
                    results.count = filtered.size();
                } else {
                    results.values = new ArrayList<String>();
                    results.count = 0;
                }
            } else {
                // Copies the list so that suggestions never aliases domains.
                List<String> newValues = new ArrayList<String>(domains);
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }
    }

    /**
     * Attach email suffix to a AutoCompleteTextView.
     *
     * @param acTextView
     */
    public static EmailSuffixAdapter attachTo(AutoCompleteTextView acTextView) {
        // A null view gets no adapter, and the caller receives null.
        if (acTextView == null) {
            return null;
        }
        // Insertion order is the order shown in the dropdown when no prefix narrows it.
        List<String> suffixes = new ArrayList<String>();
        suffixes.add("naver.com");
        suffixes.add("hanmail.net");
        suffixes.add("nate.com");
        suffixes.add("gmail.com");
        suffixes.add("daum.net");
        suffixes.add("hotmail.com");
        suffixes.add("lycos.co.kr");
        suffixes.add("korea.com");
        suffixes.add("empal.com");
        suffixes.add("dreamwiz.com");
        acTextView.setDropDownHorizontalOffset(Util.dipToPixel(APP.getAppContext(), 3));
        acTextView.setDropDownWidth(DeviceInfor.DisplayWidth() - Util.dipToPixel(APP.getAppContext(), 18) * 2);
        EmailSuffixAdapter adapter = new EmailSuffixAdapter(suffixes);
        acTextView.setAdapter(adapter);
        return adapter;
    }
}
