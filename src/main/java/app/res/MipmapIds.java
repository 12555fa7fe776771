/*
 * One int id, 2131689472, which is 0x7F0F0000 as its name states.
 */
package app.res;

public abstract class MipmapIds {

    public static int mipmap_7f0f0000 = 2131689472;

    // Resources of the custom notifications, read by name.
    public static int notificationSmallIcon = R.drawable.push_small_icon;
}
