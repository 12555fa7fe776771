/*
 * Builds the initial-books call: apiClass names InitialBooksApi for the ApiServiceHolder base, and
 * requestInitialBooks fills the three headers from RequestHeaders.buildHeaders(false, null) and
 * returns the call unsent, for the caller to enqueue.
 */
package app.classify;

import com.torbedor.iReader.nativeBookStore.model.InitialBooksBody;
import com.torbedor.iReader.nativeBookStore.model.Result;

import java.util.List;

import app.store.api.ApiServiceHolder;
import app.store.api.RequestHeaderParam;
import app.store.api.RequestHeaders;

import app.net.ApiCall;

public class InitialBooksFetcher extends ApiServiceHolder<InitialBooksApi> {

    @Override
    public Class<InitialBooksApi> apiClass() {
        return InitialBooksApi.class;
    }

    public ApiCall<Result<List<InitialBooksBody.Book>>> requestInitialBooks() {
        RequestHeaderParam header = RequestHeaders.buildHeaders(false, null);
        return api().fetchInitialBooks(header.sign, header.client, header.timestamp);
    }
}
