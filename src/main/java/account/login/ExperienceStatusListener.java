/*
 * Reports experience binding state with user and merge flags, then signals that the run has
 * finished.
 */
package account.login;

public interface ExperienceStatusListener {

    void onStatusChanged(boolean hasBind, int flag, String userName, boolean isBindme,
                         boolean isMergeme);

    void onFinish();
}
