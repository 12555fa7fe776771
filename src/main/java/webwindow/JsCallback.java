package webwindow;

/**
 * Told the JSON a page of the web window sends through its javascript bridge.
 */
public interface JsCallback {
    void onCall(String json);
}
