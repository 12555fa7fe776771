package appcore;

import com.torbedor.iReader.account.Account;

/**
 * The account state the earlier screens start from: who is signed in and whether the session
 * holds a token. Read at start-up and again on every account change; release forgets it on exit.
 */
public final class AccountStateManager {
    private static final AccountStateManager INSTANCE = new AccountStateManager();

    public String userName;
    public boolean loggedIn;

    public static AccountStateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        onAccountChanged();
    }

    public synchronized void onAccountChanged() {
        Account account = Account.getInstance();
        userName = account.getUserName();
        loggedIn = account.hasToken();
    }

    public synchronized void release() {
        userName = null;
        loggedIn = false;
    }
}
