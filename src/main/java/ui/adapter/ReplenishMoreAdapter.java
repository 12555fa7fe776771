package ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.read.R;

import java.util.ArrayList;

/**
 * The replenished books of a book list, numbered on from the books the list showed before them
 * (the base count): the book's name and author, and who added it.
 */
public class ReplenishMoreAdapter extends ItemListAdapter<BookItem3> {
    public String bookListId;
    public String bookListName;
    public String canAdd;
    public int baseCount;

    public ReplenishMoreAdapter(Context context, ArrayList<BookItem3> items, String bookListId,
                                String bookListName, String canAdd) {
        super(context, items, bookListName);
        this.bookListId = bookListId;
        this.bookListName = bookListName;
        this.canAdd = canAdd;
    }

    public void setBaseCount(int baseCount) {
        this.baseCount = baseCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.booklist_replenish_more_item, parent, false);
        }
        BookItem3 item = items.get(position);
        ((TextView) convertView.findViewById(R.id.replenish_more_name))
                .setText((baseCount + position + 1) + ". " + item.bookName);
        ((TextView) convertView.findViewById(R.id.replenish_more_author)).setText(item.bookAuthor);
        ((TextView) convertView.findViewById(R.id.replenish_more_nick)).setText(item.nickName);
        return convertView;
    }
}
