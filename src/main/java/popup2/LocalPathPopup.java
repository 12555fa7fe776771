/*
 * Shows a list of storage roots and folders and hands the tapped entry to an OnPathClickListener.
 * The rows come from the shared paths LinkedList, which PathAdapter reads directly. The two remove
 * methods notify the adapter themselves. After addPath or loadDefaultPaths, refreshAdapter must be
 * called for the rows to change. Every constructor runs initView, which creates the ListView and
 * the adapter. Only the four-argument constructor sets context, which getView needs to inflate
 * rows.
 */
package popup2;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.io.File;
import java.util.LinkedList;

import popup.BasePopupWindow2;

public class LocalPathPopup extends BasePopupWindow2 {
    private LinkedList<PathItem> paths;
    private Context context;
    /**
     * Cover mode reads a different stored preference key and lists the cover folder instead of the
     * books folder.
     */
    private boolean coverMode;
    private OnPathClickListener pathListener;
    private ListView pathList;
    private PathAdapter adapter;
    private int selectedIndex;

    /**
     * paths may be null here; loadDefaultPaths and addPath create it when needed.
     */
    public LocalPathPopup(View v, LinkedList<PathItem> paths, Context context, boolean coverMode) {
        super(v);
        this.context = context;
        this.paths = paths;
        this.coverMode = coverMode;
        initView(v);
    }

    public LocalPathPopup(View contentView, int width, int height) {
        super(contentView, width, height);
        initView(contentView);
    }

    public LocalPathPopup(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        initView(contentView);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void handleTouch(View v, MotionEvent event) {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Places the fixed root entries ahead of anything already in paths. Each entry is inserted at
     * index 0, so the final order is storage card, then library or cover folder, then the saved
     * folder if it is valid, then the earlier entries. Example: [A] with a valid saved folder
     * becomes [storage card, library, saved, A]. All three roots get depth 0 and isStorage true.
     */
    public void loadDefaultPaths() {
        if (paths == null) {
            paths = new LinkedList<LocalPathPopup.PathItem>();
        }

        String savedPath;

        if (coverMode) {
            savedPath = SPHelper.getInstance().getString(
                    "localSettingImagePath", "");
        } else {
            savedPath = SPHelper.getInstance().getString(
                    "localSettingPath", "");
        }

        File savedDir = new File(savedPath);
        // If the stored value is empty or names a folder that no longer exists, the key is written
        // back as empty and no saved-folder entry is added.
        if (savedPath.equals("") || !savedDir.exists()) {

            if (coverMode) {
                SPHelper.getInstance().setString(
                        "localSettingImagePath",
                        "");
            } else {
                SPHelper.getInstance().setString(
                        "localSettingPath",
                        "");
            }
        } else {
            PathItem p = new PathItem();
            p.isStorage = true;
            p.name = APP.getResources().getString(
                    R.string.file_my_path);
            p.depth = 0;
            p.path = savedPath;
            paths.add(0, p);
        }
        PathItem sd = new PathItem();
        sd.isStorage = true;
        sd.name = APP.getCurrActivity().getString(
                R.string.storage_card);
        sd.depth = 0;
        sd.path = SDCARD.getStorageDir();

        PathItem mylibs = new PathItem();
        mylibs.depth = 0;
        mylibs.isStorage = true;
        if (coverMode) {
            mylibs.name = APP.getResources().getString(
                    R.string.file_my_cover);
            mylibs.path = PATH.getCoverDir();
        } else {
            mylibs.name = APP.getResources().getString(
                    R.string.file_my_library);
            mylibs.path = PATH.getBooksDir();
        }
        paths.add(0, mylibs);
        paths.add(0, sd);
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Call this after loadDefaultPaths or addPath, which change paths without notifying the
     * adapter. It does nothing if initView has not created the adapter.
     */
    public void refreshAdapter() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void initView(View v) {
        this.setAnimationStyle(android.R.style.Animation_Toast);
        this.setBackgroundDrawable(new BitmapDrawable());
        pathList = (ListView) v
                .findViewById(R.id.file_local_path_list_id);
        pathList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        pathList.setSmoothScrollbarEnabled(true);
        pathList.setFastScrollEnabled(true);
        // A zero cache color hint keeps rows from being painted with a solid color while the list
        // scrolls.
        pathList.setCacheColorHint(0);
        pathList.setSelector(new ColorDrawable(0));// 去除listview的背景
        adapter = new PathAdapter();
        pathList.setAdapter(adapter);
    }

    public void addPath(PathItem p, boolean addFirst) {
        if (paths == null) {
            paths = new LinkedList<PathItem>();
        }
        if (addFirst) {
            paths.addFirst(p);
        } else {
            paths.addLast(p);
        }
    }

    public void setSelectedIndex(int idx) {
        // Stores the magnitude, so -3 and 3 both store 3.
        selectedIndex = Math.abs(idx);
    }

    public PathItem getFirstPath() {
        // If paths is empty but not null, LinkedList.getFirst throws NoSuchElementException.
        return paths == null ? null : paths.getFirst();
    }

    public int getLastItemDepth() {
        if (paths == null) {
            return 0;
        }
        // If paths is empty but not null, get(-1) throws IndexOutOfBoundsException.
        return paths.get(paths.size() - 1).depth;
    }

    public void removePathByName(String name) {
        // The first visible position is read before the change and restored after notify, so the
        // list stays where the user left it. pathList must exist, which initView ensures in every
        // constructor.
        int visible = pathList.getFirstVisiblePosition();
        if (paths == null) {
            return;
        }

        // Matches on the path field, not the display name, and removes only the first match.
        for (PathItem path : paths) {
            if (path.path.equals(name)) {
                paths.remove(path);
                // The loop must stop right after the removal, because continuing a for-each over a
                // modified LinkedList throws ConcurrentModificationException.
                break;
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            pathList.setSelection(visible);
        }
    }

    public void removePath(PathItem path) {
        int visible = pathList.getFirstVisiblePosition();
        if (paths == null) {
            return;
        }
        // PathItem does not override equals, so only this exact instance is removed.
        paths.remove(path);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            pathList.setSelection(visible);
        }
    }

    public static class PathItem {
        public String name;
        /**
         * Read only by getLastItemDepth; row indentation depends on isStorage, not on depth.
         */
        public int depth;
        public boolean isStorage;
        public String path;
    }

    public class PathAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return (paths == null ? 0 : paths.size());
        }

        @Override
        public Object getItem(int position) {
            return (paths == null ? null : paths.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup p) {
            // Inflating a new row uses context, which only the four-argument constructor sets.
            PathItem item = paths.get(position);
            ViewHolder holder;
            View realView = null;
            if (view == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.file_path_item,
                        null);
                realView = view;
                holder.icon = (ImageView) view
                        .findViewById(R.id.path_item_img);
                holder.label = (TextView) view
                        .findViewById(R.id.path_item_text);
            } else {
                holder = (ViewHolder) view.getTag();
                realView = view;
            }
            holder.label.setText(item.name);
            // Content descriptions come from comparing the display name with localized strings.
            // Only the storage card and library names get one.
            if (item.name.equals(APP.getResources().getString(R.string.storage_card))) {
                Util.setContentDesc(holder.label, "memory_card");
            } else if (item.name.equals(APP.getResources().getString(R.string.file_my_library))) {
                Util.setContentDesc(holder.label, "books");
            }
            // Folders are indented twice as far as storage roots. Example: a 40 px icon gives a
            // left padding of 40 px for a root and 80 px for a folder, with 10, 10 and 20 px on
            // the other sides.
            if (item.isStorage) {
                holder.icon.setBackgroundResource(R.drawable.local_sd);
                realView.setPadding((int) holder.icon.getBackground()
                        .getIntrinsicWidth(), 10, 10, 20);
            } else {
                holder.icon.setBackgroundResource(R.drawable.local_folder);
                realView.setPadding(
                        (int) (holder.icon.getBackground().getIntrinsicWidth() * 2),
                        10, 10, 20);
            }
            realView.setTag(holder);
            return realView;
        }

    }

    public class ViewHolder {
        public ImageView icon;
        public TextView label;
    }

    /**
     * Called with the PathItem at the tapped position.
     */
    public static interface OnPathClickListener {
        public void onPathSelected(PathItem path);
    }

    /**
     * Needs pathList from initView. The tap is resolved through the adapter, so it maps to the
     * current paths entry at that position.
     */
    public void setPathListener(OnPathClickListener l) {
        pathListener = l;
        pathList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View v,
                                    int pos, long id) {
                PathItem item = (PathItem) LocalPathPopup.this.adapter.getItem(pos);
                pathListener.onPathSelected(item);
            }
        });

    }
}
