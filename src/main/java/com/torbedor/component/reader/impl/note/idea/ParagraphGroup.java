/*
 * Indexes every highlight and note of one book, first by chapter id and then by paragraph id; each
 * leaf is a ParagraphHolder keyed by highlight id. The index is loaded from the database on
 * construction and updated in memory by add and delete. It can be queried by id, by position, or
 * by position plus unique key. Only highlights with a paragraph anchor and a non-zero chapter id
 * enter it. clear drops the whole index; lookups return null until a later add starts a fresh one.
 */
package com.torbedor.component.reader.impl.note.idea;

import com.torbedor.iReader.read.Book.BookItem;

import android.annotation.SuppressLint;

import com.torbedor.component.reader.impl.dao.DBAdapter;
import com.torbedor.component.reader.impl.note.highlight.BookHighLight;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class ParagraphGroup {
	private BookItem mBookItem;
	/**整本书的划线、笔记：章节id -> 段落id -> ParagraphHolder**/
	private HashMap<Integer, HashMap<Double, ParagraphHolder>> mLocalNum;


  	/**
  	 * item must not be null, since init reads its mID straight away.
  	 */
  	public ParagraphGroup(BookItem item) {
		mBookItem = item;
        init();
	}

    /**
     * Chapter id 0 counts as unanchored, so such highlights are neither added nor deleted by
     * position.
     */
    private boolean isEffective(BookHighLight item){
        return item != null && item.mIdea != null && item.mIdea.chapterId != 0;
    }

    @SuppressLint("UseSparseArrays")
    public void add(BookHighLight highlight) {
        if (!isEffective(highlight)) return;

		// Removing by id across all holders first means a highlight whose chapter or paragraph
		// changed is moved, rather than kept in both places.
		delete(highlight.id);//先移除同id的旧数据

		if (mLocalNum == null) {
			mLocalNum = new HashMap<Integer, HashMap<Double,ParagraphHolder>>();
		}

		HashMap<Double, ParagraphHolder> holders = mLocalNum.get(highlight.mIdea.chapterId);
		if (holders == null) {
			holders = new HashMap<Double, ParagraphHolder>();
			mLocalNum.put(highlight.mIdea.chapterId, holders);
		}
		ParagraphHolder holder = holders.get(highlight.mIdea.paragraphId);
		if (holder == null) {
			holder = new ParagraphHolder();
			holders.put(highlight.mIdea.paragraphId, holder);
		}
		holder.add(highlight);
	}

    /**
     * Looks only in the holder matching the highlight's current chapter and paragraph. Holders
     * emptied this way stay in the map.
     */
    public void delete(BookHighLight highlight) {
        if (!isEffective(highlight)) return ;
        if (mLocalNum == null) return ;

        HashMap<Double, ParagraphHolder> holders = mLocalNum.get(highlight.mIdea.chapterId);
        if (holders == null) return ;

        ParagraphHolder holder = holders.get(highlight.mIdea.paragraphId);
        if (holder == null) return ;

        holder.delete(highlight);
    }


    public void clear() {
		mLocalNum=null;
	}

    /**
     * 根据高亮id查找划线、笔记
     * @param id 高亮id
     * @return
     */
    public BookHighLight get(long id) {
        // Scans every chapter and paragraph and returns the first match on the id.
        if (mLocalNum == null) 	return null;

        Collection<HashMap<Double, ParagraphHolder>> collHigh = mLocalNum.values();
        for (Iterator<HashMap<Double, ParagraphHolder>> iterHigh = collHigh.iterator(); iterHigh.hasNext();) {
            HashMap<Double, ParagraphHolder> paragraphHoldersMap = iterHigh.next();
            if (paragraphHoldersMap == null) continue;

            Collection<ParagraphHolder> collHolder = paragraphHoldersMap.values();
            for (Iterator<ParagraphHolder> iterHolder = collHolder.iterator(); iterHolder.hasNext();) {
                ParagraphHolder paragraphHolder = iterHolder.next();
                if (paragraphHolder == null) continue;
                BookHighLight bookHighLight = paragraphHolder.get(id);
                if (bookHighLight != null) {
                    return bookHighLight;
                }
            }
        }

        return null;
    }

	public ParagraphHolder getHolder(int chapterId, Double paragraphIndex) {
		if (mLocalNum == null) return null;
		
		HashMap<Double, ParagraphHolder> holders = mLocalNum.get(chapterId);
		if (holders == null) return null;
		
		ParagraphHolder holder = holders.get(paragraphIndex);
		return holder;
	}

	
    public void init(){

        // Replaces the whole index with what the database holds for this book, discarding
        // in-memory changes. A null result leaves every lookup returning null.
        mLocalNum = DBAdapter.getInstance().queryHighLightMap(mBookItem.mID);

    }
	

    /**
     * Removes the id from every holder, which also resets each holder's cached first highlight.
     */
    public void delete(long bookHighLight) {
        if (mLocalNum == null) return ;
        Collection<HashMap<Double, ParagraphHolder>> collHigh = mLocalNum.values();
        for (Iterator<HashMap<Double, ParagraphHolder>> iterHigh = collHigh.iterator(); iterHigh.hasNext();) {
            HashMap<Double, ParagraphHolder> paragraphHoldersMap = iterHigh.next();
            if (paragraphHoldersMap == null) continue;

            Collection<ParagraphHolder> collHolder = paragraphHoldersMap.values();
            for (Iterator<ParagraphHolder> iterHolder = collHolder.iterator(); iterHolder.hasNext();) {
                ParagraphHolder paragraphHolder = iterHolder.next();
                if (paragraphHolder == null) continue;

                paragraphHolder.delete(bookHighLight);
            }
        }
    }


    public BookHighLight get(int chapterId, Double paragraphIndex, String uniqueStr) {
        if (mLocalNum == null) 	return null;

        HashMap<Double, ParagraphHolder> holders = mLocalNum.get(chapterId);
        if(holders == null) return null;

        ParagraphHolder holder = holders.get(paragraphIndex);

        // While matching, the holder may build missing unique keys from this book's identity.
        return holder != null? holder.get(mBookItem, uniqueStr) : null;
    }

}
