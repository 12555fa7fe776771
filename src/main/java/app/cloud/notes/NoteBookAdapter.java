/*
 * Shows books that have notes, one row per NoteItem, each with its name, date, note count and a
 * cover loaded from the cache or by book id. Items are appended with addItems and updated in place
 * by updateBook, which drops a book once its note count reaches zero. Neither of these refreshes
 * the list, so callers must call notifyDataSetChanged. editMode only hides the note count, and row
 * taps go to the optional NoteBookClickListener.
 */
package app.cloud.notes;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.read.R;

import java.util.ArrayList;

import app.cloud.model.NoteItem;
import app.reader.ui.CoverDrawable;
import util.BitmapUtil;
import util.StringUtil;

public class NoteBookAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<NoteItem> items;
    public boolean editMode;

    public interface NoteBookClickListener{
        void onBookClick(NoteItem note);
    }

    public NoteBookAdapter(Context context){
        this.context = context;
        editMode = false;
    }

    /**
     * Unchecks every item and then refreshes; when items is null the count is 0 and only the
     * refresh happens.
     */
    public void clearChecked(){
        int count = getCount();
        for(int i=0; i<count; i++){
            NoteItem item = items.get(i);
            item.checked = false;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws for an out-of-range position when the list exists, because no bounds check is
        // done.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoteBookHolder holder;
        if(null == convertView){
            // The holder is stored as the row's plain tag and is read back from it when the row is
            // recycled.
            convertView = LayoutInflater.from(context).inflate(R.layout.cloud_note_book_item, null);
            holder = new NoteBookHolder();
            holder.nameText = (TextView)convertView.findViewById(R.id.cloudNoteName);
            holder.timeText = (TextView)convertView.findViewById(R.id.cloudNoteBookTime);
            holder.countText = (TextView)convertView.findViewById(R.id.cloudNoteBookNum);
            holder.coverImage = (ImageView)convertView.findViewById(R.id.cloudNoteBookCover);
            holder.background = (LinearLayout) convertView.findViewById(R.id.lineBg);
        } else{
            holder = (NoteBookHolder)convertView.getTag();
        }

        NoteItem item = (NoteItem)getItem(position);
        convertView.setTag(holder);
        bindItem(holder, item);
        return convertView;
    }

    public class NoteBookHolder{
        public NoteItem book;
        public TextView nameText;
        public TextView timeText;
        public TextView countText;
        public ImageView coverImage;
        public LinearLayout background;
    }

    public NoteBookClickListener clickListener;
    public void setClickListener(NoteBookClickListener l){
        this.clickListener = l;
    }

    /**
     * Creates the list even when inputs is null, so getCount gives 0 rather than reading a null
     * list afterwards.
     */
    public void addItems(ArrayList<NoteItem> inputs){
        if(items == null){
            items = new ArrayList<NoteItem>();
        }

        if(inputs == null){
            return;
        }

        items.addAll(getCount(), inputs);
    }

    public boolean toggleEditMode(){
        editMode = !editMode;
        return editMode;
    }

    /**
     * Finds the first book whose bookId equals the given item's and copies its count and flags.
     * With a count of 0 or less the row is removed; for example, if the second of three books
     * drops to 0 notes, the list shrinks to two.
     */
    public void updateBook(NoteItem item){
        int count = getCount();
        for (int i=0; i<count; i++){
            NoteItem note = (NoteItem) getItem(i);
            if(item.bookId.equals(note.bookId)){
                note.noteCount = item.noteCount;
                note.flags = item.flags;
                if (note.noteCount <= 0){
                    removeItemAt(i);
                }
                break;
            }
        }
    }

    private void removeItemAt(int pos){
        if (items != null){
            items.remove(pos);
        }
    }

    private void bindItem(NoteBookHolder holder,final NoteItem note){
        holder.countText.setText(String.valueOf(note.noteCount));
        holder.nameText.setText(PATH.getBookNameNoQuotation(note.bookName));

        // note.time is formatted by Android's DateFormat as a date only.
        String time = DateFormat.format("yyyy-MM-dd", note.time).toString();
        holder.timeText.setText(time);
        holder.countText.setVisibility(editMode ?  View.GONE : View.VISIBLE);

        Bitmap defaultBm = VolleyLoader.getInstance().get(context, R.drawable.cover_default_new);
        String bookId = note.bookId;
        // The cache key is built from the cover directory and the book name, not from the book id.
        String key = PATH.getCoverDir() + note.bookName + ".jpg";
        Bitmap bm = VolleyLoader.getInstance().getCachedBitmap(key);
        // A new CoverDrawable is made on each bind, so a late response only updates the drawable
        // it was created with, not the cover of a row that has since been rebound.
        final CoverDrawable cover = new CoverDrawable(context, note.bookName, defaultBm, bm, note.coverType);
        holder.coverImage.setImageDrawable(cover);
        if(BitmapUtil.isInvalid(bm)){
            String coverUrl = "";
            // A cover URL is built only for a non-empty, numeric id other than "0"; otherwise an
            // empty URL is passed to the loader with the same key.
            if (!StringUtil.isEmpty(bookId) && !bookId.equals("0") && StringUtil.isNumeric(bookId)) {
                coverUrl = "https://api.books.example/store/book/cover_pic?book_id=" + bookId;
                coverUrl = URL.decorateUrl(coverUrl);
            }

            // The requested size is that of the default cover bitmap.
            VolleyLoader.getInstance().get(coverUrl, key, new ImageListener() {

                @Override
                public void onResponse(ImageContainer container, boolean isImmediate) {
                    if(!BitmapUtil.isInvalid(container.bitmap)){
                        cover.setCoverBitmap(container.bitmap);
                        cover.invalidateSelf();
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {
                }
            }, defaultBm.getWidth(), defaultBm.getHeight());
        }

        // The click target is the row's background layout, and it reports the NoteItem bound here.
        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    clickListener.onBookClick(note);
                }
            }
        });
    }
}
