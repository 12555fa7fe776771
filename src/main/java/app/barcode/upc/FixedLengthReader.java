package app.barcode.upc;

/**
 * <p>A reader whose code length is 9.</p>
 */
public abstract class FixedLengthReader extends RowReader{

	/**
	 * Every subclass reports a fixed code length of 9.
	 */
	@Override
	public int getCodeLength() {
		return 9;
	}

}
