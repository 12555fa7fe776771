package res;

/**
 * Animations read by name.
 */
public abstract class AnimIds {
    public static int editTopShow = R.anim.shelf_edit_top_show;
    public static int editTopHide = R.anim.shelf_edit_top_hide;
    public static int editBottomShow = R.anim.shelf_edit_bottom_show;
    public static int editBottomHide = R.anim.shelf_edit_bottom_hide;
    public static int menuTopIn = R.anim.menu_top_in;
    public static int menuTopOut = R.anim.menu_top_out;
    public static int menuBottomIn = R.anim.menu_bottom_in;
    public static int menuBottomOut = R.anim.menu_bottom_out;
}
