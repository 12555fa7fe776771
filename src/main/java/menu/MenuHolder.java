package menu;

/**
 * Holds the menu a local file screen has open.
 */
public class MenuHolder {
}
