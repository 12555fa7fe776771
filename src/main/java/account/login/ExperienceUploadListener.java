package account.login;

/**
 * Told of the experience upload: its status (1 started, 2 failed) and the statistics it loaded.
 */
public interface ExperienceUploadListener {
    void onStatus(int status);

    void onStats(ExperienceStats stats);
}
