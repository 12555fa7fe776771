package app.net;

import okhttp3.Headers;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The HTTP response of an ApiCall: status, headers and the converted body (or the error body).
 */
public class ApiResponse<T> {

    private final Response<T> response;

    public ApiResponse(Response<T> response) {
        this.response = response;
    }

    public int code() {
        return response.code();
    }

    public String message() {
        return response.message();
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public Headers headers() {
        return response.headers();
    }

    public T body() {
        return response.body();
    }

    public ResponseBody errorBody() {
        return response.errorBody();
    }

    public Response<T> raw() {
        return response;
    }
}
