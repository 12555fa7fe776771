/*
 * Retrofit description of the initial-books request: a GET carrying sign, client and timestamp
 * headers, answered with a Result wrapping a list of books.
 */
package app.classify;

import com.torbedor.iReader.nativeBookStore.model.InitialBooksBody;
import com.torbedor.iReader.nativeBookStore.model.Result;

import java.util.List;

import app.net.ApiCall;

import retrofit2.http.GET;
import retrofit2.http.Header;

public interface InitialBooksApi {

    /**
     * The leading slash makes Retrofit resolve the path from the host root of the base URL,
     * dropping any path the base URL has.
     */
    @GET("/common/initial_books")
    ApiCall<Result<List<InitialBooksBody.Book>>> fetchInitialBooks(@Header("X-ZY-Sign") String sign,
                                                                   @Header("X-ZY-Client") String client,
                                                                   @Header("X-ZY-Timestamp") String timestamp);
}
