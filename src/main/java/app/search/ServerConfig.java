/*
 * Holds the server endpoint URLs, picked from one of three environments by an integer. The lazily
 * created singleton starts in ENV_DEFAULT. setEnvironment rewrites all three URLs under the
 * object's lock, and the getters are synchronized on the same lock.
 */
package app.search;

public class ServerConfig
{
	public static final String KEY_SERVER_CONFIG = "server_config_key";
	public static final int ENV_DEFAULT = 1;
	public static final int ENV_STAGING = 2;
	public static final int ENV_LEGACY = 3;

	public static ServerConfig instance;

	public int environment = ENV_DEFAULT;
	public String apiUrl = null;
	public String appUrl = null;
	public String bookUrl = null;

	public ServerConfig()
	{
		this.environment = ENV_DEFAULT;

		setEnvironment(this.environment);
	}

	public static ServerConfig getInstance()
	{
		if (instance != null)
		{
			return instance;
		}
		synchronized (ServerConfig.class)
		{
			if (instance == null)
			{
				instance = new ServerConfig();
			}
			return instance;
		}
	}

	/**
	 * Any value other than ENV_STAGING or ENV_LEGACY, including unknown ones, falls through to the
	 * default URLs, yet environment keeps the value passed in, so isDefaultEnvironment then
	 * returns false.
	 */
	public synchronized void setEnvironment(int env)
	{
		this.environment = env;
		switch (environment)
		{
			case ENV_STAGING:
				this.appUrl = "http://203.0.113.10:12345/zybook3/app/app.php";
				this.apiUrl = "http://203.0.113.10:12345/zybook3/u/p/api.php";
				this.bookUrl = "http://203.0.113.10:12345/zybook3/u/p/book.php";
				break;
			case ENV_LEGACY:
				this.appUrl = "http://203.0.113.10:12345/zybook3/app/app.php";
				this.apiUrl = "http://203.0.113.10:12345/zybook3/u/p/api.php";
				this.bookUrl = "http://203.0.113.10:12345/zybook3/u/p/book.php";
				break;
			default:
				this.appUrl = "http://service.example/zyhw/app/app.php";
				this.apiUrl = "http://service.example/zyhw/u/p/api.php";
				// In the default environment, book requests use the same endpoint as the API.
				this.bookUrl = this.apiUrl;
				break;
		}
	}

	public synchronized String getAppUrl()
	{
		return appUrl;
	}

	public synchronized String getApiUrl()
	{
		return apiUrl;
	}

	public synchronized boolean isDefaultEnvironment()
	{
		return this.environment == ENV_DEFAULT;
	}

	public synchronized String getBookUrl()
	{
		return bookUrl;
	}
}
