package menu;

import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;
import com.torbedor.utils.Util;

/**
 * Describes the buttons of a menu bar by the texts they show, so each can be told apart.
 */
public class MenuBinder {
    private static final MenuBinder INSTANCE = new MenuBinder();

    public static MenuBinder getInstance() {
        return INSTANCE;
    }

    public void bind(AliquotLinearLayout_EX bar) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof TextView) {
                Util.setContentDesc(child, ((TextView) child).getText().toString());
            }
        }
    }
}
