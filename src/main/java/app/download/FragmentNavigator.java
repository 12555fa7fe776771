/*
 * Keeps one process-wide navigator that stacks fragments inside whichever activity APP reports as
 * current, provided that activity is a FragmentActivityBase. Opening adds a fragment on top of the
 * container and records it on the back stack. Popping either removes the top entry or finishes the
 * activity once one entry or none would remain. Two tag structures sit beside the fragment
 * manager: pageTags holds log tags, and tagStacks holds generated fragment tags grouped into
 * lists, which must be pushed before nextTag can name anything. Back-stack changes make the
 * topmost visible CommonFragmentBase restart its page tracking.
 */
package app.download;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.nativeBookStore.fragment.CommonFragmentBase;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FragmentNavigator {

	public static final String TAG_PREFIX = "book_store_fragment";
	/**
	 * Each inner list collects the fragment tags issued by nextTag while it is the last list;
	 * pushTagList and popTagList add and drop whole lists.
	 */
	public LinkedList<List<String>> tagStacks = new LinkedList<List<String>>();
	/**
	 * Only grows, so each generated tag is distinct, e.g. book_store_fragment0 then
	 * book_store_fragment1.
	 */
	public int tagCounter = 0;
	/**
	 * Log tags used as a stack; setCurrentTag overwrites the top entry instead of pushing a new
	 * one.
	 */
	public List<String> pageTags = new ArrayList<String>();

	public static FragmentNavigator getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public boolean popBack() {
		return popBackStackAnimated(true);
	}

	public void addTag(String newTag) {
		pageTags.add(newTag);
	}

	public void removeCurrentTag() {
		if (pageTags.size() > 0) {
			pageTags.remove(pageTags.size() - 1);
		}
	}

	public void removeLastPageTag() {
		if (tagStacks.size() > 0 && tagStacks.getLast().size() > 0) {
			tagStacks.getLast().remove(tagStacks.getLast().size() - 1);
		}
	}

	public void popTagList() {
		if (tagStacks != null && tagStacks.size() > 0) {
			tagStacks.removeLast();
		}
	}

	public void pushTagList() {
		tagStacks.add(new ArrayList<String>());
	}

	public void notifyNavigationChanged() {
		refreshGesture();
	}

	public void refreshGesture() {
		FragmentActivityBase activity = getFragmentActivity();
		if (activity != null) {
			activity.refreshGuesture();
		}
	}

	/**
	 * 回退栈变化时通知最上层可见的页面
	 */
	public FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			FragmentActivityBase activity = getFragmentActivity();
			if (activity == null) {
				return;
			}
			FragmentManager fragmentManager = activity.getSupportFragmentManager();
			if (fragmentManager == null) {
				return;
			}
			List<Fragment> fragments = fragmentManager.getFragments();
			// Walks from the end of getFragments, where the most recently added fragment sits, and
			// stops at the first one that is visible and a CommonFragmentBase, so only one page
			// gets trackPageStart.
			for (int i = fragments.size() - 1; i >= 0; i--) {
				Fragment fragment = fragments.get(i);
				if (!fragment.isHidden() && fragment instanceof CommonFragmentBase) {
					CommonFragmentBase fragmentBase = (CommonFragmentBase) fragment;
					fragmentBase.trackPageStart();
					break;
				}
			}
		}
	};

	/**
	 * Replaces the top log tag, or seeds the list with it when empty; openFragmentWithAnim calls
	 * this with the new fragment's log tag.
	 */
	public void setCurrentTag(String child) {
		if (pageTags.size() > 0) {
			pageTags.set(pageTags.size() - 1, child);
		} else {
			pageTags.add(child);
		}
	}

	public String getLastPageTag() {
		if (tagStacks.size() > 0 && tagStacks.getLast().size() > 0) {
			return tagStacks.getLast().get(tagStacks.getLast().size() - 1);
		}
		return null;
	}

	public String getCurrentTag() {
		if (pageTags.size() > 0) {
			return pageTags.get(pageTags.size() - 1);
		} else {
			return null;
		}
	}

	/**
	 * Zero animation resources mean no transition, and no arguments are attached.
	 */
	public boolean openFragment(int id, CommonFragmentBase fragment) {
		return openFragmentWithAnim(id, fragment, null, 0, 0);
	}

	public boolean openFragmentWithBundle(int id, CommonFragmentBase fragment, Bundle bundle) {
		return openFragmentWithAnim(id, fragment, bundle, R.anim.push_left_in, R.anim.push_left_out);
	}

	public boolean popBackStackAnimated(boolean anim) {
		if (anim) {
			return popBackStackInternal(R.anim.push_right_in, R.anim.push_right_out);
		} else {
			return popBackStackInternal(0, 0);
		}
	}

	public boolean popBackStackInternal(int enterAnim, int exitAnim) {
		FragmentActivityBase activity = getFragmentActivity();
		if (activity == null) {
			return false;
		}
		boolean ret = false;
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		// Removing before adding keeps at most one registration of the listener, however many
		// times this runs.
		fragmentManager.removeOnBackStackChangedListener(backStackListener);
		fragmentManager.addOnBackStackChangedListener(backStackListener);
		// Pops when more than one entry exists, or when the single remaining entry belongs to
		// HomeActivity.
		if (fragmentManager.getBackStackEntryCount() > 1 || (APP.getCurrActivity() instanceof HomeActivity && fragmentManager.getBackStackEntryCount() == 1)) {
			try {
				fragmentManager.popBackStack();
			} catch (Exception e) {
				e.printStackTrace();
			}
			ret = true;
		}
		// popBackStack only enqueues the pop, so the count here is still the pre-pop value. With 2
		// entries nothing finishes. With 1 entry the activity finishes, having popped only on
		// HomeActivity. With 0 entries it finishes directly.
		if (fragmentManager.getBackStackEntryCount() <= 1) {
			finishActivity(activity, exitAnim);
		}
		notifyNavigationChanged();
		return ret;
	}

	public int getBackStackCount() {
		FragmentActivityBase activity = getFragmentActivity();
		if (activity == null) {
			return 0;
		}
		return activity.getSupportFragmentManager().getBackStackEntryCount();
	}

	/**
	 * Looks only at the last fragment in getFragments, and only when the back stack is non-empty;
	 * if that fragment is not a CommonFragmentBase the result is null rather than a search further
	 * down.
	 */
	public CommonFragmentBase getTopFragment() {
		FragmentActivityBase activityBase = getFragmentActivity();
		if (activityBase == null) {
			return null;
		}
		FragmentManager fragmentManager = activityBase.getSupportFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();
		if (fragmentManager.getBackStackEntryCount() > 0) {
			Fragment fragment = fragments.get(fragments.size() - 1);
			if (fragment instanceof CommonFragmentBase) {
				return (CommonFragmentBase) fragment;
			}
		}
		return null;
	}

	/**
	 * The result is the top fragment's handleBackKey answer, or false when there is no such
	 * fragment.
	 */
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		CommonFragmentBase fragment = getTopFragment();
		if (fragment == null) {
			return false;
		}
		return fragment.handleBackKey(keyCode, event);
	}

	public void dispatchMessage(Message msg) {
		CommonFragmentBase fragment = getTopFragment();
		if (fragment == null) {
			return;
		}
		fragment.handleMessage(msg);
	}

	/**
	 * Null unless APP's current activity is a FragmentActivityBase, which makes every navigation
	 * call here do nothing for other activities.
	 */
	public FragmentActivityBase getFragmentActivity() {
		Activity activity = APP.getCurrActivity();
		if (activity == null) {
			return null;
		}
		if (activity instanceof FragmentActivityBase) {
			return (FragmentActivityBase) activity;
		}
		return null;
	}

	public boolean openFragmentWithAnim(int id, CommonFragmentBase fragment, Bundle args, int enterAnim, int exitAnim) {
		// When Util.doubleClickFilter reports true, the open is dropped and false is returned
		// before any tag is touched.
		if (Util.doubleClickFilter(0L)) {
			return false;
		}
		FragmentActivityBase activityBase = getFragmentActivity();
		if (activityBase == null) {
			return false;
		}
		if (fragment != null) {
			// The log tag replaces the current top rather than being pushed. The fragment tag
			// comes from nextTag, which is null when no tag list has been pushed.
			setCurrentTag(fragment.getLogTag());
			fragment.setFragmentTag(nextTag());
			if (args != null) {
				fragment.setArguments(args);
			}
			// add keeps the previous fragment in the container beneath the new one.
			// commitAllowingStateLoss lets this run even after the activity saved its state, at
			// the cost of the transaction being absent from that saved state.
			activityBase.getSupportFragmentManager().beginTransaction().setCustomAnimations(enterAnim, exitAnim).addToBackStack(null).add(id, fragment, fragment.getFragmentTag()).commitAllowingStateLoss();
			refreshGesture();
			return true;
		}
		return false;
	}

	/**
	 * Needs pushTagList first; otherwise it returns null without advancing the counter.
	 */
	public String nextTag() {
		if (tagStacks.size() <= 0) {
			return null;
		}
		String tag = TAG_PREFIX + tagCounter++;
		tagStacks.getLast().add(tag);
		return tag;
	}

	/**
	 * Any non-zero exit animation picks the normal finish and zero picks finishNoAnim; the result
	 * is always true.
	 */
	public boolean finishActivity(FragmentActivityBase activity, int exitAnim) {
		if (exitAnim != 0) {
			activity.finish();
		} else {
			activity.finishNoAnim();
		}
		return true;
	}

	/**
	 * Holder idiom: the JVM initializes this class once, on the first getInstance call, and that
	 * is when INSTANCE is created.
	 */
	public static class InstanceHolder {
		public static FragmentNavigator INSTANCE = new FragmentNavigator();
	}
}
