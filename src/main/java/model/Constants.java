/*
 * Defines two integer type codes: 0 for the default type and 1 for the alternative.
 */
package model;

public class Constants {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ALT = 1;
}
