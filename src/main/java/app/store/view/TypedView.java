/*
 * Adds to BaseView one callback that carries a single value of type T.
 */
package app.store.view;

public interface TypedView<T> extends BaseView {
    void onTyped(T param);
}
