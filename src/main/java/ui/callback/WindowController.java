/*
 * Lets callers set and query a window's showing flag and ask whether it may be dismissed.
 */
package ui.callback;

/**
 * 窗口控制接口
 */
public interface WindowController {
    String GO_TO_BOOKSHELF_ACTION = "com.torbedor.iReader.ui.go_to_bookshelf";

    void setShowing(boolean showing);

    boolean isShowing();

    boolean isDismissable();
}
