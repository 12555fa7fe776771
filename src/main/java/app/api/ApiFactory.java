/*
 * Builds and caches one process-wide Retrofit instance for the app's HTTP calls. getRetrofit
 * creates it lazily with double-checked locking on the volatile field, and it picks the base URL
 * from a stored preference only in dev flavour builds. resetRetrofit drops the cached instance and
 * rebuilds it at once, so a changed setting takes effect. createRetrofit sets up an OkHttp client
 * with fixed timeouts, the configureClient hook and a network-check interceptor, then adds the
 * JSON converter and the custom call adapter.
 */
package app.api;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

import converter.JsonConverterFactory;
import app.net.ApiCallAdapterFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ApiFactory {

    /**
     * Volatile so that threads reading it outside the lock see a fully built instance. It is null
     * until the first getRetrofit, and resetRetrofit sets it back to null.
     */
    public static volatile Retrofit retrofit;
    public static final String BASE_URL = "https://api.books.example";

    /**
     * The timeouts are in seconds; writes get twice the connect and read limit.
     */
    public static final int CONNECT_TIMEOUT = 30;
    public static final int READ_TIMEOUT = 30;
    public static final int WRITE_TIMEOUT = 60;

    public static Retrofit getRetrofit() {
        // The field is read once into a local, so the fast path does one volatile read and returns
        // the same reference it tested.
        Retrofit result = retrofit;
        if (result == null) {
            synchronized (ApiFactory.class) {
                // This second check, under the lock, covers another thread having built the
                // instance while this one waited.
                if (retrofit == null) {
                    //测试包将测试服匹配
                    if (Util.isDevFlavour()) {
                        SPHelper sp = SPHelper.getInstance();
                        // The preference defaults to "release", so an unset value uses BASE_URL.
                        // Only the exact string "debug" switches the host.
                        String env = sp.getString("test_config_env", "release");
                        if (env.equals("debug")) {
                            retrofit = createRetrofit("http://203.0.113.10:8080");
                        } else {
                            retrofit = createRetrofit(BASE_URL);
                        }
                    } else {
                        retrofit = createRetrofit(BASE_URL);
                    }
                }
                result = retrofit;
            }
        }
        return result;
    }

    /**
     * Static synchronized uses the same ApiFactory.class monitor as getRetrofit's slow path, so a
     * reset and a lazy build cannot interleave. Callers already holding the old Retrofit keep
     * using it.
     */
    public static synchronized void resetRetrofit() {
        retrofit = null;
        getRetrofit();
    }

    public static Retrofit createRetrofit(String baseUrl) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);

        // Runs after the timeouts are set and before the interceptor is added, so anything it adds
        // comes earlier in OkHttp's interceptor chain.
        configureClient(builder);

        // 核心网络状态检测
        OkHttpClient client = builder.addInterceptor((Interceptor) chain -> {
            // Only shows a toast. The request still goes through chain.proceed, and any real
            // failure comes from there.
            if (Device.getDeviceFlagFromApp() == -1) {
                APP.showToast(R.string.tip_net_error);
            }
            Request originalRequest = chain.request();
            return chain.proceed(originalRequest);
        }).build();

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(JsonConverterFactory.create())
                .addCallAdapterFactory(ApiCallAdapterFactory.create())
                .client(client)
                .build();
    }

    /**
     * The body is empty, so the client has only the timeouts and the interceptor set in
     * createRetrofit.
     */
    public static void configureClient(OkHttpClient.Builder builder) {

    }

}
