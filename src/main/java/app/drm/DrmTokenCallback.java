/*
 * Receives the result of a DRM request: the token text, or an error code and message.
 */
package app.drm;

public interface DrmTokenCallback {
        void onSuccess(String tokenString);
        void onFailure(int errorCode, String errorMsg);
    }
