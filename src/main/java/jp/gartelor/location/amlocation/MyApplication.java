/*
 * Configures the shared image loader once when the application process starts, giving it an 8 MiB
 * in-memory LRU cache.
 */
package jp.gartelor.location.amlocation;

import android.app.Application;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		AMLog.d("onCreate");

		// Any exception from building the configuration or from init is swallowed, so application
		// startup continues either way.
		try {
			ImageLoaderConfiguration conf = new ImageLoaderConfiguration.Builder(
					getApplicationContext())
					.memoryCache(new LruMemoryCache(8 * 1024 * 1024))
					.memoryCacheSize(8 * 1024 * 1024).build();

			ImageLoader.getInstance().init(conf);
		} catch (Exception e) {

		}
	}
}
