/*
 * Builds a plugin fragment inside a host activity from the extras of the launching intent. init
 * reads the plugin id and class name, looks up the package already registered with PluginManager2,
 * and loads the class through that package's class loader, so loadFragment relies on init having
 * set those fields. Any failure, including an unregistered package, is printed and leaves fragment
 * unset, so getFragment callers must handle null.
 */
package plugin.manager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.torbedor.iReader.Plug.Fragment.FragmentPlugin;
import com.torbedor.iReader.Plug.Fragment.PluginPackage;

public class PluginFragmentLoader {
	public Activity activity;
	public PluginPackage pluginPackage;
	public PluginManager2 pluginInfo;
	public String pluginId, className;
	public FragmentPlugin fragment;
	
	public PluginFragmentLoader(Activity acty) {
		activity = acty;
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void loadFragment(Intent intent) {
		try {
			Class fragmentClass = pluginPackage.mContext.getClassLoader().loadClass(className);
			// newInstance needs a public no-argument constructor; attach runs before onCreate so
			// the fragment holds its activity and package when it is created.
			fragment = (FragmentPlugin) fragmentClass.newInstance();
			fragment.attach(activity, pluginPackage);
			fragment.onCreate(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void init(Intent intent) {
		pluginId = intent.getStringExtra(PluginExtras.EXTRA_PLUGIN_ID);
		className = intent.getStringExtra(PluginExtras.EXTRA_CLASS);

		pluginInfo = PluginManager2.getInstance(activity);
		pluginPackage = pluginInfo.getPackage(pluginId);
		
		loadFragment(intent);
	}
	
	public FragmentPlugin getFragment() {
		return fragment;
	};
}
