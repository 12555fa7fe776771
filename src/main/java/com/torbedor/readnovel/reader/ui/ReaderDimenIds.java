/*
 * Holds one mutable public static int, dimenA, set to 2131165418.
 */
package com.torbedor.readnovel.reader.ui;

public abstract class ReaderDimenIds {
	public static int dimenA = 2131165418;
    public static int strikethroughThickness = R.dimen.detail_strikethrough_thickness;
}
