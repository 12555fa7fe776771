package start;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Walks the program by touch from its first screen on a phone of 360 by 740 dp: the tabs, then the
 * search, a book, sign-in, settings and top-up, with the dialogs shown on the way. On each screen every
 * control (a clickable view, a text, an image) must have a size, lie on the screen and, outside a
 * scrolling list, take a touch at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {

    @BeforeClass
    public static void startServer() {
        StartProgram.startServer();
    }

    @Test
    public void everyControlWithinThreeTouchesIsSizedOnScreenAndTouchable() throws Exception {
        List<String> faults = new ArrayList<>();
        FragmentActivity main = (FragmentActivity) StartProgram.launch(6000);
        View root = main.getWindow().getDecorView();
        check("start", main, faults);
        ViewPager2 tabs = (ViewPager2) onScreen(root, "view_pager");
        ViewGroup bar = (ViewGroup) onScreen(root, "container");
        for (int i = bar.getChildCount() - 1; i >= 0; i--) {
            touch(main, bar.getChildAt(i));
            assertEquals("tab " + i + " selected by its touch", i, tabs.getCurrentItem());
            check("tab " + i, main, faults);
        }
        // now on the store tab
        open(main, "book_store_search_ll", faults);
        open(main, "rbv_store_widget_random_book_group_view1", faults);
        touch(main, bar.getChildAt(bar.getChildCount() - 1));
        open(main, "login_prompt", faults);
        open(main, "view6", faults);
        open(main, "btn_top_up", faults);
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    /** Touches the control of that id on the current screen and checks the screen its touch opens. */
    private static void open(FragmentActivity main, String id, List<String> faults) throws Exception {
        touch(main, onScreen(main.getWindow().getDecorView(), id));
        Activity opened = StartProgram.followStartedActivity(main, 3000);
        assertNotEquals("a screen opened by touching " + id, main, opened);
        check(id + " -> " + opened.getClass().getSimpleName(), opened, faults);
        StartProgram.leave(opened, 500);
    }

    /** The screen's faults, then those of each dialog shown over it, which is then closed. */
    private static void check(String screen, Activity activity, List<String> faults) {
        View root = activity.getWindow().getDecorView();
        collect(screen, root, root, faults);
        if (activity instanceof FragmentActivity) {
            for (DialogFragment dialog : StartProgram.shownDialogs(((FragmentActivity) activity).getSupportFragmentManager(), new ArrayList<>())) {
                View window = dialog.getDialog().getWindow().getDecorView();
                collect(screen + " [" + dialog.getClass().getSimpleName() + "]", window, window, faults);
                dialog.dismiss();
            }
            StartProgram.idle(300);
        }
    }

    private static void collect(String screen, View root, View view, List<String> faults) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean control = view.isClickable() || view instanceof ImageView && ((ImageView) view).getDrawable() != null
                || view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0;
        if (control) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            Rect place = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            String name = screen + ": " + describe(view) + " at " + place.toShortString();
            // in a list, pager or scroll view, which moves its items into place, an item is the screen of its views
            View screenOf = item(view, root);
            int[] from = new int[2];
            screenOf.getLocationOnScreen(from);
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                // a view that its parent leaves out of the layout is one that the code hides so
                if (view.isLaidOut()) {
                    faults.add(name + " is 0 px");
                }
            } else if (!new Rect(from[0], from[1], from[0] + screenOf.getWidth(), from[1] + screenOf.getHeight()).contains(place)) {
                faults.add(name + " is off the " + (screenOf == root ? "screen" : "list item"));
            } else if (view.isClickable() && !within(hit(screenOf, place.centerX(), place.centerY()), view)) {
                faults.add(name + " is covered by " + describe(hit(screenOf, place.centerX(), place.centerY())));
            }
        }
        if (view instanceof ViewGroup && view.getGlobalVisibleRect(new Rect())) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(screen, root, group.getChildAt(i), faults);
            }
        }
    }

    /** The item of the list, pager or scroll view that holds the view, or the root. */
    private static View item(View view, View root) {
        View item = root;
        for (View child = view, parent = (View) view.getParent(); parent != root; child = parent, parent = (View) parent.getParent()) {
            if (item == root && (parent instanceof RecyclerView || parent instanceof ScrollView || parent instanceof NestedScrollView
                    || parent instanceof HorizontalScrollView || parent instanceof AbsListView
                    || parent instanceof androidx.viewpager.widget.ViewPager)) {
                item = child;
            }
        }
        return item;
    }

    /** The view that a touch at that point of the window goes to: the topmost clickable one under it. */
    private static View hit(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            List<View> children = new ArrayList<>();
            for (int i = 0; i < group.getChildCount(); i++) {
                children.add(group.getChildAt(i));
            }
            children.sort((a, b) -> Float.compare(a.getZ(), b.getZ()));
            for (int i = children.size() - 1; i >= 0; i--) {
                View found = hit(children.get(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    private static boolean within(View found, View target) {
        for (View v = found; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == target) {
                return true;
            }
        }
        return false;
    }

    /** A tap at the centre of the view, handed to the window as the screen hands it. */
    private static void touch(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        StartProgram.idle(1500);
    }

    /** The view of that id that shows on the screen. */
    private static View onScreen(View root, String id) {
        int wanted = root.getResources().getIdentifier(id, "id", root.getContext().getPackageName());
        List<View> found = new ArrayList<>();
        find(root, wanted, found);
        assertNotNull(id + " on the screen", found.isEmpty() ? null : found.get(0));
        return found.get(0);
    }

    private static void find(View view, int id, List<View> found) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private static String describe(View view) {
        if (view == null) {
            return "nothing";
        }
        String id = "";
        try {
            id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException generated) {
            // an id made at run time
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + id + text;
    }
}
