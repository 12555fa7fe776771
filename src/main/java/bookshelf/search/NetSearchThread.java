/*
 * Issues an asynchronous HTTP string request for the keyword from its own thread and passes result
 * event 5 to handleResult unless the search was stopped. cancel sets the stop flag, then cancels
 * and drops the requester.
 */
package bookshelf.search;

import app.bookshelf.ShelfDialogEventListener;
import app.http.HttpRequestBase;
import app.net.HttpRequester;

import com.torbedor.net.OnHttpEventListener;

public class NetSearchThread extends Thread
{
    public String               keyword;
    public ShelfDialogEventListener listener;
    
    public boolean stopped;
    public HttpRequester httpClient;

    public NetSearchThread(String keyword)
    {
        super("ThreadSeachNetBook");
        this.keyword = keyword;
        this.stopped = false;
    }


	private void releaseClient() 
	{
		if (httpClient != null)
        {
			httpClient.cancel();
			httpClient = null;
        }
	}
	
	@Override
	public void run() {
		super.run();
		httpClient = new HttpRequester();
		httpClient.setOnHttpEventListener(new OnHttpEventListener() {
			
			@Override
			public void onHttpEvent(HttpRequestBase task, int event, Object msg) {
				if (event == 5 && !stopped) {
					handleResult((String) msg);
				}
			}
		});
		// A cancel that lands before this point ends the thread without issuing the request.
		if (stopped) {
			return;
		}
		httpClient.getStringAsync("" + keyword);
	}
	
	public void startSearch(ShelfDialogEventListener listener)
    {
        this.listener = listener;
        start();
    }
    
    public void cancel()
    {
        this.stopped = true;
        releaseClient();
    }


	private void handleResult(String result) {
	}


}
