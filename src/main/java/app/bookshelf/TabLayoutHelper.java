/*
 * Grid adapter for the bookshelf. Each position takes a ShelfEntry from ShelfCursorWrapper:
 * columns 1 and 5 render one book looked up by the entry's row, and column 2 renders a folder by
 * label with up to four covers. Selection lives in the BookshelfManager singleton, and each render
 * syncs a cell's status with it according to the display mode and normalMode. hiddenPosition,
 * exposed through ValueProvider, hides one cell. As positions render in order, books without a
 * language are gathered and sent to the database when the last position is drawn.
 */
package app.bookshelf;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.collection.ArraySet;

import app.home.BookShelfPresenter;
import app.listener.ValueProvider;
import app.shelf.ShelfCallback;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.bookshelf.ui.BookImageView.ImageStatus;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import bookitem.BookRecord;

import util.BitmapUtil;
import util.StringUtil;

public class TabLayoutHelper extends BaseAdapter implements ValueProvider {
    public Context context;
    public ShelfCursorWrapper dataAdapter;
    public final BookShelfPresenter listener;
    /**
     * Grid positions start at 0, so the initial -100 matches no cell until setValue is called.
     */
    public int hiddenPosition = -100;
    /**
     * Cached the first time a folder is rendered and reused for every later folder cursor.
     */
    public int idColumnIndex = -1; // _id列在游标中的位置
    /**
     * Created lazily on first use; the set is rebuilt on each pass from position 0 to the last
     * position.
     */
    public ArraySet<Integer> pendingLanguageIds;
    /**
     * When true, getView forces every book cell to Normal status; when false, it keeps Selected or
     * sets Edit and mirrors that into BookshelfManager.
     */
    public boolean normalMode = true;


    public void setDataAdapter(ShelfCursorWrapper dataAdapter) {
        this.dataAdapter = dataAdapter;
    }

    public ShelfCursorWrapper getDataAdapter() {
        return dataAdapter;
    }

    public TabLayoutHelper(Context context, Cursor cursor, BookShelfPresenter listener) {
        this.context = context;
        this.listener = listener;
        dataAdapter = new ShelfCursorWrapper(context, cursor);
    }

    /**
     * One entry counts as empty only when it is a column-5 entry, zero entries always count, and
     * any exception while reading gives false.
     */
    public boolean isEmptyOrSingle() {
        try {
            if (dataAdapter.getCount() == 1) {
                return dataAdapter.getShelfItem(0).column == 5 ? true : false; //只有新建分组默认显示时
            }
            if (dataAdapter.getCount() <= 1) // 没有任何数据时
                return true;
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    public int getCount() {
        // Counts cursor rows directly, so every row, folder or book, is one grid cell.
        return dataAdapter.getRowCount();
    }

    @Override
    public Object getItem(int position) {
        // Cells carry no item object; callers read entries through dataAdapter.getShelfItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookImageView view;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                view = (BookImageView) inflater.inflate(R.layout.bookshelf_grid_item, null);
            } else {
                view = null;
            }
        } else {
            view = (BookImageView) convertView;
        }

        // column selects how the cell is drawn; for book cells row is used as the book id in the
        // query below.
        ShelfEntry item = dataAdapter.getShelfItem(position);
        String conDesc = "";
        BookRecord holder = null;
        int column = item.column;
        int row = item.row;
        int lastBookId;
        view.setFolderBackground(R.drawable.bookshelf__folder_item_view__background);
        // Case 5 falls through to case 1 with its label already set, so the empty check below
        // keeps "bookshelf_plus_cover"; it survives only when no book is found, since a found book
        // overwrites the label at the end of the case.
        switch (column) {
            case 5:
                view.resetCover();
                conDesc = "bookshelf_plus_cover";
                // 继续按书籍处理
            case 1:
                lastBookId = -1;
                if ("".equals(conDesc)) {
                    conDesc = "bookshelf_ebook_cover";
                }

                // The recycled view's previous first book is remembered so the cover is reset only
                // when a different book lands in this cell.
                if (view.getBook(0) != null) {
                    lastBookId = view.getBook(0).bookId;
                }
                view.clearBooks();
                view.setFolder(false);
                holder = DBAdapter.getInstance().queryBookWithHolder(row);
                updateLanguageIds(holder, position);
                if (holder != null) {
                    // Type-5 books take their resource fields from the catalog row; a missing row
                    // or a failed read is swallowed and leaves those fields as loaded.
                    if (holder.type == 5) {
                        Cursor catalogCursor = null;
                        try {
                            catalogCursor = DBAdapter.getInstance().queryCatalogItemById(holder.id);
                            if (catalogCursor.moveToFirst()) {
                                // 读取目录中的资源信息
                                holder.resourceType = catalogCursor.getInt(catalogCursor.getColumnIndex("resource_type"));
                                holder.resourceName = catalogCursor.getString(catalogCursor.getColumnIndex("resource_name"));
                                holder.resourceId = catalogCursor.getInt(catalogCursor.getColumnIndex("resource_id"));
                                holder.resourceVersion = catalogCursor.getInt(catalogCursor.getColumnIndex("resource_version"));
                            }
                        } catch (Exception e) {
                        } finally {
                            Util.close(catalogCursor);
                        }
                    }
                    if (lastBookId != holder.bookId) {
                        view.resetCover();
                    }
                    view.addBook(holder);
                    // In either edit display mode, type-13 books are hidden, and other books show
                    // Selected when BookshelfManager holds them, with the held record refreshed
                    // from this fresh copy.
                    if (BookshelfManager.getInstance().getDisplayMode() == ShelfCallback.ShelfMode.Edit_Normal
                            || BookshelfManager.getInstance().getDisplayMode() == ShelfCallback.ShelfMode.Eidt_Drag) {
                        if (holder.type == 13) {
                            view.setVisibility(View.INVISIBLE);
                        } else {
                            if (BookshelfManager.getInstance().containsBook(holder.id)) {
                                // 即时刷新集合中所有书籍的status
                                BookshelfManager.getInstance().updateBook(holder);
                                view.setmImageStatus(ImageStatus.Selected); // 该书籍在集合中,标注选中状态

                            } else {
                                view.setmImageStatus(ImageStatus.Edit); // 该书籍不在集合中,标注可编辑状态
                            }
                        }

                    } else {
                        if (holder.type == 13) {
                            view.setVisibility(View.INVISIBLE);
                        } else {
                            view.setmImageStatus(ImageStatus.Normal);
                            if (holder.type == 13) {
                                view.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Progress is shown for every type except 3 and 4; readProgress is scaled by
                    // 10,000,000, so a stored 5,000,000 becomes 0.5.
                    if (ConfigMgr.getInstance().getGeneralConfig().showReadProgress) {
                        if (3 != holder.type && 4 != holder.type) {
                            view.setShowReadProgress(true);
                            view.setReadProgress(holder.readProgress / 10000000.0f);
                        } else {
                            view.setShowReadProgress(false);
                        }
                    } else {
                        view.setShowReadProgress(false);
                    }
                    String path = PATH.getCoverPath(holder.filePath);
                    // A type-12 book whose cover path equals the path derived from its file path
                    // is given an empty cover path instead.
                    String coverPath = (holder.type == 12 && path.equals(holder.coverPath)) ? "" : holder.coverPath;
                    view.setCover(context, 10, BitmapUtil.getDefaultCover(holder.type), coverPath, holder.coverStatus, false, holder.coverFlag);
                    view.setBookName(StringUtil.formatBookName(holder.name));
                    // This runs after the display-mode branch and overrides it: in normal mode the
                    // status is always Normal, otherwise Selected is kept and any other status
                    // becomes Edit.
                    if (normalMode) {
                        view.setmImageStatus(ImageStatus.Normal);
                    } else {
                        if (view.getmImageStatus() == ImageStatus.Selected) {
                            view.setmImageStatus(ImageStatus.Selected);

                        } else {
                            view.setmImageStatus(ImageStatus.Edit);
                        }

                        // BookshelfManager is brought in line with the view, so a recycled cell
                        // that still shows Selected adds this book to the selection.
                        if (view.getmImageStatus() == ImageStatus.Selected) {
                            BookshelfManager.getInstance().addBook(holder);
                        } else {
                            BookshelfManager.getInstance().removeBook(holder.id);
                        }

                    }

                    conDesc = "bookshelf_ebook_cover/" + holder.type + "/" + holder.name;
                }

                break;
            case 2:
                // Folder cells draw the first four books of the label's query as covers in slots 0
                // to 3 and still walk every row to count selected books.
                lastBookId = -1;
                if (view.getBook(0) != null) {
                    lastBookId = view.getBook(0).bookId;
                }
                view.clearBooks();
                view.setFolder(true);
                view.setFolderName(item.label);
                Cursor cursor = DBAdapter.getInstance().queryShelfItemBooks(item.label, null, null);
                TextBadgeDrawable badge = new TextBadgeDrawable();
                badge.setText(item.label);
                view.setmClassfyNameDrawable(badge);
                // Stays true unless one of the first four books matches the previous first book of
                // this recycled view, in which case covers are not reset.
                boolean refresh = true;
                int curIndex = 0;
                int count = 0;
                if (idColumnIndex == -1) {
                    idColumnIndex = cursor.getColumnIndex("_id");
                }

                while (cursor.moveToNext()) {
                    if (curIndex < 4) {
                        holder = DBAdapter.getInstance().creatHolder(cursor);
                        if (holder != null) {
                            if (holder.type == 5) {
                                Cursor catalogCursor = null;
                                try {
                                    catalogCursor = DBAdapter.getInstance().queryCatalogItemById(holder.id);
                                    if (catalogCursor.moveToFirst()) {
                                        // 读取目录中的资源信息
                                        holder.resourceType = catalogCursor.getInt(catalogCursor.getColumnIndex("resource_type"));
                                        holder.resourceName = catalogCursor.getString(catalogCursor.getColumnIndex("resource_name"));
                                        holder.resourceId = catalogCursor.getInt(catalogCursor.getColumnIndex("resource_id"));
                                        holder.resourceVersion = catalogCursor.getInt(catalogCursor.getColumnIndex("resource_version"));
                                    }
                                } catch (Exception e) {
                                } finally {
                                    Util.close(catalogCursor);
                                }
                            }

                            String path = PATH.getCoverPath(holder.filePath);
                            holder.coverPath = (holder.type == 12 && path.equals(holder.coverPath)) ? "" : holder.coverPath;

                            if (lastBookId == holder.bookId) {
                                refresh = false;
                            }
                            view.addBook(holder);
                            switch (curIndex) {
                                case 0:
                                    view.setCover(context, 0, BitmapUtil.getDefaultCover(holder.type), holder.coverPath, holder.coverStatus, false, holder.coverFlag);
                                    break;
                                case 1:
                                    view.setCover(context, 1, BitmapUtil.getDefaultCover(holder.type), holder.coverPath, holder.coverStatus, false, holder.coverFlag);
                                    break;
                                case 2:
                                    view.setCover(context, 2, BitmapUtil.getDefaultCover(holder.type), holder.coverPath, holder.coverStatus, false, holder.coverFlag);
                                    break;
                                case 3:
                                    view.setCover(context, 3, BitmapUtil.getDefaultCover(holder.type), holder.coverPath, holder.coverStatus, false, holder.coverFlag);
                                    break;
                            }
                            curIndex++;
                        }
                    }

                    // The cached index assumes every folder query returns _id at the same
                    // position.
                    Long tempId = cursor.getLong(idColumnIndex);

                    // Each book in this folder that is in the selection adds one to the badge
                    // count, and its held record is refreshed with the current row.
                    if (BookshelfManager.getInstance().containsBook(tempId)) {
                        if (holder == null)
                            holder = DBAdapter.getInstance().creatHolder(cursor);
                        else {
                            BookRecord current = DBAdapter.getInstance().creatHolder(cursor);
                            if (current != null)
                                BookshelfManager.getInstance().updateBook(current);
                        }
                        count++;
                    }

                }
                Util.close(cursor);
                if (refresh) {
                    view.resetCover();
                }
                view.setFolderSelectedBookCounts(count);
                conDesc = "bookshelf_folder_cover/" + item.label;
                break;
        }
        Util.setContentDesc(view, conDesc);
        // holder is now the single book's record, or for a folder the last record built in the
        // loop; when it is null, visibility is left untouched.
        if (holder != null) {
            // The hidden position is made invisible, but type-13 books keep the visibility set
            // earlier.
            if (hiddenPosition == position && holder.type != 13) {
                view.setVisibility(View.INVISIBLE);
            } else {
                if (holder.type != 13) {
                    view.setVisibility(View.VISIBLE);
                }

            }
        }

        if (position == 0) {

            // Position 0 is redrawn only on API level 15.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                view.invalidate();
            }
        }
        return view;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored rather than passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Relies on positions being rendered through from 0 to getCount() - 1: position 0 empties the
     * set, books with an empty language and a positive bookId are added, and the last position
     * sends the set if it is not empty. ArraySet drops duplicate ids.
     */
    private void updateLanguageIds(BookRecord item, int position) {
        if (item == null) {
            return;
        }
        if (pendingLanguageIds == null) {
            pendingLanguageIds = new ArraySet<>(getCount());
        }
        if (position == 0) {
            pendingLanguageIds.clear();
        }
        if (TextUtils.isEmpty(item.language) && item.bookId > 0) {
            pendingLanguageIds.add(item.bookId);
        }
        if (position == getCount() - 1 && pendingLanguageIds.size() > 0) {
            DBAdapter.getInstance().updateBooksLanguageInfo(pendingLanguageIds);
        }
    }

    /**
     * false clears the whole selection; true adds a record for every row of the current cursor,
     * and any exception while reading rows is printed and ends the walk.
     */
    public void updateSelection(boolean confirm) {

        if (!confirm) {
            BookshelfManager.getInstance().clear();
        } else {

            if (dataAdapter != null) {

                Cursor cursor = dataAdapter.getCursor();
                if (cursor != null) {
                    try {
                        cursor.moveToFirst();
                        do {
                            BookRecord holder = DBAdapter.getInstance().creatHolder(cursor);
                            BookshelfManager.getInstance().addBook(holder);
                        } while (cursor.moveToNext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Replaces the wrapped cursor, then notifies observers so the grid redraws from the new rows.
     */
    public void setCursor(Cursor cursor) {
        dataAdapter.setCursor(cursor);
        super.notifyDataSetChanged();
    }

    @Override
    public void setValue(int value) {
        // Takes effect on the next getView for that position.
        hiddenPosition = value;
    }

    @Override
    public int getValue() {
        return hiddenPosition;
    }

    /**
     * Leaving edit mode clears the selection so no books stay selected when the grid returns to
     * normal.
     */
    public void setNormalMode(boolean isNormal) {
        normalMode = isNormal;
        if (normalMode) {
            BookshelfManager.getInstance().clear();
        }
    }
}
