package drm;

/**
 * Hears the DRM server time: onComplete with the time text, onError with the failure's data.
 */
public interface DrmTimeStampListener {
    void onComplete(String timeStamp);

    void onError(String param);
}
