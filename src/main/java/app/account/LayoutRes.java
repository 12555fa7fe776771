package app.account;

// Layouts of the account screens, read by name.
public final class LayoutRes {
    public static int activity_container = R.layout.activity_container;
}
