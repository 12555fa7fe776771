package app.net;

/**
 * Receives the outcome of an ApiCall. onResponse hands a successful response to onSuccess and any
 * other one to onFailure, unless the caller overrides it to look at the response itself.
 */
public interface ApiCallback<T> {

    default void onResponse(ApiCall<T> call, ApiResponse<T> response) {
        if (response != null && response.isSuccessful()) {
            onSuccess(call, response);
        } else {
            onFailure(call, new java.io.IOException(response == null ? "no response" : "HTTP " + response.code()));
        }
    }

    default void onSuccess(ApiCall<T> call, ApiResponse<T> response) {
    }

    void onFailure(ApiCall<T> call, Throwable throwable);
}
