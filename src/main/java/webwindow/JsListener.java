package webwindow;

/**
 * Told a modal window event a store page sends (its JSON): type 1 asks to open a web window,
 * type 2 closes it and hands back the page's callback.
 */
public interface JsListener {
    void onJsEvent(String response, int type);
}
