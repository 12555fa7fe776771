/*
 * Intent extra keys that carry a plugin id and an entry class name between PluginManager2 and
 * PluginFragmentLoader.
 */
package plugin.manager;

public class PluginExtras {
	public static final String EXTRA_PLUGIN_ID = "extra.pluginid";
	public static final String EXTRA_CLASS = "extra.class";
}
