/*
 * Holds a shared, unsynchronized static map from string keys to SplashItem objects.
 */
package app.splash;

import java.util.HashMap;

public class SplashMap {

    public static HashMap<String,SplashItem> splashes = new HashMap<>();
    
}
