package app.store2;

/**
 * 回调的空实现
 */
public class NoopListener<T> {

    public void onActionWithText(String data) {
    }

    public void onActionWithFlag(T data, boolean flag) {

    }

    public void onAction() {

    }
}
