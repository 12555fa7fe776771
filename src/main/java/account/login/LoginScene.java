package account.login;

// Login Scene
public enum LoginScene {
    /**
     * Declaration order fixes ordinal(), so reordering changes any value derived from it.
     */
    LOGIN,                  // Login
    CHANGE_PWD,          // Change password
    BIND_PHONE,             // binding phone
}
