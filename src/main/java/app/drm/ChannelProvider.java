/*
 * Callback contract that reports either a failure or a successful string result.
 */
package app.drm;

public interface ChannelProvider {

    void onFailure();

    void onSuccess(String result);
}
