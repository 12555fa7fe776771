package app.auth;

/**
 * A third-party sign-in result: the platform's user id, its access token and when it expires.
 */
public class AuthToken2 {
    public String platform;
    public String uid;
    public String accessToken;
    public long expiresIn;

    public AuthToken2(String platform) {
        this.platform = platform;
    }
}
