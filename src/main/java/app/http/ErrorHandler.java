package app.http;

/**
 * Gets first look at a request's failure; returning true means it was handled and the request
 * reports no error of its own.
 */
public interface ErrorHandler {
    boolean handleError(HttpRequestBase request, Throwable error);
}
