/*
 * Lays out plain-text books that are never online and report book type 23.
 */
package app.book;

public class PlainTextBook extends BaseBook
{
	public PlainTextBook(String path)
	{
		super(path);
	}

	@Override
	public boolean isOnlineBook() {
		return false;
	}
	
	@Override
	public int getBookType() {
		return 23;
	}
}
