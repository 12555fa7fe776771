/*
 * Backs a file-browser list that mixes letter label rows with file and folder rows, and keeps a
 * running checkedCount of selected entries. Selection changes go through sendSelectionMessage,
 * which posts code 808 with the count in arg1 to the supplied Handler; the same Handler also
 * schedules the shake animation of the highlighted row. Methods that replace or edit the list
 * reset or adjust the count, and most then call notifyDataSetChanged so the list re-runs getView.
 * The chosen sort order is stored under the preference key fileSortType, and sortItems does
 * nothing when the request already matches it.
 */
package filebrowser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileListAdapter extends BaseAdapter {
    public LayoutInflater inflater = null;
    /**
     * Number of selected entries, kept in step by each selection method rather than derived from
     * items; recountSelected rebuilds it from the selected flags.
     */
    public int checkedCount;
    public Handler handler;
    /**
     * The adapter edits this list in place by sorting and removing entries, so any caller holding
     * the same ArrayList sees those changes.
     */
    public ArrayList<BookEntry> items;
    /**
     * File name, not path, of the row to highlight; getView compares it with
     * bookEntry.file.getName().
     */
    public String highlightName;


    public FileListAdapter(Handler handler, ArrayList<BookEntry> items,
                           String curPath) {
        this.items = items;
        this.handler = handler;
        inflater = (LayoutInflater) APP.getCurrActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        checkedCount = 0;
        highlightName = curPath;
    }

    public void removeItem(BookEntry f) {
        if (items != null && f != null) {
            items.remove(f);
            notifyDataSetChanged();
        }
    }

    public boolean isAllSelected() {
        // Compares against countSelectable(), which counts files that are not labels, folders or
        // already included; e.g. 3 such files with 3 checked gives true, and an empty list with
        // nothing checked also gives true because 0 equals 0.
        return checkedCount == countSelectable();
    }

    public void removeLabelItems() {
        if (items == null) {
            return;
        }
        // The index advances only when nothing was removed, so runs of adjacent labels are all
        // removed, e.g. [L, L, x] removes index 0 twice and then keeps x; no refresh is triggered
        // here.
        for (int i = 0; items != null && i < items.size(); ) {
            BookEntry item = items.get(i);
            if (item.isLabel()) {
                items.remove(i);
            } else {
                i++;
            }
        }
    }

    public void selectAll() {
        // Rebuilds the count from zero while marking each selectable, not-included entry selected
        // and clearing every other flag; on a null or empty list only the count is zeroed and no
        // message is sent.
        checkedCount = 0;
        if (items != null && items.size() > 0) {
            int N = items.size();
            for (int i = 0; i < N; i++) {
                BookEntry item = items.get(i);
                if (item.isSelectable() && !item.included) {
                    item.selected = true;
                    checkedCount++;
                } else {
                    item.selected = false;
                }
            }
            sendSelectionMessage();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public BookEntry getItem(int position) {
        return null == items ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two row kinds: 0 for file or folder rows and 1 for label rows; every entry's viewType
        // must be one of these, because the framework requires view types below
        // getViewTypeCount().
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With no list this reports the label type, but getCount() is then 0, so no row asks for
        // it.
        return null == items ? 1 : items.get(position).viewType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Records whether a view was freshly inflated, so the shake runs only for new views and
        // not every time a recycled view is rebound.
        boolean isNew = false;
        if (convertView == null)
            isNew = true;

        LabelHolder holder;

        int type = getItemViewType(position);
        switch (type) {
            case 0:
                if (convertView == null) {
                    final ItemHolder item = new ItemHolder();
                    convertView = inflater.inflate(R.layout.file_browser_edititem, null);
                    item.name = convertView.findViewById(com.torbedor.read.R.id.text);
                    item.icon = convertView.findViewById(com.torbedor.read.R.id.icon);
                    item.typeText = convertView.findViewById(R.id.item_type);
                    item.sizeText = convertView.findViewById(R.id.item_size);
                    item.checkBox = convertView.findViewById(R.id.selectBox);
                    item.includeText = convertView.findViewById(R.id.tvinclude);
                    convertView.setTag(item);
                }

                // A recycled view of type 0 always carries an ItemHolder, because the framework
                // hands back only views of the same view type.
                ItemHolder item = (ItemHolder) convertView.getTag();
                final BookEntry bookEntry = item.item = getItem(position);
                convertView.setTag(item);
                final int iconRes;
                if (bookEntry.isFolder()) {
                    iconRes = R.drawable.file_type_folder;
                } else {
                    iconRes = getFileIconRes(bookEntry);
                }
                item.icon.setImageResource(iconRes);
                item.name.setText(bookEntry.name);
                // The highlight applies only to entries with a File whose name equals
                // highlightName; every other row gets its colour reset, because a recycled view
                // keeps the colour of the row it last showed.
                if (bookEntry.file != null && !!!StringUtil.isEmpty(highlightName) && highlightName.equals(bookEntry.file.getName())) {
                    item.name.setTextColor(convertView.getContext().getResources().getColor(R.color.barcode_corner_color));
                    if (isNew) {
                        final View anchorView = convertView;
                        // The shake starts on the row view 500 ms later through the adapter's
                        // handler.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                anchorView.startAnimation(AnimationUtils.loadAnimation(anchorView.getContext(), R.anim.shake));
                            }
                        }, 500);
                    }
                } else {
                    item.name.setTextColor(0xff333333);
                }
                if (bookEntry.isFile()) {
                    item.typeText.setVisibility(View.VISIBLE);
                    item.sizeText.setVisibility(View.VISIBLE);
                    item.typeText.setText(bookEntry.typeName);

                    String size = Util.getFileSizeFormatStr(bookEntry.sizeOrCount);
                    // An empty formatted size is shown as 0B.
                    if (size.equals("")) {
                        size = "0B";
                    }
                    item.sizeText.setText(size);
                    // Entries that are already included hide the checkbox and show the included
                    // text instead, so they cannot be checked from this row.
                    if (bookEntry.included) {
                        item.checkBox.setVisibility(View.INVISIBLE);
                        item.includeText.setVisibility(View.VISIBLE);
                    } else {
                        item.checkBox.setVisibility(View.VISIBLE);
                        item.includeText.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Folder rows reuse the type text for a count, formatted as the number, a
                    // space and the localized item word, e.g. sizeOrCount 12 gives 12 followed by
                    // that word; their checkbox and included text are hidden.
                    item.sizeText.setVisibility(View.GONE);
                    item.typeText.setText(String.format("%d %s", bookEntry.sizeOrCount, APP.getString(R.string.item)));
                    item.checkBox.setVisibility(View.INVISIBLE);
                    item.includeText.setVisibility(View.INVISIBLE);
                }

                // setChecked does not call the OnClickListener, so rebinding a recycled row never
                // changes checkedCount; the listener is replaced on each bind so it acts on this
                // row's entry.
                item.checkBox.setChecked(bookEntry.selected);
                item.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap flips the flag, moves checkedCount by one and reports the new
                        // count; no refresh is needed because the checkbox already shows the new
                        // state.
                        bookEntry.selected = !bookEntry.selected;
                        if (bookEntry.selected) {
                            checkedCount++;
                        } else {
                            checkedCount--;
                        }
                        sendSelectionMessage();
                    }
                });
                break;

            case 1:
                if (convertView == null) {
                    holder = new LabelHolder();
                    convertView = inflater
                            .inflate(R.layout.file_browser_label_layout, null);
                    holder.labelText = convertView.findViewById(R.id.file_list_label_text);
                    convertView.setTag(holder);
                } else {
                    holder = (LabelHolder) convertView.getTag();
                }
                holder.item = getItem(position);
                convertView.setTag(holder);
                // Label rows show only the entry's label text.
                holder.labelText.setText(holder.item.label);
                break;
        }
        return convertView;
    }

    public void deselectAll() {
        // Clears every entry's selected flag, zeroes the count, reports it and refreshes; a null
        // or empty list is left untouched and no message is sent.
        if (items != null && items.size() > 0) {
            int N = items.size();
            for (int i = 0; i < N; i++) {
                BookEntry item = items.get(i);
                if (item.isSelectable() && !item.included) {
                    item.selected = false;
                } else {
                    item.selected = false;
                }
            }
            checkedCount = 0;
            sendSelectionMessage();
            notifyDataSetChanged();
        }
    }

    public void recountSelected() {
        checkedCount = 0;
        if (items != null && items.size() > 0) {
            int N = items.size();
            for (int i = 0; i < N; i++) {
                BookEntry item = items.get(i);
                // Counts only entries that are both selected and selectable, then reports and
                // refreshes; a null or empty list keeps the count at zero without a message.
                if (item.selected && item.isSelectable()) {
                    checkedCount++;
                }
            }
            sendSelectionMessage();
            notifyDataSetChanged();
        }
    }

    /**
     * 获得图标
     */
    private int getFileIconRes(BookEntry item) {
        if (item == null) {
            return 0;
        }
        int iconRes = 0;
        // Picks a drawable by numeric type: a null entry, or type 3, leaves 0, meaning no icon
        // resource; types 8 and 11 share the ebk icon, and any type without a case falls back to
        // the txt icon.
        switch (item.type) {
            case 2:
                iconRes = R.drawable.file_type_chm;
                break;
            case 3:
                // 不设置图标
                break;
            case 5:
                iconRes = R.drawable.file_type_umd;
                break;
            case 8:
            case 11:
                iconRes = R.drawable.file_type_ebk;
                break;
            case 10:
                iconRes = R.drawable.file_type_epub;
                break;
            case 12:
                iconRes = R.drawable.file_type_pdf;
                break;
            case 13:
                iconRes = R.drawable.file_type_doc;
                break;
            case 14:
                iconRes = R.drawable.file_type_docx;
                break;
            case 15:
                iconRes = R.drawable.file_type_wps;
                break;
            case 16:
                iconRes = R.drawable.file_type_xls;
                break;
            case 17:
                iconRes = R.drawable.file_type_xlsx;
                break;
            case 18:
                iconRes = R.drawable.file_type_et;
                break;
            case 19:
                iconRes = R.drawable.file_type_ppt;
                break;
            case 20:
                iconRes = R.drawable.file_type_pptx;
                break;
            case 21:
                iconRes = R.drawable.file_type_dps;
                break;
            case 22:
                iconRes = R.drawable.file_type_mobi;
                break;
            default:
                iconRes = R.drawable.file_type_txt;
                break;
        }
        return iconRes;

    }

    public void setItems(ArrayList<BookEntry> items) {
        // Replaces the list and zeroes the count without a refresh or message; setItemsAndRefresh
        // does the same and also refreshes, and entries in the new list keep whatever selected
        // flags they carry.
        this.items = items;
        this.checkedCount = 0;
    }

    public String getHighlightName() {
        return this.highlightName;
    }

    public void resetItems(ArrayList<BookEntry> items) {
        this.items = items;
        this.checkedCount = 0;
    }

    public void setItemsAndRefresh(ArrayList<BookEntry> items) {
        this.items = items;
        this.checkedCount = 0;
        notifyDataSetChanged();
    }

    public static class ItemHolder {
        public TextView name, typeText, sizeText, detailText, timeText, includeText;
        public ImageView icon;
        public CheckBox checkBox;
        public BookEntry item;
    }

    public void setHighlightName(String name) {
        highlightName = name;
    }

    public static class LabelHolder {
        public TextView labelText;
        public CheckBox checkBox;
        public BookEntry item;
    }


    public void addItem(BookEntry item) {
        if (item == null) {
            return;
        }
        // Creates the list on first use; the entry is appended at the end with no label, and the
        // count is unchanged.
        if (items == null) {
            items = new ArrayList<BookEntry>();
        }
        items.add(item);
        notifyDataSetChanged();
    }

    public void deleteItem(BookEntry item) {
        if (item == null) {
            return;
        }
        // Removes the entry, and any label it would leave empty; if the entry was selected, the
        // count drops by one and is reported.
        removeItemAndDivider(item);
        if (item.selected) {
            checkedCount--;
            sendSelectionMessage();
        }
        notifyDataSetChanged();
    }

    public void removeItemAndDivider(BookEntry item) {
        if (items == null) {
            return;
        }
        // Also removes the label before item when it would be left with no entries. Example: in
        // [A, x, B, y], deleting x at index 1 finds labels at 0 and 2, so it removes index 1 and
        // then index 0, leaving [B, y]; deleting y, the last entry after label B, also removes B.
        // The higher index goes first so the lower index still points at the label.
        int pos = items.indexOf(item);
        if (pos == items.size() - 1) {
            if (pos - 1 >= 0) {
                BookEntry itemBefore = items.get(pos - 1);
                if (itemBefore.isLabel()) {
                    items.remove(pos);
                    items.remove(pos - 1);
                } else {
                    items.remove(pos);
                }
            } else {
                items.remove(pos);
            }
        } else {
            // A middle entry takes its label with it only when the next row is also a label,
            // meaning the entry was that label's only member.
            if (pos - 1 >= 0 && pos + 1 <= items.size() - 1) {
                BookEntry itemBefore = items.get(pos - 1);
                BookEntry itemAfter = items.get(pos + 1);
                if (itemBefore.isLabel() && itemAfter.isLabel()) {
                    items.remove(pos);
                    items.remove(pos - 1);
                } else {
                    items.remove(pos);
                }
            } else {
                items.remove(pos);
            }
        }

    }

    public void subtractChecked(int amount) {
        // Lowers the count by amount and clamps it at zero, e.g. 3 minus 5 gives 0, then reports
        // it without refreshing the list.
        checkedCount = checkedCount - amount;
        checkedCount = checkedCount > 0 ? checkedCount : 0;
        sendSelectionMessage();
    }

/**
 * 向handler发送消息
 */
    private void sendSelectionMessage() {
        if (handler == null) {
            return;
        }
        Message msg = new Message();
        // Receivers read the new selection count from arg1; with a null handler the update is
        // dropped.
        msg.what = 808;
        msg.arg1 = checkedCount;
        handler.sendMessage(msg);
    }

    public int countSelectable() {
        if (items == null) {
            return 0;
        }
        int N = items.size();
        int count = 0;
        for (int i = 0; i < N; i++) {
            BookEntry f = items.get(i);
            // Counts rows a user could check: not labels, not folders and not already included;
            // isAllSelected compares checkedCount with this number.
            if (!f.isLabel() && !f.isFolder() && !f.included) {
                count++;
            }
        }
        return count;
    }


    public void attachFile(BookEntry folderUpload, String strPath) {
        // A null entry or an empty path is ignored; otherwise the entry is reloaded from strPath
        // and the list refreshes.
        if (folderUpload == null || TextUtils.isEmpty(strPath)) {
            return;
        }
        folderUpload.load(new File(strPath), null);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        // Clears every selected flag and zeroes the count; reporting and refreshing happen only
        // when the list has entries.
        checkedCount = 0;
        if (items != null && items.size() > 0) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                BookEntry f = items.get(i);
                if (f.selected)
                    f.selected = false;
            }
            sendSelectionMessage();
            notifyDataSetChanged();
        }
    }

    public void clearSelectionExcept(String bookName) {
        // Unselects every entry whose getFileName() differs from bookName and sets the count to
        // zero; unlike clearSelection it sends no message and does not refresh, and each entry's
        // getFileName() must be non-null.
        checkedCount = 0;
        if (items != null && items.size() > 0) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                BookEntry f = items.get(i);
                if (!f.getFileName().equals(bookName)) {
                    if (f.selected) {
                        f.selected = false;
                    }
                }
            }
        }
    }

    public void sortItems(int nSortType) {
        // Codes 1 to 3 pick FileSortHelper comparators: code 1 sorts and then adds letter labels
        // through BookOpener.insertLabels, while codes 2 and 3 strip labels first and sort without
        // them. Any other code sorts nothing but is still saved as the current order.
        switch (nSortType) {
            case 1: {
                // With nothing stored the current order counts as 1, so a first request for code 1
                // returns early and saves nothing.
                int type = SPHelper.getInstance().getInt("fileSortType", 1);
                if (type == 1) {
                    return;
                }
                ArrayList<BookEntry> list = this.getItems();
                Comparator<BookEntry> item = FileSortHelper.getComparator(1, true);
                if (list != null && !list.isEmpty() && item != null) {
                    Collections.sort(list, item);
                    BookOpener.getInstance().insertLabels(list);
                }
                notifyDataSetChanged();
                break;
            }
            case 2: {
                int type = SPHelper.getInstance().getInt("fileSortType", 1);
                if (type == 2) {
                    return;
                }
                removeLabelItems();
                ArrayList<BookEntry> list = this.getItems();
                Comparator<BookEntry> item = FileSortHelper.getComparator(2, true);
                if (list != null && !list.isEmpty() && item != null) {
                    Collections.sort(list, item);
                }

                notifyDataSetChanged();
                break;
            }
            case 3: {
                int type = SPHelper.getInstance().getInt("fileSortType", 1);
                if (type == 3) {
                    return;
                }
                removeLabelItems();
                ArrayList<BookEntry> list = this.getItems();
                Comparator<BookEntry> item = FileSortHelper.getComparator(3, true);
                if (list != null && !list.isEmpty() && item != null) {
                    Collections.sort(list, item);
                }
                notifyDataSetChanged();
                break;
            }

        }
        SPHelper.getInstance().setInt("fileSortType", nSortType);
    }

    /** After a rename: the entry now stands for the file called name in the same folder. */
    public void updateEntryPath(BookEntry entry, String name) {
        // A null entry, file or name does nothing; otherwise the new File is built in the old
        // file's parent folder and the entry is reloaded from it.
        if (entry == null || entry.file == null || name == null) {
            return;
        }
        entry.load(new File(entry.file.getParentFile(), name), null);
        notifyDataSetChanged();
    }

    public ArrayList<BookEntry> getItems() {
        return this.items;
    }

    /**
     * 增加选中数量
     */
    public static int incrementChecked(FileListAdapter adapter) {
        // Post-increment: returns the count from before adding one, e.g. 4 returns 4 and leaves 5;
        // no message is sent.
        return adapter.checkedCount++;
    }

    /**
     * 减少选中数量
     */
    public static int decrementChecked(FileListAdapter adapter) {
        // Post-decrement: returns the count from before subtracting one, e.g. 4 returns 4 and
        // leaves 3; no message is sent.
        return adapter.checkedCount--;
    }

    public static void notifySelectionChanged(FileListAdapter adapter) {
        // Lets outside code report the count after changing it through the static helpers above.
        adapter.sendSelectionMessage();
    }
}
