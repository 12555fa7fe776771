/*
 * Keeps an ordered row of buttons inside a horizontal scroller, one per key, with the titles held
 * in a LinkedHashMap keyed by key.hashCode(). Each button's view id is the same hash, which ties a
 * button to its map entry for removal and for the click callback. Clicking a button drops every
 * entry added after it, then reports the clicked title, its index and its id to the change
 * listener.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 
 * 横滚的Button组合
 * 
 */
public class GroupHorizonScroll extends HorizontalScrollView {
    /**
     * Insertion order matches the order of buttons in container, which removeItemsAfter relies on.
     */
    public LinkedHashMap<Integer, String> items;
    public Listener_CompoundChange changeListener;
    public LinearLayout container;

    public GroupHorizonScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public GroupHorizonScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GroupHorizonScroll(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        container = new LinearLayout(context);
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        childParams.weight = 1.0f;
        container.setLayoutParams(childParams);
        items = new LinkedHashMap<Integer, String>();
        addView(container, childParams);
    }

    private void addButton(String title) {
        CompoundButton_EX child = new CompoundButton_EX(getContext(), title);
        // Sizes are given in dp and converted to pixels: at least 80 dp wide and at most 40 dp
        // high.
        child.setMinimumWidth(Util.dipToPixel(getContext(), 80));
        child.setMaxHeight(Util.dipToPixel(getContext(), 40));
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        childParams.weight = 1.0f;
        // The id is the hash of the string passed in; addItem passes the key, so the button shows
        // the key text and its id equals the map key.
        child.setId(title.hashCode());
        // The first button gets the left selector and every later one gets the right selector.
        if (container.getChildCount() > 0) {
            child.setBackgroundResourceId(R.drawable.btn_right_selector);
        } else {
            child.setBackgroundResourceId(R.drawable.btn_left_selector);
        }
        child.setOnClickListener(itemClickListener);
        container.addView(child, childParams);
        requestLayout();
    }
    
    private void removeButton(String title) {
        int count = container.getChildCount();
        View view;
        for (int index = 0; index < count; index++) {
            view = container.getChildAt(index);
            // Removes only the first child whose id matches, then stops.
            if (view.getId() == title.hashCode()) {
                container.removeViewAt(index);
                requestLayout();
                return;
            }
        }
    }

    private void removeButtonById(int id) {
        int count = container.getChildCount();
        View view;
        for (int index = 0; index < count; index++) {
            view = container.getChildAt(index);
            if (view.getId() == id) {
                container.removeViewAt(index);
                requestLayout();
                return;
            }
        }
    }
    
    public void addItem(String key,String title) {
        // A repeated key replaces the title in the map but adds a second button with the same id.
        items.put(key.hashCode(), title);
        addButton(key);
    }

    public void removeItem(String key) {
        items.remove(key.hashCode());
        removeButton(key);
    }
    
    public void removeItemById(int id) {
        items.remove(id);
        removeButtonById(id);
    }
    
    public void removeItemsAfter(int id) {
    	if (items == null || items.size() <= 0) {
			return;
		}
    	
    	Iterator<Integer> iterator = items.keySet().iterator();
    	LinkedHashMap<Integer, String> retainItems = new LinkedHashMap<Integer, String>();
    	Integer key;
    	boolean begin = false;
    	// Walks the keys in insertion order, keeping every entry up to and including id and
    	// removing the buttons of all later ones. With keys A, B, C, D and the id of B, items
    	// becomes A, B and the C and D buttons go; an id not in the map keeps everything.
    	while(iterator.hasNext() && items.size() > 0){
    		key = iterator.next();
    		boolean isTarget = key.intValue() == id;
    		if (begin && !isTarget) {
    			removeButtonById(key);
			}else {
				retainItems.put(key, items.get(key));	
			}
    		if (isTarget) {
				begin = true;
			}
    	}
    	
    	// The map is replaced rather than edited, so the iterator above is never invalidated.
    	items = retainItems;
    }

    public OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = uncheckAllAndFind(v);
            // Only a direct child of container counts. The clicked entry survives the trimming, so
            // items.get(id) still finds its title.
            if (position >= 0) {
            	int id = v.getId();
            	removeItemsAfter(id);
            	if (changeListener != null) {
                    changeListener.onCompoundChangeListener(
                    		GroupHorizonScroll.this, items.get(id ),position, id);
            	}
            }
        }
    };

    public int uncheckAllAndFind(View v) {
        int selectedIndex = -1;
        for (int i = 0; i < container.getChildCount(); i++) {
            CompoundButton_EX temp = (CompoundButton_EX) container.getChildAt(i);
            if (v == temp) {
                temp.setChecked(false);
                selectedIndex = i;
            } else {
                temp.setChecked(false);
            }
        }
        return selectedIndex;
    }
    
	public void setListener_CompoundChange(Listener_CompoundChange changeListener) {
		this.changeListener = changeListener;
    }
	
	public void scrollToEnd() {
		// Asks for an x offset at the container's right edge; HorizontalScrollView clamps it to
		// the farthest valid offset, which brings the last button into view.
		super.scrollTo(container.getRight(), getPaddingTop());
	}
}
