/*
 * Pairs a piece of text with an array of integer offsets.
 */
package app.book;

public class TextRange
{
	public String text;
	public int[] offsets;
}
