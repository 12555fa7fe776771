package app.net;

/**
 * A request of a Retrofit API interface (its methods return ApiCall): enqueue sends it and
 * reports the response or the failure to the callback.
 */
public interface ApiCall<T> {

    void enqueue(ApiCallback<T> callback);

    ApiResponse<T> execute() throws java.io.IOException;

    void cancel();

    boolean isCanceled();
}
