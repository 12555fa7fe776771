/*
 * Adapts a JsonReader to the ReaderAdapter interface by handing it to ComparatorFactory.readF,
 * through one shared instance.
 */
package json.adapters;

import android.util.JsonReader;
import json.ComparatorFactory.ReaderAdapter;

public final class JsonReaderAdapterF implements ReaderAdapter{
	
	public static final JsonReaderAdapterF INSTANCE = new JsonReaderAdapterF();
	
	/**
	 * Returns the same object, created when the class initializes, on every call.
	 */
	public static ReaderAdapter getInstance() {
		return INSTANCE;
	}

	@Override
	public Object read(JsonReader reader) {
		return ComparatorFactory.readF(reader);
	}

}
