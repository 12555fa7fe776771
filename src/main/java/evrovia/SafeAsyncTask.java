/*
 * Wraps the AsyncTask hooks so that exceptions are logged instead of thrown. A failure in doWork
 * is stored and passed to onResult along with a null result, while failures in the other hooks are
 * only logged. Subclasses override doWork and, if needed, onPrepare, onProgress and onResult
 * instead of the final AsyncTask methods.
 */
package evrovia;

import android.os.AsyncTask;
import android.util.Log;

public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	/**
	 * This field is written on the worker thread and read in onPostExecute, and it stays null on
	 * success.
	 */
	public Exception exception;
	public static final String TAG = SafeAsyncTask.class.getSimpleName();

	@Override
	public final Result doInBackground(Params... strings) {
		Result ret = null;
		try {
			ret = doWork(strings);
		} catch (Exception e) {
			Log.e(TAG, "[doInBackground]:: ", e);
			exception = e;
		}
		return ret;
	}

	@Override
	public final void onPreExecute() {
		try {
			onPrepare();
		} catch (Exception e) {
			Log.e(TAG, "[onPreExecute]:: ", e);
		}
	}

	@Override
	public final void onProgressUpdate(Progress... values) {
		try {
			onProgress(values);
		} catch (Exception e) {
			Log.e(TAG, "[onProgressUpdate]:: ", e);
		}
	}

	@Override
	public final void onPostExecute(Result result) {
		try {
			// AsyncTask does not call onPostExecute for a cancelled task, so such a task never
			// reaches onResult.
			onResult(result, exception);
		} catch (Exception e) {
			Log.e(TAG, "[onPostExecute]:: ", e);
		}
	}

	public abstract Result doWork(Params... params) throws Exception;

	public void onPrepare() throws Exception {

	}

	public void onProgress(Progress... values) throws Exception {

	}

	public void onResult(Result result, Exception e) throws Exception {
	}
}
