package app.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets Retrofit API interfaces return ApiCall: the call is sent through Retrofit's Call and the
 * callback runs on the main thread.
 */
public class ApiCallAdapterFactory extends CallAdapter.Factory {

    public static ApiCallAdapterFactory create() {
        return new ApiCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != ApiCall.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("ApiCall must have a generic type (e.g., ApiCall<ResponseBody>)");
        }
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, ApiCall<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public ApiCall<?> adapt(Call<Object> call) {
                return new RetrofitApiCall<>(call);
            }
        };
    }

    static class RetrofitApiCall<T> implements ApiCall<T> {

        private static final Handler MAIN = new Handler(Looper.getMainLooper());

        private final Call<T> call;

        RetrofitApiCall(Call<T> call) {
            this.call = call;
        }

        @Override
        public void enqueue(final ApiCallback<T> callback) {
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> c, final Response<T> response) {
                    MAIN.post(() -> callback.onResponse(RetrofitApiCall.this, new ApiResponse<>(response)));
                }

                @Override
                public void onFailure(Call<T> c, final Throwable t) {
                    MAIN.post(() -> callback.onFailure(RetrofitApiCall.this, t));
                }
            });
        }

        @Override
        public ApiResponse<T> execute() throws IOException {
            return new ApiResponse<>(call.execute());
        }

        @Override
        public void cancel() {
            call.cancel();
        }

        @Override
        public boolean isCanceled() {
            return call.isCanceled();
        }
    }
}
