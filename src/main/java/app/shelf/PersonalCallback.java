/*
 * Three hooks a listener implements to hear of a refresh, a loaded PersionalBean and a logout.
 */
package app.shelf;

import com.torbedor.iReader.persional.model.PersionalBean;

public interface PersonalCallback {
	void onRefresh();
	void onPersonalLoaded(PersionalBean bean);
	void onLogout();
}
