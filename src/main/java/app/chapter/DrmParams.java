/*
 * String constants naming the getDRMAuth action and the keys for a resource's id, name, version
 * and type, the book version and a no-toast flag.
 */
package app.chapter;

public class DrmParams
{	
	public final static String ACTION_DRM_AUTH = "getDRMAuth";
	public final static String KEY_RESOURCE_ID = "resourceId";
	public final static String KEY_RESOURCE_NAME = "resourceName";
	public final static String KEY_RESOURCE_VERSION = "resourceVersion";
	public final static String KEY_RESOURCE_TYPE = "resourceType";
	public final static String KEY_BOOK_VERSION = "bookVersion";
	public final static String KEY_NOT_SHOW_TOAST = "notShowToast";
}
