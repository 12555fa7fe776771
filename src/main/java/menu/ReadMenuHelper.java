package menu;

/**
 * Helps the text reader with its reading menu.
 */
public class ReadMenuHelper {
}
