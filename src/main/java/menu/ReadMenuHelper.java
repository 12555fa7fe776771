package menu;

/**
 * Helps the reader build its menus.
 */
public class ReadMenuHelper {
}
