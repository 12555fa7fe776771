package app.account;

// Ids of the account screens, read by name.
public final class IdRes {
    public static int fragment_container = R.id.fragment_container;
}
