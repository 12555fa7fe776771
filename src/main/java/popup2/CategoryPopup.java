/*
 * Shows a popup list of file-type categories and passes the chosen category's type strings to a
 * CategorySelectListener. The (View, boolean) constructor stores the mode flag and the inflater,
 * then calls initView. initView finds the ListView, builds the rows through getCategories and
 * attaches the adapter. getCategories also installs the click handler on mTypeList, so the
 * ListView must be found before it runs. A click dismisses the popup and then hands the row's
 * values array to the listener. The two width/height constructors only call the superclass and
 * build no list.
 */
package popup2;

import app.bookimport.AdapterDefaults;
import app.bookimport.CategorySelectListener;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import java.util.ArrayList;

import popup.BasePopupWindow2;

public class CategoryPopup extends BasePopupWindow2{
	/**
	 * When true, every row, including "all", uses the alternative types. When false, the rows use
	 * the default types and "all" carries the full type list.
	 */
	private boolean mAlt;
	private ListView mTypeList;
	private CategoryAdapter mAdapter;
	private CategorySelectListener mListener;
	/**
	 * One row: the text it shows and the type strings reported when it is picked.
	 */
	public class Category{
		public String[] values;
		public String showName;
	}
	
	public void setListener(CategorySelectListener mListener) {
		this.mListener = mListener;
	}

	public class CategoryAdapter extends BaseAdapter{

		ArrayList<Category> mList;
		
		public CategoryAdapter(ArrayList<Category> list) {
			mList = list;
		}
		
		@Override
		public int getCount() {
			// With a null list the popup shows no rows and does not throw.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList == null ? null : mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewGroup p;
			if(convertView == null){
				p =  (ViewGroup) mInflater.inflate(R.layout.pop_check_item, null);
				convertView = p;
			}else{
				// Each row stores its own root view as its tag, so on reuse p is the same
				// ViewGroup as convertView.
				p = (ViewGroup) convertView.getTag();
			}
			TextView view = (TextView) convertView.findViewById(R.id.item_name);
			Category category = (Category) getItem(position);
			if(category != null){
				view.setText(category.showName);
			}
			convertView.setTag(p);
			return convertView;
		}
		
	}
	
	private LayoutInflater mInflater;
	public CategoryPopup(final View v, boolean bol){
		super(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mAlt = bol;
		mInflater = (LayoutInflater) v.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView(v);
		
	}

	public CategoryPopup(View v, int width, int height) {
		super(v, width, height);
	}

	public CategoryPopup(View v, int width, int height, boolean focusable) {
		super(v, width, height, focusable);
	}
	
	/**
	 * Position 0 is always the "all" entry, and the other rows follow the type array order.
	 * Example: default types {"txt","ebk3"} give the rows all, txt and EBK, and picking EBK sends
	 * {"EBK2","EBK3"}.
	 */
	private ArrayList<Category> getCategories(){
		ArrayList<Category> list = new ArrayList<CategoryPopup.Category>();
		Category all = new Category();
		all.showName = APP.getString(R.string.all);
		String[] visitorIds;
		if(mAlt){
			visitorIds = AdapterDefaults.altTypes;
			all.values = visitorIds;
		}else{
			visitorIds = AdapterDefaults.defaultTypes;
			all.values = AdapterDefaults.allTypes;
		}
		list.add(all);
		// A null type array leaves only the "all" row.
		int size = ((visitorIds == null ? 0 : visitorIds.length));
		for(int i = 0; i < size; i++){
			String type = visitorIds[i];
			Category category = new Category();
			// Finds "EBK" anywhere in the type, ignoring case, so both "ebk2" and "EBK3" are shown
			// as EBK. Each matching type still adds its own row.
			if(type.toUpperCase().indexOf("EBK") >= 0){
				category.showName = "EBK";
				category.values = new String[]{"EBK2", "EBK3"};
			}else{
				category.values = new String[]{type};
				category.showName = type;
			}
			list.add(category);
		}
		
		mTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					Category category = (Category) mAdapter.getItem(position);
					// The popup is dismissed before the listener runs.
					dismiss();
					if(mListener != null && category != null){
						mListener.onCategorySelected(category.values);
					}
			}});
		return list;
	}

	@Override
	public void refresh() {
		
	}

	@Override
	public void initView(View v) {
		v.setBackgroundResource(R.drawable.pop_default_bg_left);
        this.setBackgroundDrawable(new BitmapDrawable());
        mTypeList = (ListView) v.findViewById(R.id.file_checked_list);
        mAdapter = new CategoryAdapter(getCategories());
        mTypeList.setAdapter(mAdapter);
	}

	@Override
	public void handleTouch(View v, MotionEvent event) {
		
	}
	
}
