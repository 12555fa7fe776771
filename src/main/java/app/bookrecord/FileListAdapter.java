package app.bookrecord;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import filebrowser.FileSizeFormatter;
import util.DateFormatHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileListAdapter extends BaseAdapter {

    public ArrayList<FileItem> items;
    public LayoutInflater inflater = null;
    public Handler handler = null;
    public int selectedCount;
    public int mode;

    public FileListAdapter(ArrayList<FileItem> list, Handler uiHandler, int m) {
        inflater = (LayoutInflater) APP.getCurrActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = list;
        handler = uiHandler;
        mode = m;
        selectedCount = 0;
    }

    public ArrayList<FileItem> getItems() {
        return items;
    }

    public int getCount() {
        int count = 0;
        if (items != null) {
            count = items.size();
        }
        return count;
    }

    public FileItem getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * 可选中条目的数量
     */
    public int countSelectable() {
        if (items == null) {
            return 0;
        }
        int count = 0;
        int s = items.size();
        for (int i = 0; i < s; i++) {
            FileItem item = (FileItem) items.get(i);
            if (!item.isLocked() && !item.isHidden()) {
                count++;
            }

        }
        return count;
    }

    /**
     * 是否选中所有
     */
    public boolean isAllSelected() {
        return selectedCount == countSelectable();
    }

    public void clearSelection() {
        selectedCount = 0;
        if (items != null && items.size() > 0) {
            int s = items.size();
            for (int i = 0; i < s; i++) {
                FileItem item = (FileItem) items.get(i);
                if (!item.isLocked() && !item.isHidden()) {
                    item.selected = false;
                } else {
                    item.selected = false;
                }
            }
            sendSelectionMessage();
            notifyDataSetChanged();
        }
    }

    public void deselectAll() {
        selectedCount = 0;
        if (items != null && items.size() > 0) {
            int s = items.size();
            for (int i = 0; i < s; i++) {
                FileItem item = (FileItem) items.get(i);
                if (item.selected) {
                    item.selected = false;
                }
            }
            sendSelectionMessage();
            notifyDataSetChanged();
        }
    }

    /**
     * 重新计算选中的个数
     */
    public void recountSelected() {
        selectedCount = 0;
        if (items != null && items.size() > 0) {
            int s = items.size();
            for (int i = 0; i < s; i++) {
                FileItem item = (FileItem) items.get(i);
                if (item.selected && !item.isHidden()) {
                    selectedCount++;
                }
            }
            sendSelectionMessage();
            notifyDataSetChanged();
        }
    }

    public void selectAll() {
        selectedCount = 0;
        if (items != null && items.size() > 0) {
            int s = items.size();
            for (int i = 0; i < s; i++) {
                FileItem item = (FileItem) items.get(i);
                if (!item.isLocked() && !item.isHidden()) {
                    item.selected = true;
                    selectedCount++;
                } else {
                    item.selected = false; //锁定的总不选中
                }
            }
            sendSelectionMessage();
            notifyDataSetChanged();
        }
    }

    public void resetSelection() {
        selectedCount = 0;
        if (items != null && items.size() > 0) {
            int s = items.size();
            for (int i = 0; i < s; i++) {
                FileItem item = (FileItem) items.get(i);
                if (item.selected) {
                    item.selected = false;
                }
            }
        }
    }

    /**
     * 减掉多少选中的
     */
    public void subtractSelected(int count) {
        selectedCount = selectedCount - count;
        selectedCount = selectedCount <= 0 ? 0 : selectedCount;
        sendSelectionMessage();
    }

    public void setItems(ArrayList<FileItem> list) {
        selectedCount = 0;
        items = list;
    }

    /**
     * 替换列表，清零选中个数并刷新
     */
    public void replaceItems(ArrayList<FileItem> list) {
        selectedCount = 0;
        items = list;
        notifyDataSetChanged();
    }

    public static class EditItemHolder {
        public FileItem item;
        public TextView nameView;
        public TextView dateView;
        public TextView typeView;
        public TextView sizeView;
        public TextView labelView;
        public TextView includeView;
        public CheckBox checkBox;
        public ImageView icon;
    }

    public static class LabelItemHolder {
        public FileItem item;
        public TextView labelText;
        public CheckBox checkBox;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        switch (getItemViewType(position)) {
            case FileItem.STATE_VISIBLE:
                EditItemHolder holder;
                if (convertView == null) {
                    holder = new EditItemHolder();
                    view = inflater.inflate(R.layout.file_browser_edititem_index, null);
                    holder.nameView = (TextView) view.findViewById(com.torbedor.read.R.id.text);
                    holder.icon = (ImageView) view.findViewById(com.torbedor.read.R.id.icon);
                    holder.typeView = (TextView) view.findViewById(R.id.item_type);
                    holder.sizeView = (TextView) view.findViewById(R.id.item_size);
                    holder.checkBox = (CheckBox) view.findViewById(R.id.selectBox);
                    holder.includeView = (TextView) view.findViewById(R.id.tvinclude);
                } else {
                    view = convertView;
                    holder = (EditItemHolder) convertView.getTag();
                }
                final FileItem item = getItem(position);
                holder.item = item;
                view.setTag(holder);

                int iconResId = getIconResource(item);
                holder.icon.setImageResource(iconResId);
                holder.nameView.setText(item.name);
                holder.typeView.setText(DateFormatHelper.INSTANCE.getDateShortStr(item.modifiedTime));
                holder.sizeView.setText(FileSizeFormatter.format(item.fileSize));
                if (item.isLocked()) {
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    holder.includeView.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.includeView.setVisibility(View.INVISIBLE);
                }
                holder.checkBox.setChecked(item.selected);
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        item.selected = !item.selected;
                        if (item.selected) {
                            selectedCount++;
                        } else {
                            selectedCount--;
                        }
                        sendSelectionMessage();
                    }
                });
                break;
            case FileItem.STATE_HIDDEN:
                LabelItemHolder labelHolder;
                if (convertView == null) {
                    labelHolder = new LabelItemHolder();
                    view = inflater.inflate(R.layout.file_browser_label_layout_index, null);
                    labelHolder.labelText = (TextView) view.findViewById(R.id.file_list_label_text);
                    view.setTag(labelHolder);
                } else {
                    labelHolder = (LabelItemHolder) convertView.getTag();
                    view = convertView;
                }
                FileItem labelItem = getItem(position);
                labelHolder.item = labelItem;
                view.setTag(labelHolder);
                char initial = labelItem.pinyinInitial;
                // 字符 1~4 取对应的标签文字，其余直接显示
                String label = initial <= '\u0004' && initial >= '\u0001'
                        ? FileSizeFormatter.getLabel(initial) : String.valueOf(labelItem.pinyinInitial);
                labelHolder.labelText.setText(label);
                break;
            default:
                return convertView;
        }
        return view;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public int getItemViewType(int position) {
        int type = 1;
        if (items == null) {
            return type;
        }
        FileItem item = items.get(position);
        return item.state;
    }

    private void sendSelectionMessage() {
        if (handler == null) {
            return;
        }
        Message msg = new Message();
        msg.what = 8160;
        msg.arg1 = selectedCount;
        msg.arg2 = mode;
        handler.sendMessage(msg);
    }


    public void updateItemPath(FileItem item, String path) {
        if (item == null || TextUtils.isEmpty(path))
            return;

        // A bare file name (a rename) stays in the item's folder.
        File file = new File(path);
        if (!file.isAbsolute())
            file = new File(new File(item.path).getParentFile(), path);
        item.setFile(file);
        notifyDataSetChanged();
    }

    public void removeItem(FileItem item) {
        if (item == null) {
            return;
        }

        removeItemAndNeighbor(item);

        if (item.selected) {
            selectedCount--;
            sendSelectionMessage();
        }
        notifyDataSetChanged();
    }

    public void removeHiddenItems() {
        if (items == null)
            return;

        for (int i = 0; items != null && i < items.size(); ) {
            FileItem item = (FileItem) items.get(i);

            if (item.isHidden()) {
                items.remove(i);
            } else {
                i++;
            }
        }
    }

    public void removeItemAndNeighbor(FileItem item) {
        if (items == null) {
            return;
        }
        int position = items.indexOf(item);
        if (position == items.size() - 1) {
            int pre = position - 1;
            if (pre >= 0) {
                FileItem preItem = items.get(pre);
                if (preItem.isHidden()) {
                    items.remove(position);
                    items.remove(pre);
                } else {
                    items.remove(position);
                }
            } else {
                items.remove(position);
            }
        } else {

            int pre = position - 1;
            if (pre >= 0 && position + 1 <= items.size() - 1) {
                FileItem preItem = items.get(pre);
                FileItem postItem = items.get(position + 1);
                if (preItem.isHidden() && postItem.isHidden()) {
                    items.remove(position);
                    items.remove(pre);
                } else {
                    items.remove(position);
                }
            } else {
                items.remove(position);
            }

        }
    }

    public void sortBy(int type) {
        switch (type) {
            case 3:
                //设置之前，首先获取当前的
                int lastIndex = SPHelper.getInstance().getInt("fileSortTypeIndex", 2);
                if (lastIndex == 3) {
                    return;
                }
                removeHiddenItems();
                ArrayList<FileItem> items = getItems();
                Comparator<FileItem> comparator = FileComparators.getComparator(3, true);
                if (items != null) {
                    Collections.sort(items, comparator);
                }
                notifyDataSetChanged();
                break;
            case 2:
                //设置之前，首先获取当前的
                int lastIndex1 = SPHelper.getInstance().getInt("fileSortTypeIndex", 2);
                if (lastIndex1 == 2) {
                    return;
                }
                removeHiddenItems();
                ArrayList<FileItem> items1 = getItems();
                Comparator<FileItem> comparator1 = FileComparators.getComparator(2, true);

                if (items1 != null && !items1.isEmpty() && comparator1 != null) {
                    Collections.sort(items1, comparator1);
                    BookOperationManager.getInstance().onSortedByLastRead(items1);
                }
                notifyDataSetChanged();
                break;
            case 1:
                //设置之前，首先获取当前的
                int lastIndex2 = SPHelper.getInstance().getInt("fileSortTypeIndex", 2);
                if (lastIndex2 == 1) {
                    return;
                }
                removeHiddenItems();
                ArrayList<FileItem> items2 = getItems();
                Comparator<FileItem> comparator2 = FileComparators.getComparator(1, true);
                if (items2 != null && !items2.isEmpty() && comparator2 != null) {
                    Collections.sort(items2, comparator2);
                    BookOperationManager.getInstance().onSortedByAlphabet(items2);
                }
                notifyDataSetChanged();
                break;
        }
        SPHelper.getInstance().setInt("fileSortTypeIndex", type);
    }

    private int getIconResource(FileItem item) {
        if (item == null) {
            return 0;
        }
        int type = item.fileType;
        int iconResId = 0;
        switch (type) {
            case FileItem.TYPE_PDF:
                iconResId = R.drawable.file_type_pdf;
                break;
            case FileItem.TYPE_TXT:
                iconResId = R.drawable.file_type_txt;
                break;
            case FileItem.TYPE_CHM:
                iconResId = R.drawable.file_type_chm;
                break;
            case FileItem.TYPE_FOLDER:
                // 无对应图标
                break;
            case FileItem.TYPE_UMD:
                iconResId = R.drawable.file_type_umd;
                break;
            case FileItem.TYPE_EPUB:
                iconResId = R.drawable.file_type_epub;
                break;
            case FileItem.TYPE_DOC:
                iconResId = R.drawable.file_type_doc;
                break;
            case FileItem.TYPE_DOCX:
                iconResId = R.drawable.file_type_docx;
                break;
            case FileItem.TYPE_WPS:
                iconResId = R.drawable.file_type_wps;
                break;
            case FileItem.TYPE_XLS:
                iconResId = R.drawable.file_type_xls;
                break;
            case FileItem.TYPE_XLSX:
                iconResId = R.drawable.file_type_xlsx;
                break;
            case FileItem.TYPE_ET:
                iconResId = R.drawable.file_type_et;
                break;
            case FileItem.TYPE_PPT:
                iconResId = R.drawable.file_type_ppt;
                break;
            case FileItem.TYPE_PPTX:
                iconResId = R.drawable.file_type_pptx;
                break;
            case FileItem.TYPE_DPS:
                iconResId = R.drawable.file_type_dps;
                break;
            case FileItem.TYPE_MOBI:
                iconResId = R.drawable.file_type_mobi;
                break;
            case FileItem.TYPE_OTHER:
            case FileItem.TYPE_EBK:
                iconResId = R.drawable.file_type_ebk;
                break;
            default:
                iconResId = R.drawable.file_type_txt;
                break;
        }
        return iconResId;
    }
}
