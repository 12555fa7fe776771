/*
 * Callback for task events with numeric codes: CODE_ONE to CODE_THREE are 1 to 3, and FLAG_16 to
 * FLAG_19 are 16 to 19.
 */
package app.backup2;

public interface ProgressListener
{
	int CODE_NONE = -1;

	int CODE_ONE = CODE_NONE + 2;
	int CODE_TWO = CODE_NONE + 3;
	int CODE_THREE = CODE_NONE + 4;

	int FLAG_16 = CODE_ONE + 15;
	int FLAG_17 = CODE_ONE + 16;
	int FLAG_18 = CODE_ONE + 17;
	int FLAG_19 = CODE_ONE + 18;

	void onTaskEvent(int eventType, int eventCode, String url, String msg, int arg1, int arg2, int offset);
}
