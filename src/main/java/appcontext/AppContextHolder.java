/*
 * Holds the Application for code that has no Context of its own; set once by init at start-up.
 */
package appcontext;

import android.app.Application;

public class AppContextHolder {
    public static Application context;

    public static void init(Application app) {
        context = app;
    }

    public static Application getContext() {
        return context;
    }
}
