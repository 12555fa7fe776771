/*
 * Single-method callback delivering one String result to its implementer.
 */
package app.listener;

public interface StringCallback {
	void onResult(String result);

}
