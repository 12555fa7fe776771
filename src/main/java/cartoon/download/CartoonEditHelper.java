/*
 * Keeps per-screen lists of selected chapter ids in one static map keyed by an edit tag, and asks
 * the user before a download runs over a metered network. Every selection method locks the shared
 * map, so callers on different threads see one consistent list per tag; getSelected hands out the
 * stored list itself, so changes made to it later are not under the lock. confirmNetUse reports
 * only through NetUseCallback: exactly one of onNoNetwork, onBlocked or onDialogShown fires at
 * once, and the dialog may later fire onConfirmUse or onChooseCancel.
 */
package cartoon.download;

import android.app.Activity;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

import dialog.AlertGroupDialog;
import dialog.CancelListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 漫画编辑通用接口
 */
public class CartoonEditHelper {

	/**
	 * Callbacks from confirmNetUse; onDialogShown and onBlocked both let the page drop its waiting
	 * style, the first because the dialog now takes over, the second because no dialog is needed.
	 */
	public interface NetUseCallback {
		/**
		 * 继续使用流量
		 */
		void onConfirmUse();
		/** 选了取消任务 */
		void onChooseCancel();
		/** 无网络 */
		void onNoNetwork();
		/** 对话框已显示，通知页面消除等待样式  */
		void onDialogShown();
		/** 无需弹窗，通知页面消除等待样式 */
		void onBlocked();
	}
	
	/**
	 * Key into selectedIds; each tag owns its own independent selection list, so download-edit and
	 * chapter-edit screens never share selections.
	 */
	public static final String downloadEditTag = "Cartoon_Download_Edit";

	public static final String chapterEditTag = "Cartoon_Chapter_Edit";

	/**
	 * 选中列表
	 */
	public static final LinkedHashMap<String, ArrayList<Integer>> selectedIds = new LinkedHashMap<String, ArrayList<Integer>>();
	
	/**
	 * 选中标志
	 */
	public static void addSelected(String tag, int chapterId) {
		synchronized (selectedIds) {
			// A tag seen for the first time gets a new list; ids are not checked for duplicates,
			// so adding the same id twice stores it twice.
			if (selectedIds.containsKey(tag)) {
				selectedIds.get(tag).add(chapterId);
			} else {
				ArrayList<Integer> chapterList = new ArrayList<Integer>();
				chapterList.add(chapterId);
				selectedIds.put(tag, chapterList);
			}
		}
	}
	
	/**
	 * 判断是否选中
	 */
	public static boolean isSelected(String tag, int chapterId) {
		synchronized (selectedIds) {
			if (selectedIds.containsKey(tag)) {
				// An unknown tag counts as nothing selected rather than failing.
				return selectedIds.get(tag).contains(chapterId);
			}
			return false;
		}
	}

	/**
	 * 全选用
	 */
	public static ArrayList<Integer> getSelected(String tag) {
		synchronized (selectedIds) {
			// Returns null for an unknown tag, and otherwise the stored list itself, so callers
			// must check for null and must not treat the result as a copy.
			return selectedIds.get(tag);
		}
	}
	
	/**
	 * 全选用
	 */
	public static void setSelected(String tag, ArrayList<Integer> selectedList) {
		synchronized (selectedIds) {
			ArrayList<Integer> selectedFull;
			if (selectedIds.containsKey(tag)) {
				selectedFull = selectedIds.get(tag);
			} else {
				selectedFull = new ArrayList<Integer>();
			}
			selectedFull.clear();
			selectedFull.addAll(selectedList);
			selectedIds.put(tag, selectedList);
		}
	}

	/**
	 * 取消选中标志
	 */
	public static void removeSelected(String tag, Integer chapterId) {
		synchronized (selectedIds) {
			if (selectedIds.containsKey(tag)) {
				// The boxed Integer makes this List.remove(Object), deleting the first matching id
				// rather than the element at that index; if the id was added twice, one copy
				// stays.
				selectedIds.get(tag).remove(chapterId);
			}
		}
	}
	
	/**
	 * 清除所有选中标志
	 */
	public static void clearSelected(String tag) {
		synchronized (selectedIds) {
			// The whole entry is dropped, so getSelected returns null and the next addSelected
			// starts a fresh list.
			selectedIds.remove(tag);
		}
	}
	
	/**
	 * 下载动作确认，是否使用流量
	 */
	public static void confirmNetUse(Activity ctx, int inType, final NetUseCallback callback, Boolean[] isSilentlyDlArray){
		int netType = DeviceInfor.getNetType(APP.getAppContext());
		if (netType == -1) {// 无网络
			callback.onNoNetwork();
		} else if (netType == 3 || !CartoonHelper.isCartoonNetAlertEnable()) {// 是wifi 或 设置不弹窗
			callback.onBlocked();
		} else {
			// Reported before the dialog is built so the page can clear its waiting style while
			// the user decides.
			callback.onDialogShown();
			final AlertGroupDialog dlg = new AlertGroupDialog(ctx);
			dlg.setCanceledOnTouchOutside(false);
			dlg.setTitle(R.string.tanks_tip);
			dlg.setConfirmTipRes(R.string.chapter_net_prompt);
			final int errCol = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
			dlg.setGroupItemsById(R.array.cartoon_net_alert, isSilentlyDlArray, 
					APP.getResources().getColor(R.color.color_font_default_title_dialog), 
					APP.getResources().getColor(R.color.color_font_default_hint_dialog), 
					errCol);
			dlg.setCompoundChangeListener(new Listener_CompoundChange(){
				@Override
				public void onCompoundChangeListener(View v, CharSequence presetContent, int opID, Object extraValue) {
					// opID 1 continues and 0 cancels; -1 turns the network alert setting off, so
					// later calls skip the dialog and take the onBlocked branch. Each case then
					// closes the dialog.
					if(1 == opID){
						callback.onConfirmUse();
					} else if(0 == opID){
						callback.onChooseCancel();
					} else if (-1 == opID) {
						CartoonHelper.setCartoonNetworkAlert(false);
					}
					
					if(dlg != null && dlg.isShowing()){
						dlg.dismiss();
					}
				}
			});

			// Cancelling through the dialog's own cancel action reports onChooseCancel, the same
			// as opID 0.
			dlg.setActionListener(new CancelListener() {
				@Override
				public void onCancel(Object value) {
					callback.onChooseCancel();
				}
			});
			if(!dlg.isShowing()){
				dlg.show();
			}
		}
	}
}
