package app.auth;

/**
 * Receives the outcome of a third-party authorisation: resultCode 1 carries a token, 0 is a cancel,
 * -1 an error with its description.
 */
public interface ShareCallback {
    void onResult(String shareType, int resultCode, AuthToken2 authToken, String errorDescription);
}
