package res;

/**
 * View ids read by name.
 */
public abstract class ViewIds {
    public static int fragmentContainer = R.id.fragment_container;
    public static int back = R.id.back;
    public static int clearIv = R.id.clear_iv;
    public static int searchSrcText = R.id.search_src_text;
}
