/*
 * View ids of the welfare page, read by name: the H5 header's left and right buttons and the
 * pull-to-refresh layout around the page.
 */
package welfareres;

public abstract class WelfareIds {
    public static int headerLeftBtn = R.id.h5_back;
    public static int headerRightBtn = R.id.h5_header_right;
    public static int refresh = R.id.h5_refresh;
}
