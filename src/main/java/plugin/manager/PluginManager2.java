/*
 * Keeps one process-wide registry of plugin packages and starts their entry screens. createPackage
 * builds and caches a PluginPackage per name on first use; launchForResult later looks the package
 * up by the intent's plugin id, loads the entry class named in the plugin's metadata, and, for a
 * BasePluginFragmentActivity subclass, redirects the intent to ProxyFragmentActivity with the
 * class and id as extras. Outcomes come back as the RESULT_ codes, except a null plugin id, which
 * throws.
 */
package plugin.manager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.torbedor.iReader.Plug.Fragment.BasePluginFragmentActivity;
import com.torbedor.iReader.Plug.Fragment.PluginPackage;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.plugin.fragment.PluginIntent;
import com.torbedor.iReader.plugin.fragment.ProxyFragmentActivity;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import app.plugin.PluginContext;
import app.plugin.PluginPlatform;

import java.util.HashMap;

public class PluginManager2 {
    public static final String TAG = "DLPluginManager";

    /**
     * Return codes of launch and launchForResult.
     */
    public static final int RESULT_OK           = 0;
    public static final int RESULT_NO_PACKAGE   = 1;
    public static final int RESULT_NO_CLASS     = 2;
    public static final int RESULT_NOT_PLUGIN   = 3;

    public static PluginManager2 instance;
    
    public Context context;

    /**
     * key是pluginName
     */
    public final HashMap<String, PluginPackage> pluginPackages = new HashMap<String, PluginPackage>();

    public PluginManager2(Context context) {
        // Only the application context is kept, so the long-lived singleton never holds on to a
        // caller's activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The context passed on the first call decides the instance; later context arguments are
     * ignored.
     */
    public static PluginManager2 getInstance(Context context) {
        if (instance == null) {
            synchronized (PluginManager2.class) {
                if (instance == null) {
                    instance = new PluginManager2(context);
                }
            }
        }
        return instance;
    }
    
    private void startActivityCompat(Context context, PluginIntent intent, int requestCode) {
    	// An activity can receive a result; any other context has no task of its own, so NEW_TASK
    	// is added and requestCode goes unused.
    	if (context instanceof Activity) {
    		((Activity)context).startActivityForResult(intent, requestCode);
    	} else {
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		context.startActivity(intent);
    	}
    }

    public PluginPackage createPackage(String pluginName, String entryClassName) {
        // An existing package is returned unchanged, so a second call with a different
        // entryClassName keeps the first one.
        PluginPackage plugin = pluginPackages.get(pluginName);
        if (plugin == null) {
            PluginPlatform platform = new PluginPlatform(pluginName);
            Context pluginContext = platform.getAPPContext();
            plugin = new PluginPackage(pluginName, entryClassName, pluginContext,
            		platform);
            pluginPackages.put(pluginName, plugin);
        }
        return plugin;
    }
    
    public PluginPackage getPackage(String pluginId) {
    	return pluginPackages.get(pluginId);
    }

	public int launch(Context context, PluginIntent intent) {
		// requestCode -1 makes startActivityForResult act as a plain start with no result
		// delivered.
		return launchForResult(context, intent, -1);
	}

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public int launchForResult(Context context, PluginIntent intent, int requestCode) {
    	String packageName = intent.getPluginId();
        if (packageName == null) {
            throw new NullPointerException("disallow null packageName.");
        }

        PluginPackage pkg = pluginPackages.get(packageName);
        if (pkg == null) {
            return RESULT_NO_PACKAGE;
        }
        
		// The entry class comes from the plugin's own metadata, not from the intent.
		ClassLoader pluginClassLoader = pkg.mContext.getClassLoader();
		String fullClassName = ((PluginContext) (pkg.mContext)).pluginMeta.mainClass;
		Class<?> entryClass;
		try {
			entryClass = pluginClassLoader.loadClass(fullClassName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			CrashHandler.throwNativeCrash(e);
			
			// 重新创建插件的ClassLoader再加载一次
		    PluginContext mPluginContext = (PluginContext)pkg.mContext;
		    // After a ClassNotFoundException the class loader is rebuilt once and the load
		    // retried; a second miss returns RESULT_NO_CLASS. Both misses are also passed to
		    // CrashHandler.
		    pluginClassLoader = mPluginContext.createPluginClassLoader();
			try {
				entryClass = pluginClassLoader.loadClass(fullClassName);
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
				CrashHandler.throwNativeCrash(e1);
				
				return RESULT_NO_CLASS;
			}
		}
		if(BasePluginFragmentActivity.class.isAssignableFrom(entryClass)) {
			// The static host context is set before startActivityCompat, ahead of the proxy
			// activity being created.
			ProxyFragmentActivity.hostContext = pkg.mContext;
			intent.putExtra(PluginExtras.EXTRA_CLASS, fullClassName);
			intent.putExtra(PluginExtras.EXTRA_PLUGIN_ID, packageName);
			// The intent now targets the host's proxy activity, carrying the real class and plugin
			// id as the extras PluginFragmentLoader.init reads.
			intent.setClass(this.context, ProxyFragmentActivity.class);
			// These two plugins start in a new task with CLEAR_TOP, which clears activities above
			// an existing proxy instance in that task instead of stacking another.
			if ("pluginweb_search".equals(packageName)
					|| "pluginweb_chatstory".equals(packageName)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}

			startActivityCompat(context, intent, requestCode);

			// Only the search plugin gets the slide-in animation, applied to whichever activity is
			// current after the start call.
			if ("pluginweb_search".equals(packageName)
					&& APP.getCurrActivity() != null) {
				Util.overridePendingTransition(APP.getCurrActivity(),
						R.anim.push_left_in, R.anim.push_left_out);
			}
			return RESULT_OK;
		}

        // A class that loads but is not a BasePluginFragmentActivity is refused without starting
        // anything.
        return RESULT_NOT_PLUGIN;
    }

}
