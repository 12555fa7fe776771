/*
 * A context wrapper that serves the application context's Resources and the base context's class
 * loader. Both are captured once in the constructor and returned by the overrides.
 */
package app.misc;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

public class PluginContextWrapper extends ContextWrapper {

    public Resources resources = null;
    public ClassLoader classLoader = null;


    public PluginContextWrapper(Context base) {
        super(base);
        resources = base.getApplicationContext().getResources();
        classLoader = base.getClassLoader();
    }

    @Override
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    @Override
    public Resources getResources() {
        return resources;
    }
}
