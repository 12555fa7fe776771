package app.splash;

import java.util.HashMap;

/**
 * 启动图缓存注册类
 * 将正在下载的启动图任务放在这个Map
 * 任务下载结束后会从Map中删除
 */
public class SplashCacheRegistry {
	public static HashMap<String, SplashItem> cache = new HashMap<>();

	/**
	 * 添加启动图任务
	 * @param path 启动图本地路径
	 * @param item 任务
	 */
	public static synchronized void addSplash(String path, SplashItem item) {

		if (!cache.containsKey(path)) {
			cache.put(path, item);
		}
	}
	
	/**
	 * 删除启动图任务
	 * @param path 启动图本地路径
	 */
	public static synchronized void removeSplash(String path) {
		cache.remove(path);
	}

	/**
	 * 是否存在启动图任务
	 * @param path 启动图本地路径
	 * @return true:存在
	 * 		false:不存在
	 */
	public static synchronized boolean hasSplash(String path) {
		return cache.containsKey(path);
	}
}
