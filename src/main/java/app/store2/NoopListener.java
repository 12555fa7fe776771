/*
 * Callback base whose start, success and failure hooks do nothing, so subclasses override only the
 * ones they need.
 */
package app.store2;

/**
 * 回调的空实现
 */
public class NoopListener<T> {

    public void onFailure(String error) {
    }

    public void onSuccess(T result, boolean fromCache) {

    }

    public void onStart() {

    }
}
