package account.login;

/**
 * Base of the per-user uploaders: the user whose records they send.
 */
public abstract class UploaderBase {
    public String userName;

    public synchronized void setUserName(String userName) {
        this.userName = userName;
    }
}
