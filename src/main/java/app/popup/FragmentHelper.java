package app.popup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Fragment 添加、移除、显示、隐藏的工具方法
 */
public class FragmentHelper {


    /**
     * 向 Activity 中添加并显示一个 Fragment
     * @param fragmentActivity 当前 Activity
     * @param fragment 要添加的 Fragment 实例
     * @param tag Fragment 的标签，用于 FragmentManager 中识别和查找
     */
    public static void addFragment(FragmentActivity fragmentActivity, Fragment fragment, String tag) {
        // 如果 Fragment 为空，则直接返回
        if (fragment == null) return;

        // 获取 FragmentManager 和开始事务
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        // The activity layout must contain android.R.id.tabcontent, or the transaction fails when
        // it executes. fragmentActivity must be non-null, since only fragment is checked.
        // commitAllowingStateLoss also works after state is saved, but the change can be lost on
        // restore. It applies later, so a lookup by the tag right after this call may not find the
        // fragment yet.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // 将 Fragment 添加到容器中，使用容器 ID 和标签标识
        fragmentTransaction.add(android.R.id.tabcontent, fragment, tag);

        // 提交事务
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 从 Activity 中移除一个 Fragment
     * @param fragmentActivity 当前 Activity
     * @param fragment 要删除的 Fragment 实例
     */
    public static void removeFragment(FragmentActivity fragmentActivity, Fragment fragment) {
        // 如果 Fragment 为空，则直接返回
        if (fragment == null) return;

        // 获取 FragmentManager 和开始事务
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        // The removal is applied asynchronously, like every commit in this class.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // 移除 Fragment
        fragmentTransaction.remove(fragment);

        // 提交事务
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 显示指定的 Fragment
     * @param fragmentActivity 当前 Activity
     * @param fragment 需要显示的 Fragment 实例
     */
    public static void showFragment(FragmentActivity fragmentActivity, Fragment fragment) {
        // 如果 Fragment 为空，则直接返回
        if (fragment == null) return;

        // 获取 FragmentManager 和开始事务
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        // show() only changes the visibility of a fragment that is already added; it never adds
        // one.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // 显示 Fragment
        fragmentTransaction.show(fragment);

        // 提交事务
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏指定的 Fragment
     * @param fragmentActivity 当前 Activity
     * @param fragment 需要隐藏的 Fragment 实例
     */
    public static void hideFragment(FragmentActivity fragmentActivity, Fragment fragment) {
        // 如果 Fragment 为空，则直接返回
        if (fragment == null) return;

        // 获取 FragmentManager 和开始事务
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        // hide() keeps the fragment added and its view alive, only making it invisible.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // 隐藏 Fragment
        fragmentTransaction.hide(fragment);

        // 提交事务
        fragmentTransaction.commitAllowingStateLoss();
    }
}
