/*
 * Delivers a BookVolumesItemBean list with hasMore and hasError flags, and toggles loading.
 */
package app.store.view;

import com.torbedor.iReader.nativeBookStore.model.BookVolumesItemBean;

import java.util.List;

public interface VolumesView {
    void showVolumes(boolean hasMore, boolean hasError, List<BookVolumesItemBean> param);

    void setVolumesLoading(boolean param);
}
