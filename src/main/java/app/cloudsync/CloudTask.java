package app.cloudsync;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import account.login.ProgressController;
import app.net.HttpRequester;
import util.StringUtil;
import app.cloud.model.CloudNoteCallback;

/**
 * All tasks share one static stamp. Launching a task writes its launch time both to its own
 * taskStamp and to latestTaskStamp, so only the newest launch matches.
 */
public abstract class CloudTask extends Thread implements ProgressController {
	public String url;
    public String userName;
    public String token;
    public CloudNoteCallback listener;
    public long taskStamp;
    public HttpRequester cancelToken;
    private boolean cancelRequested;
    public ArrayList<Long> bookIds;
	public CloudTask(ArrayList<Long> bookIds, String url, String userName, String token) {
		super("AbsTask");
		this.bookIds = bookIds;
		this.token = token;
		this.url = url;
		this.userName = userName;
	}

	public static long latestTaskStamp;
	public static void resetLatestStamp()
	{
		synchronized (CloudTask.class)
		{
			latestTaskStamp = SystemClock.uptimeMillis();
		}
		
	}
	@Override
	public boolean isCancelled() {
		synchronized (CloudTask.class) {
			// This is true once another task has launched since this one or resetLatestStamp
			// has been called.
			return latestTaskStamp != taskStamp;
		}
		
	}
	
	@Override
	public void launch()
	{
		synchronized (CloudTask.class)
		{
			// mark this task as the most recently launched one, then start the thread
			taskStamp = latestTaskStamp = SystemClock.uptimeMillis();
			try {
				// Thread.start throws if the thread was already started; that exception is
				// swallowed, so a second launch only updates the stamps.
				start();
			} catch (Exception e) {
			}
		}
	}
	
	public void cancel() {
		synchronized (CloudTask.class) {
			cancelRequested = true;
			if (cancelToken != null)
				cancelToken.cancel();
			cancelToken = null;
		}
	}

	@Override
	public void run() {
		// The requester is created on the worker thread; a cancel() that runs before this point
		// is recorded and ends the run here.
		synchronized (CloudTask.class) {
			if (cancelRequested)
				return;
			cancelToken = new HttpRequester();
		}
		// With an empty url, doWork is skipped and the listener gets 0.
		if (StringUtil.isEmpty(url))
		{
			if (listener != null)
				listener.onResult(0);
		} else
			doWork();
	}

	public void cancel3() {
		cancel();
	}

	/**
	 * Posts the form, with the user's name and type added, to url on this thread. Returns the
	 * answer's "body" when its code is 0, else null.
	 */
	public JSONObject postForm(Map<String, String> params) {
		HttpRequester requester = cancelToken;
		if (requester == null)
			return null;
		final String[] answer = new String[1];
		requester.setOnHttpEventListener((request, event, data) -> {
			if (event == 5 && data instanceof String)
				answer[0] = (String) data;
		});
		Map<String, String> form = new HashMap<String, String>(params);
		form.put(CloudUtil.KEY_USR, userName);
		form.put(CloudUtil.KEY_RGT, token);
		requester.postFormSync(url, form);
		if (answer[0] == null)
			return null;
		try {
			JSONObject json = new JSONObject(answer[0]);
			if (json.optInt("code", -1) != 0)
				return null;
			JSONObject body = json.optJSONObject("body");
			return body == null ? new JSONObject() : body;
		} catch (Exception e) {
			return null;
		}
	}

	public void setListener(CloudNoteCallback cbk) {
		listener = cbk;
	}

	public abstract void doWork();
}
