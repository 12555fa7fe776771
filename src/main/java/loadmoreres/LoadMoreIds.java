package loadmoreres;

// View ids of the load-more footer, read by name.
public abstract class LoadMoreIds {
    public static int tipTextId = R.id.load_more_tip_text;
    public static int inflatedTipTextId = R.id.load_more_inflated_tip_text;
}
