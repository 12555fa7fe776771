/*
 * Setter and getter pair for a single integer value held by implementers.
 */
package app.listener;

public interface ValueProvider {

	void setValue(int value);

	int getValue();

}
