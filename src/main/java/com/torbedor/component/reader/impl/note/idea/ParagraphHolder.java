/*
 * Collects the highlights of one paragraph by id and answers summary questions about them. These
 * cover whether any note is private, how many notes exist, their joined text, and which highlight
 * comes first. Only entries with non-empty remark text count as notes. The first-ending highlight
 * is cached in mMinHighlight; delete clears the cache and isMinHighLight rebuilds it on demand.
 */
package com.torbedor.component.reader.impl.note.idea;

import com.torbedor.iReader.read.Book.BookItem;

import util.StringUtil;

import android.text.TextUtils;

import com.torbedor.component.reader.impl.note.highlight.BookHighLight;
import com.torbedor.iReader.JNI.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class ParagraphHolder {
	private final HashMap<Long, BookHighLight> mMap = new HashMap<Long, BookHighLight>();
	
	/**
	 * Cache used by isMinHighLight; null means it has not been computed yet.
	 */
	private BookHighLight mMinHighlight;
	

	
	/**获得私有,公有状态**/
	public  static final int  TYPE_NO_IDEA= 0;//无想法
	public  static final int TYPE_HAS_PRIVATE= 1;//存在私有想法
	public  static final int TYPE_NO_PRIVATE= 2;//只有公开想法
    
    public int getIdeasType() {
        if (mMap == null ||mMap.size()==0) {
            return TYPE_NO_IDEA;
        }
        boolean noIdea = true;
        
        // The first private note found returns at once, while public notes only clear noIdea.
        // Example: one public and one private note give TYPE_HAS_PRIVATE; two public notes give
        // TYPE_NO_PRIVATE.
        for (BookHighLight style : mMap.values()) {
            if (style == null||TextUtils.isEmpty(style.remark)) continue;
            if (style.isPrivate()) {
                return TYPE_HAS_PRIVATE;
            }else{
                noIdea=false;
            }
        }
        
        return noIdea?TYPE_NO_IDEA:TYPE_NO_PRIVATE;
    }
    
    public int getPublicSize(){
        if (mMap == null ||mMap.size()==0) {
            return 0;
        }
        int count =0;
        for (BookHighLight style : mMap.values()) {
            if (style == null||TextUtils.isEmpty(style.remark)) continue;
            if ((style.mIdea!=null)&&style.mIdea.noteType==IdeaConstant.IDEA_PUBLIC) count++;
            
        }
        return count;
    }
    
    public int getSize(){
        if (mMap == null ||mMap.size()==0) {
            return 0;
        }
        int count =0;
        for (BookHighLight style : mMap.values()) {
            if (style == null||TextUtils.isEmpty(style.remark)) continue;
            // Counts anchored notes regardless of privacy, so the result is never below
            // getPublicSize.
            if (style.mIdea != null) count++;
        }
        return count;
    }
    
    public String getMergerRemark(){
        if (mMap==null||mMap.size()==0) {
            return null;
        }
        StringBuilder builder=new StringBuilder();
        for (BookHighLight style : mMap.values()) {
            if (style == null||TextUtils.isEmpty(style.remark)) continue;
            builder.append(style.remark);
            builder.append("\n");
        }
        String bs = builder.toString();
        // Remarks are joined with newlines in HashMap order and the final newline is dropped: "a"
        // and "b" give "a\nb". The result is an empty string when no entry has a remark, and null
        // when the paragraph is empty.
        return bs.endsWith("\n")?bs.substring(0,bs.length()-1):bs;
    }
    
    public boolean isMinHighLight(BookHighLight prams) {
        if (prams==null) {
            return false;
        }
        if (mMinHighlight!=null)
        return mMinHighlight.id==prams.id;
        
        // With no cache and no entries, any non-null highlight is treated as the first.
        if (mMap==null||mMap.size()<=0) {
            return true;
        }
        
        // The first value iterated seeds the cache. A later value with a remark replaces it when
        // core.comparePosition(current end, its end) is positive.
        for (BookHighLight param : mMap.values()) {
            if (mMinHighlight==null) {
                mMinHighlight=param;
            }else if(!TextUtils.isEmpty(param.remark)&&core.comparePosition(mMinHighlight.positionE, param.positionE) > 0){
                mMinHighlight = param;
            }
        }
        return mMinHighlight.id==prams.id;
    }
    
    
	public  BookHighLight get(long id) {
	    return mMap != null ? mMap.get(Long.valueOf(id)) : null;
	}
	
	public void add(BookHighLight highlight) {
		if (highlight == null) return;
		mMap.put(Long.valueOf(highlight.id), highlight);

		// Only a cache that is already computed is updated here; otherwise isMinHighLight computes
		// it later from the full map.
		if (mMinHighlight != null && core.comparePosition(highlight.positionE, mMinHighlight.positionE) < 0) {
			mMinHighlight = highlight;
		}
	}
	
	public void delete(BookHighLight param) {
	    if (param==null) return ;
        
	    delete(param.id);
    }


    public HashMap<Long, BookHighLight> getMap() {
        return mMap;
    }
    public void delete(long id) {
		mMinHighlight = null;
	    mMap.remove(Long.valueOf(id));
	}


    public BookHighLight get(BookItem bookItem, String uniqueStr) {
        if (mMap == null || TextUtils.isEmpty(uniqueStr)) return null;
        Collection<BookHighLight> values = mMap.values();

        for (Iterator<BookHighLight> iterator = values.iterator(); iterator.hasNext();) {
            BookHighLight highLight = iterator.next();
            // Each highlight scanned before the match that lacks a unique key gets one built from
            // the book identity and its positions. That key is stored on the object.
            if(StringUtil.isEmpty(highLight.unique)) {//缺少unique时按文件标识和位置生成
                highLight.unique = IdeaConstant.getHighLight_Uni(IdeaConstant.getFileUnique(bookItem), highLight.positionS, highLight.positionE);
            }

            // Keys match case-insensitively, and an empty uniqueStr already returned null above.
            if(uniqueStr.equalsIgnoreCase(highLight.getUnique())){
                return highLight;
            }

        }

        return null;
    }

}
