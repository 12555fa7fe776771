/*
 * Shows one book's comic chapters in an expandable list with two sections: chapters still
 * downloading and chapters already downloaded. It also drives the edit, pause-all and start-all
 * buttons under the list. setData fills the downloaded section from the given list and rebuilds
 * the downloading section from the task manager's tasks for bookId, taking names and sizes from
 * chapterInfos. onChapterEvent then moves finished chapters across or pushes progress into visible
 * rows. The mode field switches between NORMAL, where buttons pause or start every task and a tap
 * opens or downloads a chapter, and EDIT, where taps toggle chapter indexes in the selection set
 * keyed "Cartoon_Download_Edit" and the buttons ask to delete. Each section is cut into pages of
 * pageSize chapters, and each page is one child row of the list.
 */
package cartoon.download;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.backup2.DownloadInfo;
import app.cartoon.BookDownloadHelper;
import app.cartoon.ChapterItem2;
import app.cartoon2.CartoonBookTask;
import app.cartoon2.CartoonTaskManager;
import app.cartoon2.ChapterUpdate;
import app.cartoon2.DownloadChapterItem;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.ui.CartoonDownDetailListItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CartoonDownloadPanel extends BaseDownloadPanel {

    /**
     * 章节正在下载中
     */
    public static final int GROUP_TYPE_DOWNLOADING = 1;
    /**
     * 章节已经下载完成
     */
    public static final int GROUP_TYPE_DOWNLOADED = 2;

    /**
     * Passed to the task manager for task lookups, stop and start calls; it is assigned before
     * initViews so the first setData can already query tasks.
     */
    public String bookId;
    /**
     * Used to inflate the panel layout and to build the page rows in the adapter.
     */
    public Context context;
    /**
     * Root of the inflated panel, returned by getContentView and searched for the empty-state
     * placeholder views in refreshButtons.
     */
    public View contentView;

    public DownloadListAdapter adapter;
    public ExpandableListView listView;

    public TextView editButton;
    public TextView pauseAllButton;
    public TextView startAllButton;

    /**
     * Full chapter list from setData, used only to find the display name and file size of each
     * downloading task by matching chapterId.
     */
    public List<ChapterItem2> chapterInfos;
    /**
     * Copied into the downloaded group by fillDownloadedGroup each time setData runs.
     */
    public List<DownloadChapterItem> downloadedItems;

    /**
     * Read by the adapter when binding rows, so changing it must be followed by refreshChildViews
     * to update rows that are already on screen; setMode does that.
     */
    public ControllerEvent mode = ControllerEvent.NORMAL;


    /**
     * 按类型分组：正在下载的分组在前，已经下载的分组在后
     */
    public class DownloadListAdapter extends BaseExpandableListAdapter {

        /**
         * Kept sorted by type by appendGroup; the fill methods reuse an existing group of a type
         * before creating one, so each type appears once.
         */
        public ArrayList<DownloadGroup> groups = null;

        public DownloadListAdapter() {
            groups = new ArrayList<DownloadGroup>();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // A child here is a whole page of chapters, so the value returned is the page list
            // from DownloadGroup.getPage, with childPosition as the page number.
            DownloadGroup group = getGroup(groupPosition);
            if (group == null) {
                return null;
            }
            return group.getPage(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // The page position serves as the id; since hasStableIds returns false, the list does
            // not rely on it staying tied to the same data after a change.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            DownloadGroup group = getGroup(groupPosition);
            // The cast matches what getChild returns, a freshly built list of at most pageSize
            // chapters.
            ArrayList<DownloadChapterItem> pageViewItems = (ArrayList<DownloadChapterItem>) getChild(groupPosition, childPosition);
            View vItemListView = null;
            // Only the two type constants are handled; the groups created in this panel always use
            // one of them.
            switch (group.type) {
                case GROUP_TYPE_DOWNLOADING:
                    vItemListView = createDownloadingItemView(group, pageViewItems, convertView);
                    break;
                case GROUP_TYPE_DOWNLOADED:
                    vItemListView = createDownloadedItemView(group, pageViewItems, convertView);
                    break;
            }
            // Tagging page rows with their group is what lets refreshChildViews, onChapterEvent
            // and toggleItemSelection tell page rows (non-null tag) from group headers, which
            // getGroupView never tags.
            vItemListView.setTag(group);
            return vItemListView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            DownloadGroup group = getGroup(groupPosition);
            if (group == null) {
                return 0;
            }
            // The number of rows under a header is the number of pages, e.g. 25 chapters with a
            // pageSize of 10 give 3 child rows.
            return group.getPageCount();
        }

        @Override
        public DownloadGroup getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            DownloadGroup group = getGroup(groupPosition);

            if (convertView == null) {
                // The header layout is inflated only when no recycled view is given; the text and
                // divider are reset on every bind because a recycled header may come from the
                // other group.
                convertView = View.inflate(getContext(CartoonDownloadPanel.this), R.layout.cartoon_download_detail_label, null);
            }
            String SIZE_FORMAT_DOWNLOADING = APP.getString(R.string.chapter_downloading_size);
            String SIZE_FORMAT_DOWNLOADED = APP.getString(R.string.chapter_downloaded_size);
            // The label shows the chapter count and the summed file size of the group, with a
            // different resource format for each type; both formats take the same two arguments.
            int nSize = group.getItemCount();
            String sInfo = group.type == CartoonDownloadPanel.GROUP_TYPE_DOWNLOADED ?
                    String.format(SIZE_FORMAT_DOWNLOADED, nSize, BookDownloadHelper.formatSize(group.getTotalSize())) :
                    String.format(SIZE_FORMAT_DOWNLOADING, nSize, BookDownloadHelper.formatSize(group.getTotalSize()));
            View vLabelLine = convertView.findViewById(R.id.cartoon_download_label_line);
            TextView tvLabelText = (TextView) convertView.findViewById(R.id.cartoon_download_label);
            // Hides the divider on even positions, so with the two groups only the second header,
            // the downloaded one, draws a separator line.
            vLabelLine.setVisibility(groupPosition % 2 == 0 ? View.GONE : View.VISIBLE);
            tvLabelText.setText(sInfo);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
        }

        /**
         * 创建一个正在下载信息的view
         */
        private CartoonDownDetailListItem createDownloadingItemView(DownloadGroup group, ArrayList<DownloadChapterItem> pageViewItems, View convertView) {
            CartoonDownDetailListItem itemListView = null;
            // Recycled views are cast back to CartoonDownDetailListItem; child rows are always
            // built as that type, so a child convertView is one of them.
            if (convertView == null) {
                itemListView = new CartoonDownDetailListItem(getContext(CartoonDownloadPanel.this), getItemClickListener(CartoonDownloadPanel.this));
            } else {
                itemListView = (CartoonDownDetailListItem) convertView;
            }
            // Edit mode and the click listener are applied on every bind, not only on creation,
            // because a recycled row may have been bound while the other mode was active.
            boolean isEditMode = getMode(CartoonDownloadPanel.this) == ControllerEvent.EDIT;
            itemListView.setEditMode(isEditMode);
            itemListView.setChildClickListener(getItemClickListener(CartoonDownloadPanel.this));
            itemListView.setItems(pageViewItems);

            return itemListView;
        }

        /**
         * 创建一个已经下载完成的页码view
         */
        private CartoonDownDetailListItem createDownloadedItemView(DownloadGroup group, ArrayList<DownloadChapterItem> pageViewItems, View convertView) {
            CartoonDownDetailListItem itemListView = null;
            if (convertView == null) {
                itemListView = new CartoonDownDetailListItem(getContext(CartoonDownloadPanel.this), getItemClickListener(CartoonDownloadPanel.this));
            } else {
                itemListView = (CartoonDownDetailListItem) convertView;
            }
            boolean isEditMode = getMode(CartoonDownloadPanel.this) == ControllerEvent.EDIT;
            itemListView.setEditMode(isEditMode);
            itemListView.setChildClickListener(getItemClickListener(CartoonDownloadPanel.this));
            //更新界面显示
            itemListView.setItems(pageViewItems);
            return itemListView;
        }

        /**
         * 添加分组并按类型排序
         */
        private void appendGroup(DownloadGroup group) {
            // Sorting right after each add keeps the downloading group first, whatever order the
            // fill methods create the groups in.
            groups.add(group);
            //排序
            Collections.sort(groups, new Comparator<DownloadGroup>() {

                @Override
                public int compare(DownloadGroup lhs, DownloadGroup rhs) {
                    return lhs.type > rhs.type ? 1 : -1;
                }
            });
        }

        /**
         * 统计所有分组的页数
         */
        private int countChildren() {
            // Sums page counts, not chapters; with a positive pageSize any group holding a chapter
            // has at least one page, so a result above zero means the list is not empty.
            int nGroupCount = getGroupCount();
            int nCount = 0;
            for (int i = 0; i < nGroupCount; ++i) {
                int nTmpCount = getChildrenCount(i);
                nCount += nTmpCount;
            }
            return nCount;
        }

        /**
         * 统计某一类型分组的条目数
         */
        private int countItemsOfTypeInGroups(int nType) {
            // Returns the chapter count of the first group of the given type, or 0 when no such
            // group exists.
            int nGroupCount = getGroupCount();
            for (int i = 0; i < nGroupCount; ++i) {
                DownloadGroup group = getGroup(i);
                if (group.type == nType) {
                    return group.getItemCount();
                }
            }
            return 0;
        }

        /**
         * 按类型查找分组
         */
        private DownloadGroup findGroupByType(int nType) {
            int nGroupCount = getGroupCount();
            for (int i = 0; i < nGroupCount; ++i) {
                DownloadGroup group = getGroup(i);
                if (group.type == nType) {
                    return group;
                }
            }
            return null;
        }

        /**
         * 按类型获取分组的条目
         */
        private ArrayList<DownloadChapterItem> getItemsByType(int nType) {
            // Returns the group's own list, so any change made to the result changes the group
            // directly.
            int nGroupCount = getGroupCount();
            for (int i = 0; i < nGroupCount; ++i) {
                DownloadGroup group = getGroup(i);
                if (group.type == nType) {
                    return group.getItems();
                }
            }
            return null;
        }


        /**
         * 从所在分组中移除并返回指定章节
         */
        private DownloadChapterItem findItemInGroups(int nChapterIndex) {
            // Despite the name, this removes the chapter from the first group that holds it and
            // returns it; a chapter index found in no group gives null and changes nothing.
            int nGroupCount = getGroupCount();
            for (int i = 0; i < nGroupCount; ++i) {
                DownloadGroup group = getGroup(i);
                DownloadChapterItem item = group.removeItem(nChapterIndex);
                if (item != null) {
                    return item;
                }
            }
            return null;
        }


        /**
         * 收集所有分组的章节序号
         */
        private ArrayList<Integer> collectSelectedIds() {
            // Gathers the chapter index of every chapter in every group, downloading group first
            // because of the sort order; in EDIT mode this list is what clear-all works on.
            ArrayList<Integer> selected = new ArrayList<Integer>();
            int nGroupCount = getGroupCount();
            for (int i = 0; i < nGroupCount; ++i) {
                selected.addAll(getGroup(i).getItemIds());
            }
            return selected;
        }

        /**
         * 静态方法统计页数
         */
        public static int countItems(DownloadListAdapter thiz) {
            // These static forwards take the adapter explicitly and add no logic of their own; the
            // panel calls the adapter only through them.
            return thiz.countChildren();
        }

        /**
         * 静态方法
         */
        public static int countItemsOfType(DownloadListAdapter thiz, int nType) {
            return thiz.countItemsOfTypeInGroups(nType);
        }


        /**
         * 静态方法按类型查找分组
         */
        public static DownloadGroup findGroupOfType(DownloadListAdapter thiz, int nType) {
            return thiz.findGroupByType(nType);
        }

        /**
         * 静态方法移除并返回指定章节
         */
        public static DownloadChapterItem findItem(DownloadListAdapter thiz, int nChapterIndex) {
            return thiz.findItemInGroups(nChapterIndex);
        }

        /**
         * 静态方法
         */
        public static void addGroup(DownloadListAdapter thiz, DownloadGroup group) {
            thiz.appendGroup(group);
        }

        /**
         * 静态方法
         */
        public static ArrayList getSelectedIds(DownloadListAdapter thiz) {
            return thiz.collectSelectedIds();
        }

    }

    /**
     * 编辑按钮点击监听
     */
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Buttons are told apart by object identity against the three fields, so a view that
            // is none of them changes no state and only triggers the refresh below.
            if (view == getEditButton(CartoonDownloadPanel.this)) {
                //进入编辑模式还是退出编辑模式
                ControllerEvent newMode = (getMode(CartoonDownloadPanel.this) == ControllerEvent.EDIT) ? ControllerEvent.NORMAL : ControllerEvent.EDIT;
                // setMode also clears the edit selection, so toggling edit mode on or off always
                // starts from an empty selection.
                setMode(newMode);
            } else if (view == getPauseAllButton(CartoonDownloadPanel.this)) {
                //暂停全部下载，编辑模式下清除全部
                invokePauseOrClearAll(CartoonDownloadPanel.this);
            } else if (view == getStartAllButton(CartoonDownloadPanel.this)) {
                //开始全部下载，编辑模式下删除选中
                invokeStartOrDeleteAll(CartoonDownloadPanel.this);
            }
            // Runs after every button click; for the edit button it repeats the refresh that
            // setMode already did.
            refreshButtons();
        }
    };

    /**
     * 章节条目点击监听
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Page rows store the chapter under R.id.tag_key on each clickable child; views
            // without that tag are ignored.
            Object obj = view.getTag(R.id.tag_key);

            if (obj == null) return;
            DownloadChapterItem chapter = (DownloadChapterItem) obj;
            // The same tap means opening or downloading in NORMAL mode and toggling the chapter's
            // selection in EDIT mode.
            switch (getMode(CartoonDownloadPanel.this)) {
                case NORMAL:
                    //打开或下载章节
                    invokeOpenOrDownloadChapter(CartoonDownloadPanel.this, chapter);
                    break;
                case EDIT:
                    //选择删除的章节,需要在ui选中并且在选中的集合中添加选中的章节
                    invokeToggleSelection(CartoonDownloadPanel.this, chapter);
                    break;
            }
        }
    };


    public CartoonDownloadPanel(Context context, String bookId) {
        this.bookId = bookId;
        this.context = context;
        // Must run after bookId and context are assigned, since the first setData inside it builds
        // rows and asks the task manager for this book's tasks.
        initViews(context);
    }

    /**
     * 初始化界面
     */
    private void initViews(Context context) {
        contentView = View.inflate(context, R.layout.cartoon_download_delete_layout, null);
        listView = (ExpandableListView) contentView.findViewById(R.id.cartoon_download_lv);

        // The adapter exists for the life of the panel; setData and reloadData refill its groups
        // in place instead of replacing it.
        adapter = new DownloadListAdapter();

        listView.setAdapter(adapter);

        editButton = (TextView) contentView.findViewById(R.id.cartoon_download_edit);
        pauseAllButton = (TextView) contentView.findViewById(R.id.cartoon_download_pause_all);
        startAllButton = (TextView) contentView.findViewById(R.id.cartoon_download_start_all);

        // All three buttons share one listener that dispatches on the clicked view.
        editButton.setOnClickListener(buttonClickListener);
        pauseAllButton.setOnClickListener(buttonClickListener);
        startAllButton.setOnClickListener(buttonClickListener);

        // Filling with empty lists creates both groups up front, which onChapterEvent relies on
        // when it looks up each group by type and uses the result without a null check.
        setData(new ArrayList(), new ArrayList());
        refreshButtons();
    }

    @Override
    public void setData(List allItems, List downloadedList) {
        // Both lists are kept by reference; only their contents are copied into the groups.
        chapterInfos = allItems;
        downloadedItems = downloadedList;

        // The downloaded group is filled before the downloading one, but appendGroup's sort still
        // places downloading first in the list.
        fillDownloadedGroup();
        fillDownloadingGroup();

        //展开所有的列表
        int nGroupCount = adapter.getGroupCount();
        for (int i = 0; i < nGroupCount; ++i) {
            listView.expandGroup(i);
        }

        refreshButtons();
        adapter.notifyDataSetChanged();
    }

    /**
     * 添加下载完成任务里面的item
     */
    private void fillDownloadedGroup() {
        // Finds the existing downloaded group so repeated setData calls refill it instead of
        // adding a second one.
        int nGroupCount = adapter.getGroupCount();

        DownloadGroup downloadItems = null;
        for (int i = 0; i < nGroupCount; ++i) {
            DownloadGroup dlgroup = adapter.getGroup(i);
            if (dlgroup.type == GROUP_TYPE_DOWNLOADED) {
                downloadItems = dlgroup;
            }
        }
        if (downloadItems == null) {
            downloadItems = new DownloadGroup(GROUP_TYPE_DOWNLOADED);
            DownloadListAdapter.addGroup(adapter, downloadItems);
        }
        // Clearing first makes the group mirror downloadedItems exactly; addItem then drops
        // repeats, e.g. two entries with chapterIndex 5 give a single row.
        downloadItems.clearItems();
        int itemCount = downloadedItems == null ? 0 : downloadedItems.size();
        for (int i = 0; i < itemCount; ++i) {
            DownloadChapterItem chapter = downloadedItems.get(i);
            downloadItems.addItem(chapter);
        }
    }

    /**
     * 添加正在下载任务里面的item
     */
    private void fillDownloadingGroup() {
        int nGroupCount = adapter.getGroupCount();
        DownloadGroup downloadingGroup = null;
        for (int i = 0; i < nGroupCount; ++i) {
            DownloadGroup dlgroup = adapter.getGroup(i);
            if (dlgroup.type == GROUP_TYPE_DOWNLOADING) {
                downloadingGroup = dlgroup;
            }
        }

        // A null task list is treated as zero tasks, which leaves the downloading group empty.
        ArrayList<CartoonBookTask> downloadingTasks = CartoonTaskManager.getInstance().getTaskList(bookId);

        if (downloadingGroup == null) {
            downloadingGroup = new DownloadGroup(GROUP_TYPE_DOWNLOADING);
            DownloadListAdapter.addGroup(adapter, downloadingGroup);
        }

        CartoonTaskManager.getInstance().notifyError(bookId);
        // The group is rebuilt from scratch on each call, so finished or removed tasks disappear
        // from it.
        downloadingGroup.clearItems();
        int downloadingCount = downloadingTasks == null ? 0 : downloadingTasks.size();
        int pageCount = chapterInfos == null ? 0 : chapterInfos.size();
        for (int i = 0; i < downloadingCount; ++i) {

            // Each task becomes a new item with a placeholder name built from its chapter index; a
            // chapterInfos entry whose chapterId equals the index replaces the name and supplies
            // fileSize. For example, task index 7 plus an entry with chapterId 7 named "Ch 7" of
            // size 2048 shows "Ch 7" and adds 2048 to the header total.
            DownloadChapterItem chapter = new DownloadChapterItem();
            CartoonBookTask task = downloadingTasks.get(i);
            chapter.chapterIndex = task.chapterIndex;
            chapter.bookId = task.bookId;
            chapter.chapterName = String.format(APP.getString(R.string.cartoon_read_bookmark_chapter), task.chapterIndex);
            for (int k = 0; k < pageCount; ++k) {
                ChapterItem2 item = chapterInfos.get(k);
                if (task.chapterIndex == item.chapterId) {
                    chapter.fileSize = item.fileSize;
                    chapter.chapterName = item.chapterName;
                    break;
                }
            }

            // addItem ignores a second task with the same chapter index.
            downloadingGroup.addItem(chapter);
        }
    }

    /**
     * Root view for the host to attach; it is fully built in the constructor.
     */
    public View getContentView() {
        return contentView;
    }

    @Override
    public void setMode(ControllerEvent nEvent) {
        // The selection is wiped on every mode change, in both directions, so ids picked in an
        // earlier edit session can never reach a delete.
        CartoonEditHelper.clearSelected("Cartoon_Download_Edit");
        switch (nEvent) {
            case NORMAL:
                mode = ControllerEvent.NORMAL;
                break;
            case EDIT:
                mode = ControllerEvent.EDIT;
                break;
        }
        // Rows already on screen are updated directly, because the adapter only rebinds them on
        // scroll or when notified.
        refreshChildViews();
        refreshButtons();
    }

    @Override
    public void refreshButtons() {

        // In EDIT mode the buttons become finish, delete all and delete selected: delete all needs
        // any chapter in the list, and delete selected needs at least one selected id, where a
        // null selection counts as none.
        if (mode == ControllerEvent.EDIT) {
            editButton.setText(R.string.plugin_finish);
            pauseAllButton.setText(R.string.bookshelf_dialog_deleteAll_book_title);
            startAllButton.setText(R.string.bookshelf_dialog_delete_book_title);

            int nCount = DownloadListAdapter.countItems(adapter);
            boolean enabled = nCount > 0;

            ArrayList<Integer> selectedList = CartoonEditHelper.getSelected("Cartoon_Download_Edit");
            nCount = selectedList == null ? 0 : selectedList.size();

            editButton.setEnabled(enabled);
            pauseAllButton.setEnabled(enabled);
            startAllButton.setEnabled(nCount > 0);

        } else {
            editButton.setText(R.string.cloud_my_notebook_eidt);
            pauseAllButton.setText(R.string.chapter_downloaded_pause_all);
            startAllButton.setText(R.string.chapter_downloaded_start_all);

            // In NORMAL mode pause all and start all need at least one chapter in the downloading
            // group, while edit needs any chapter in either group.
            boolean bHasDownloading = DownloadListAdapter.countItemsOfType(adapter, GROUP_TYPE_DOWNLOADING) > 0;

            boolean bHasItem = DownloadListAdapter.countItems(adapter) > 0;

            editButton.setEnabled(bHasItem);
            pauseAllButton.setEnabled(bHasDownloading);
            startAllButton.setEnabled(bHasDownloading);
        }

        // The three buttons share one parent bar, which is shown or hidden as a whole.
        View vEditButtons = (View) editButton.getParent();
        int nCount = DownloadListAdapter.countItems(adapter);
        // With chapters in the list, the list and button bar are shown and the placeholder image
        // and text inside layout_loading_anim are hidden.
        if (nCount > 0) {
            vEditButtons.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            LinearLayout layout_loading_anim = (LinearLayout) contentView.findViewById(R.id.layout_loading_anim);
            ImageView loading_anim_image = (ImageView) layout_loading_anim.findViewById(R.id.loading_anim_image);
            TextView loading_anim_txt = (TextView) layout_loading_anim.findViewById(R.id.loading_anim_txt);
            loading_anim_image.setVisibility(View.GONE);
            loading_anim_txt.setVisibility(View.GONE);
        } else {
            // With no chapters, the list and bar are hidden and the placeholder shows an error
            // image with a no-data message.
            listView.setVisibility(View.GONE);
            vEditButtons.setVisibility(View.GONE);
            LinearLayout layout_loading_anim = (LinearLayout) contentView.findViewById(R.id.layout_loading_anim);
            ImageView loading_anim_image = (ImageView) layout_loading_anim.findViewById(R.id.loading_anim_image);
            TextView loading_anim_txt = (TextView) layout_loading_anim.findViewById(R.id.loading_anim_txt);
            loading_anim_image.setVisibility(View.VISIBLE);
            loading_anim_image.setImageResource(R.drawable.cartoon_chapter_error_prompt);
            loading_anim_txt.setText(R.string.market_not_data_msg);
            loading_anim_txt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates only the delete-selected button after a selection toggle, so the full refreshButtons
     * pass is not needed.
     */
    private void refreshStartAllEnabled() {

        ArrayList<Integer> selectedList = CartoonEditHelper.getSelected("Cartoon_Download_Edit");
        int nCount = selectedList == null ? 0 : selectedList.size();

        startAllButton.setEnabled(nCount > 0);
    }

    @Override
    public void refreshChildViews() {
        // Only the rows currently attached to the list are visited; the tag check skips group
        // headers, so the cast below only ever sees page rows.
        int nChildCount = listView.getChildCount();
        for (int i = 0; i < nChildCount; ++i) {
            View vChild = listView.getChildAt(i);
            if (vChild.getTag() == null) {
                continue;
            }

            CartoonDownDetailListItem pageItem = (CartoonDownDetailListItem) vChild;
            pageItem.setEditMode(mode == ControllerEvent.EDIT);
            pageItem.refreshViews();
        }
    }

    private void pauseOrClearAll() {
        switch (mode) {
            case NORMAL:
                // In NORMAL mode every task of this book is stopped through the task manager.
                CartoonTaskManager.getInstance().notifyStop(bookId);
                break;
            case EDIT:
                // In EDIT mode every chapter in both groups is offered for deletion; the copy
                // gives the dialog its own list, and true picks the clear-all message.
                ArrayList<Integer> selected = DownloadListAdapter.getSelectedIds(adapter);
                //全部章节的ids，清除全部下载任务
                showDeleteConfirm(new ArrayList(selected), true);
                break;
        }
        // Rows on screen are refreshed after either branch.
        refreshChildViews();
    }

    private void startOrDeleteAll() {
        switch (mode) {
            case NORMAL:
                // In NORMAL mode starting goes through the network-use confirmation first.
                startAllWithNetworkCheck();
                break;
            case EDIT:
                // In EDIT mode only the ids in the edit selection are offered; the copy keeps them
                // even if the selection is cleared before the dialog is answered, and false picks
                // the delete-selected message.
                ArrayList<Integer> selected = CartoonEditHelper.getSelected("Cartoon_Download_Edit");
                //当前选中的ids，删除某些下载任务
                showDeleteConfirm(new ArrayList(selected), false);
                break;
        }
    }

    private void startAllWithNetworkCheck() {
        Activity activity = APP.getCurrActivity();
        // Starting every task of the book happens in onConfirmUse and onBlocked, a missing network
        // only shows a toast, and cancel or dialog-shown do nothing.
        CartoonEditHelper.NetUseCallback callback = new CartoonEditHelper.NetUseCallback() {
            @Override
            public void onChooseCancel() {
            }

            @Override
            public void onConfirmUse() {
                CartoonTaskManager.getInstance().notifyStart(bookId);
            }

            @Override
            public void onDialogShown() {
            }

            @Override
            public void onNoNetwork() {
                APP.showToast(R.string.cartoon_download_network_prompt);
            }

            @Override
            public void onBlocked() {
                CartoonTaskManager.getInstance().notifyStart(bookId);
            }
        };
        CartoonEditHelper.confirmNetUse(activity, R.array.cartoon_download_net_alert, callback, new Boolean[]{false, false, true});
    }

    /**
     * 删除选中的任务
     */
    @Override
    public void deleteSelected(ArrayList<Integer> selectedList) {
        // A null list counts as empty. Each id is removed from whichever group holds it; ids found
        // in no group are skipped.
        int deleteCount = selectedList == null ? 0 : selectedList.size();
        for (int i = 0; i < deleteCount; ++i) {
            int nChapterIndex = selectedList.get(i);
            DownloadListAdapter.findItem(adapter, nChapterIndex);
        }
        // The list is redrawn before leaving edit mode; setMode then clears the selection and
        // refreshes the rows and buttons once more.
        adapter.notifyDataSetChanged();
        refreshButtons();
        //退出编辑模式
        setMode(ControllerEvent.NORMAL);
    }


    @Override
    public void onChapterEvent(ChapterUpdate chapterUpdate) {
        // Status 4 moves the chapter from the downloading group to the downloaded group, which is
        // then re-sorted by chapter index. Only a chapter still in the downloading group triggers
        // the move and refresh, so repeated events for it do nothing.
        if (chapterUpdate.downloadInfo.status == 4) {

            DownloadGroup downloading = DownloadListAdapter.findGroupOfType(adapter, GROUP_TYPE_DOWNLOADING);
            DownloadGroup downloaded = DownloadListAdapter.findGroupOfType(adapter, GROUP_TYPE_DOWNLOADED);

            DownloadChapterItem removeChapterItem = downloading.removeItem(chapterUpdate.chapterIndex);
            if (removeChapterItem != null) {
                downloaded.addItem(removeChapterItem);
                downloaded.sortItems();
                refreshButtons();
                adapter.notifyDataSetChanged();
            }
        } else {
            //更新正在下载的任务列表
            int nChildCount = listView.getChildCount();
            for (int i = 0; i < nChildCount; ++i) {
                View vChild = listView.getChildAt(i);
                if (vChild.getTag() == null) {
                    continue;
                }

                CartoonDownDetailListItem pageItem = (CartoonDownDetailListItem) vChild;
                if (pageItem.updateProgress(chapterUpdate.chapterIndex, chapterUpdate.downloadInfo)) {
                    break;
                }
            }

        }
    }

    /**
     * 弹出删除确认对话框
     */
    private void showDeleteConfirm(final ArrayList<Integer> selectedList, boolean isClearAllTasks) {
        // The flag only selects which message text the confirmation shows.
        String msg = isClearAllTasks ? APP.getString(R.string.chapter_downloaded_clear_all) : APP.getString(R.string.chapter_downloaded_delete_all);

        APP.showDialog_custom(APP.getString(R.string.tanks_tip),
                msg,
                R.array.alert_btn_d,
                new ListenerDialogEvent() {
                    @Override
                    public void onEvent(int which, Object msg, Object title, int position) {
                        // The dialog reports the answer as a Boolean in msg; only true posts the
                        // id list through APP.sendObjectMessage with what 201, and nothing is
                        // removed from the groups here.
                        if (((Boolean) msg)) {
                            APP.sendObjectMessage(201, selectedList);
                        }
                    }
                }, false, null);
    }

    /**
     * 点击章节：文件已存在则打开阅读，否则下载
     */
    private void openOrDownloadChapter(DownloadChapterItem chapter) {
        // A chapter counts as downloaded when its epub file exists at the path built from bookId
        // and chapter index.
        String epubPath = PATH.getEpubPath(chapter.bookId, String.valueOf(chapter.chapterIndex));
        if (FILE.isExist(epubPath)) {
            //如果文件存在就跳转到阅读界面
            Activity activity = APP.getCurrActivity();
            // The current activity is finished before the chapter opens; with no current activity
            // the chapter still opens.
            if (activity != null) {
                activity.finish();
            }
            // bookId must hold a decimal integer here, or Integer.parseInt throws
            // NumberFormatException.
            BookDownloadHelper.openChapter(Integer.parseInt(chapter.bookId), chapter.chapterIndex, 1);
        } else {
            startOrConfirmDownload(chapter);
        }
    }

    /**
     * 呼出下载任务
     */
    private void startOrConfirmDownload(final DownloadChapterItem chapter) {
        // A chapter with no task in the task manager does nothing when tapped.
        final DownloadInfo task = CartoonTaskManager.getInstance().getPageTask(chapter.bookId, chapter.chapterIndex);
        if (task == null) {
            return;
        }
        // Statuses 0, 2 and 3 go through the network-use confirmation before notifyProgress is
        // called; every other status calls notifyProgress at once.
        if (task.status == 0 || task.status == 2 || task.status == 3) {

            CartoonEditHelper.NetUseCallback callback = new CartoonEditHelper.NetUseCallback() {
                @Override
                public void onChooseCancel() {
                }

                @Override
                public void onConfirmUse() {
                    CartoonTaskManager.getInstance().notifyProgress(chapter.bookId, chapter.chapterIndex);
                }

                @Override
                public void onDialogShown() {
                }

                @Override
                public void onNoNetwork() {
                    APP.showToast(R.string.cartoon_download_network_prompt);
                }

                @Override
                public void onBlocked() {
                    CartoonTaskManager.getInstance().notifyProgress(chapter.bookId, chapter.chapterIndex);
                }
            };

            Activity activity = APP.getCurrActivity();
            CartoonEditHelper.confirmNetUse(activity, R.array.cartoon_download_net_alert, callback, new Boolean[]{false, false, true});
        } else {
            CartoonTaskManager.getInstance().notifyProgress(chapter.bookId, chapter.chapterIndex);
        }
    }

    /**
     * 点击选择删除的条目
     */
    private void toggleItemSelection(DownloadChapterItem chapter) {
        // Selection membership is flipped by chapter index in the shared set, so the same chapter
        // shown in any row shares one selected state.
        if (CartoonEditHelper.isSelected("Cartoon_Download_Edit", chapter.chapterIndex)) {
            CartoonEditHelper.removeSelected("Cartoon_Download_Edit", chapter.chapterIndex);
        } else {
            CartoonEditHelper.addSelected("Cartoon_Download_Edit", chapter.chapterIndex);
        }
        // The delete-selected button is updated first, then only the first visible row whose
        // refreshItem returns true is redrawn.
        refreshStartAllEnabled();
        int nChildCount = listView.getChildCount();
        for (int i = 0; i < nChildCount; ++i) {
            View vChild = listView.getChildAt(i);
            if (vChild.getTag() == null) {
                continue;
            }

            CartoonDownDetailListItem pageItem = (CartoonDownDetailListItem) vChild;
            if (pageItem.refreshItem(chapter.chapterIndex)) {
                break;
            }
        }
        CartoonEditHelper.getSelected("Cartoon_Download_Edit");
    }

    /**
     * Returns the chapter index of every chapter in both groups, not the edit selection.
     */
    public ArrayList<Integer> getSelectedIds() {
        return DownloadListAdapter.getSelectedIds(adapter);
    }

    /**
     * onStop, onDestroy, onStart and onPause have no work to do in this panel.
     */
    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStart() {

    }

    /**
     * Returns true only when the panel was in edit mode and has now left it, so a caller can tell
     * whether the call changed anything.
     */
    public boolean exitEditMode() {
        if (mode == ControllerEvent.EDIT) {
            setMode(ControllerEvent.NORMAL);
            refreshButtons();
            return true;
        }
        return false;
    }
    @Override
    public void reloadData() {
        // Rebuilds only the downloading group from the current tasks; the downloaded group and
        // chapterInfos stay as they are.
        fillDownloadingGroup();
        refreshButtons();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {

    }

    /**
     * Static accessors and forwards that let the adapter and listener fields reach the panel's
     * state and private actions through an explicit instance.
     */
    public static TextView getStartAllButton(CartoonDownloadPanel thiz) {
        return thiz.startAllButton;
    }

    public static void invokeStartOrDeleteAll(CartoonDownloadPanel thiz) {
        thiz.startOrDeleteAll();
    }

    public static Context getContext(CartoonDownloadPanel thiz) {
        return thiz.context;
    }

    public static View.OnClickListener getItemClickListener(CartoonDownloadPanel thiz) {
        return thiz.itemClickListener;
    }

    public static String getBookId(CartoonDownloadPanel thiz) {
        return thiz.bookId;
    }

    public static TextView getEditButton(CartoonDownloadPanel thiz) {
        return thiz.editButton;
    }

    public static ControllerEvent getMode(CartoonDownloadPanel thiz) {
        return thiz.mode;
    }

    public static TextView getPauseAllButton(CartoonDownloadPanel thiz) {
        return thiz.pauseAllButton;
    }

    public static void invokePauseOrClearAll(CartoonDownloadPanel thiz) {
        thiz.pauseOrClearAll();
    }

    public static void invokeToggleSelection(CartoonDownloadPanel thiz, DownloadChapterItem chapter) {
        thiz.toggleItemSelection(chapter);
    }

    public static void invokeOpenOrDownloadChapter(CartoonDownloadPanel thiz, DownloadChapterItem chapter) {
        thiz.openOrDownloadChapter(chapter);
    }
}
