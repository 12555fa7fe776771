package app.sync;

/**
 * Whose reading progress is synchronised: set to the signed-in user before a book opens.
 */
public class ReadSyncManager {
    private static final ReadSyncManager INSTANCE = new ReadSyncManager();

    private String userName;

    public static ReadSyncManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setUserName(String userName) {
        this.userName = userName;
    }

    public synchronized String getUserName() {
        return userName;
    }
}
