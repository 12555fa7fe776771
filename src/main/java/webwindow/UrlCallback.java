package webwindow;

/**
 * Told the url (a JSON text) a page of the web window hands over.
 */
public interface UrlCallback {
    void onUrl(String url);
}
