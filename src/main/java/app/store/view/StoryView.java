/*
 * A ListDataView of StoryCoverItemBean items that also receives a StorySortBean list.
 */
package app.store.view;

import com.torbedor.iReader.nativeBookStore.model.StoryCoverItemBean;
import com.torbedor.iReader.nativeBookStore.model.StorySortBean;

import java.util.List;

public interface StoryView extends ListDataView<StoryCoverItemBean> {
    void showStorySorts(List<StorySortBean> sortList);
}
