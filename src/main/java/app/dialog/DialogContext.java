package app.dialog;

/**
 * The screen a dialog belongs to.
 */
public interface DialogContext {
}
