/*
 * Base for list adapters tagged with one of the TYPE constants. It holds context, inflater and a
 * chapter list for subclasses, uses the position as the item id, and leaves removal and clearing
 * to each subclass.
 */
package ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.torbedor.iReader.JNI.parser.ChapterItem;

import java.util.ArrayList;

/**
 * @hide 目录，书签，个人批注基类
 */
public abstract class BaseItemAdapter extends BaseAdapter {

    public Context          context;
    public LayoutInflater   inflater;
    public ArrayList<ChapterItem> chapters;

    /**
     * Stays -1 until a subclass constructor or setType assigns one of the TYPE constants.
     */
    public byte type = -1;
    public final static byte TYPE_CHAPTER = 1; // 目录
    public final static byte TYPE_MARK    = 2; // 标记
    public final static byte TYPE_HIGHLIGHT    = 3; // 批注

    public void setType(byte type){
        this.type = type;
    }
    public byte getType(){
        return type;
    }
    public abstract void  removeItem(Object item);
    public abstract void  clear();

    @Override
    public long getItemId(int position) {
        return position;
    }
}
