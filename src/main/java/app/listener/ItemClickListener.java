/*
 * Callback for an item click carrying one integer, plus two named constants.
 */
package app.listener;

public interface ItemClickListener {

	int ITEM_ONE = 1;
	int ITEM_TWO = 2;

	void onItemClick(int value);

}
