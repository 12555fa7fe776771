/*
 * Receives a numeric result code and its payload from a request or upload.
 */
package app.backup2;

public interface ResultListener
{
	void onResult(int code, Object result);
}
