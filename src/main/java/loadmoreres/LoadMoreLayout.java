package loadmoreres;

// Layout of the load-more footer's loading tip, read by name.
public abstract class LoadMoreLayout {
    public static int tipLayoutId = R.layout.load_more_tip;
}
