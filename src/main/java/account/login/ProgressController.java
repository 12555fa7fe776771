/*
 * Exposes cancellation state, a cancel action named cancel3, and launch.
 */
package account.login;

public interface ProgressController {

	public boolean isCancelled();
	
	
	public void cancel3();

	public void launch();
}
