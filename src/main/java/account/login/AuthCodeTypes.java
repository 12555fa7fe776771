/*
 * Declares three byte type constants and a callback for type changes.
 */
package account.login;

public interface AuthCodeTypes {

	final static byte TYPE_ONE = 1;	
	final static byte TYPE_TWO = 2;
	final static byte TYPE_THREE = 3;
	
	public void onTypeChanged(int type);
}
