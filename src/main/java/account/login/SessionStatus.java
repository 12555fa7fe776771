package account.login;

/**
 * Whether a login or binding session has been cancelled, and cancelling it.
 */
public interface SessionStatus {
    boolean isCancelled();

    void cancel3();
}
