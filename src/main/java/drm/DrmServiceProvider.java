package drm;

import com.torbedor.router.api.IProvider;

/**
 * The DRM service behind "/reader/DrmServiceProviderImpl": chapter and book tokens and the server
 * time the engine checks them against. chapIndex counts chapters from 0.
 */
public interface DrmServiceProvider extends IProvider {

    interface ChapTokenCallback {
        /** The token is already stored. */
        void onExist();

        void onFail(Object reason);

        void onSuccess(String token);
    }

    interface DrmTimeStampCallback {
        void onFail();

        void onSuccess(String timeStamp);
    }

    /** Whether a progress dialog with msg shows while a token is fetched. */
    void enableProgressDialog(boolean enable, String msg);

    void getChapBookToken(int bookId, int chapIndex, boolean isTokenExpire, ChapTokenCallback callback);

    void getFullBookToken(int bookId, boolean isTokenExpire, ChapTokenCallback callback);

    void getTimeStamp(DrmTimeStampCallback callback);

    /** The stored token of a chapter, decoded. */
    byte[] loadChapToken(int bookId, int chapId);
}
