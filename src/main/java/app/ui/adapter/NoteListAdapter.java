/*
 * Binds a book's highlight notes to list rows. Each row shows the highlighted text, an optional
 * remark, a relative or absolute time, a color dot and the position text that the book resolves
 * for the note. getView builds a NoteViewHolder and stores it in the row's tag on first use, and
 * reuses it for recycled rows. It fills each field from the BookHighLight item and then applies
 * theme tinting when a theme color is set. setColorDot, setPositionText and formatNoteTime each
 * handle one field.
 */
package app.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.JNI.core;
import com.torbedor.component.reader.impl.note.highlight.BookHighLight;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import app.book.Book;

import java.util.List;

/**
 * 笔记列表适配器
 */
public class NoteListAdapter extends ObjectListAdapter {

    /**
     * Provides the text shown for a note's position through getPositionText.
     */
    private Book bookProvider;

    public NoteListAdapter(Book book, List items, int themeColor) {
        super(items, themeColor);
        bookProvider = book;

    }

    /**
     * Matches the note's color against four fixed ARGB values; any other value falls back to the
     * orange drawable, the same one used by the first case.
     */
    private void setColorDot(ImageView dot, int color) {

        switch (color) {
            case -36352: // 橘色
                dot.setImageResource(R.drawable.img_oval_orange);
                break;
            case -11093194: // 绿色
                dot.setImageResource(R.drawable.img_oval_green);
                break;
            case -6004769: // 紫色
                dot.setImageResource(R.drawable.img_oval_purple);
                break;
            case -12408335: // 蓝色
                dot.setImageResource(R.drawable.img_oval_blue);
                break;
            default: // 橘色
                dot.setImageResource(R.drawable.img_oval_orange);
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoteViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.read_list_item_note, null);
            TextView viewSum = (TextView) convertView.findViewById(R.id.tex_note_src);
            TextView viewRemark = (TextView) convertView.findViewById(R.id.tex_note);
            TextView viewP = (TextView) convertView.findViewById(R.id.tex_chapname);
            TextView viewTime = (TextView) convertView.findViewById(R.id.tex_time);
            ImageView readImgcolor = (ImageView) convertView.findViewById(R.id.img_color);
            ImageView divider = (ImageView) convertView.findViewById(R.id.item_div);
            TextView editView = (TextView) convertView.findViewById(R.id.item_note_edit);
            TextView editPadding = (TextView) convertView.findViewById(R.id.item_note_remark);
            LinearLayout layoutRemark = (LinearLayout) convertView
                    .findViewById(R.id.layout_read_note);
            viewHolder = new NoteViewHolder();
            viewHolder.summaryView = viewSum;
            viewHolder.remarkView = viewRemark;
            viewHolder.positionView = viewP;
            viewHolder.timeView = viewTime;
            viewHolder.colorDot = readImgcolor;
            viewHolder.remarkLayout = layoutRemark;
            viewHolder.editView = editView;
            viewHolder.remarkEditView = editPadding;
            viewHolder.itemDivider = divider;

        } else {
            viewHolder = (NoteViewHolder) convertView.getTag();
        }

        // getItem can return null when the list is null; the fields are then left as they are and
        // only tinting runs.
        BookHighLight item = (BookHighLight) getItem(position);
        String titleOri;
        String titleText;

        if (item != null) {

            titleOri = item.summary;
            String remark = item.remark;
            // When the read config's mLanguage flag is set, the summary is passed through
            // core.convertStrFanJian with mode 1; the remark is shown without conversion.
            if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
                titleText = core.convertStrFanJian(titleOri, 1);
            } else {
                titleText = titleOri;
            }

            // Visibility is set in both branches, so a recycled row that had a remark does not
            // keep showing it.
            if (TextUtils.isEmpty(remark)) {
                viewHolder.remarkLayout.setVisibility(View.GONE);
            } else {
                viewHolder.remarkLayout.setVisibility(View.VISIBLE);
                viewHolder.remarkView.setText(remark);
            }

            // item.style serves both as the input for the elapsed-time bucket and as the timestamp
            // formatted for older notes.
            Util.TimePassed timePassed = Util.getTimePassed(item.style);

            viewHolder.summaryView.setText(titleText);

            viewHolder.timeView.setText(formatNoteTime(timePassed, item.style));

            setColorDot(viewHolder.colorDot, item.color);
            setPositionText(viewHolder.positionView, item.positionS);

        }
        // Same derivation as in the bookmark list. Example: for 0x80112233 the alpha is 128, which
        // gives 64 for the secondary texts (0x40112233) and 12 for the divider (0x0C112233).
        if (themeColor != 0) {
            int themeAlpha = themeColor >>> 24;
            int otherAlpha = (int) (themeAlpha * 0.5f);
            int divAlpha = (int) (themeAlpha * 0.1f);
            int divColor = themeColor & 0xffffff;
            int divAlphaBits = divAlpha << 24;
            divColor = divAlphaBits + divColor;
            int otherAlphaBits = otherAlpha << 24;
            int otherColor = (themeColor & 0xffffff) + otherAlphaBits;
            viewHolder.itemDivider.setBackgroundColor(divColor);
            // The summary and the remark take the full theme color; the time, position and edit
            // labels use the half-alpha color.
            viewHolder.summaryView.setTextColor(themeColor);
            viewHolder.remarkView.setTextColor(themeColor);
            viewHolder.timeView.setTextColor(otherColor);
            viewHolder.positionView.setTextColor(otherColor);
            viewHolder.timeView.setTextColor(otherColor);
            viewHolder.editView.setTextColor(otherColor);
            viewHolder.remarkEditView.setTextColor(otherColor);
        }
        // Set on every bind so that a newly built holder can be found when the view is recycled.
        convertView.setTag(viewHolder);
        Util.setContentDesc(convertView, "notes_items");
        return convertView;
    }

    // 显示笔记位置对应的文字，没有则清空
    private void setPositionText(TextView remarkView, String positionS) {
        // Clearing on an empty or null result keeps a recycled row from showing an earlier note's
        // position.
        String result = bookProvider.getPositionText(positionS);
        if (!TextUtils.isEmpty(result)) {
            remarkView.setText(result);
        } else {
            remarkView.setText("");
        }
    }

    /**
     * Maps each elapsed-time bucket to a fixed phrase; any other bucket is shown as the date in
     * yyyy-MM-dd HH:mm form.
     */
    private String formatNoteTime(Util.TimePassed timePassed, long dateValue) {
        String text = null;
        switch (timePassed) {
            case inMin:
                text = APP.getString(R.string.in_a_minute);
                break;
            case inTenMin:
                text = APP.getString(R.string.in_ten_minute);
                break;
            case inHour:
                text = APP.getString(R.string.in_an_hour);
                break;
            case inDay:
                text = APP.getString(R.string.in_one_day);
                break;
            case inWeek:
                text = APP.getString(R.string.in_a_week);
                break;
            default:
                text = Util.getTimeFormatStr(dateValue, "yyyy-MM-dd HH:mm");
                break;
        }
        return text;
    }

    /**
     * Caches a row's views so that recycled rows skip findViewById; editView and remarkEditView
     * are only tinted, never filled with text here.
     */
    public class NoteViewHolder {
        public TextView summaryView;
        public TextView remarkView;
        public TextView positionView;
        public TextView timeView;
        public TextView remarkEditView;
        public TextView editView;
        public ImageView colorDot;
        public LinearLayout remarkLayout;
        public ImageView itemDivider;
    }
}
