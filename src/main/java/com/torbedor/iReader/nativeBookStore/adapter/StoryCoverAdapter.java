/*
 * Turns a flat list of chat-story covers into group rows for a load-more list. Every ten stories
 * are split into groups of 2, 3, 3 and 2, and each group gets a layout type from its position in
 * that cycle. Type 0 uses a horizontal group view, and types 1 and 2 a mixed one. setItems
 * replaces the data and appendItems adds grouped pages. Tapping a cover sets its page info and
 * opens the story detail with the current source tag.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.nativeBookStore.model.StoryCoverItemBean;
import com.torbedor.iReader.nativeBookStore.model.StoryCoverUIBean;
import com.torbedor.iReader.nativeBookStore.ui.view.BaseStoryCoverView;
import com.torbedor.iReader.nativeBookStore.ui.view.StoryCoverHorGroupView;
import com.torbedor.iReader.nativeBookStore.ui.view.StoryCoverMixGroupView;

import java.util.ArrayList;
import java.util.List;

import app.store2.ChatStoryHelper;

public class StoryCoverAdapter extends BaseRVLoadMoreAdapter<StoryCoverUIBean> {
    /**
     * The sizes add up to 10, one full cycle of the group layout. buildGroups recurses on whatever
     * is left past the first ten stories.
     */
    public static final int[] GROUP_SIZES = new int[]{2, 3, 3, 2};

    public Activity activity;
    public String sourceTag;

    public StoryCoverAdapter(Activity act) {
        super(act);
        activity = act;
    }


    @Override
    public StoryCoverUIBean createItem() {
        return new StoryCoverUIBean();
    }

    @Override
    public int getItemType(int position) {
        // The view type is the type stored on each group bean by buildGroups.
        return getData().get(position).getType();
    }

    public void setItems(List<StoryCoverItemBean> list) {
        setData(convertItems(list));
    }

    /**
     * An empty or null page is ignored. Each page is grouped on its own, so grouping starts again
     * at the two-item group for every appended page.
     */
    public void appendItems(List<StoryCoverItemBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        addData(convertItems(list));
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getData() == null ? 0 : getData().size();
    }


    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    private List<StoryCoverUIBean> convertItems(List<StoryCoverItemBean> list) {
        // A null list yields null, which goes straight to setData.
        return buildGroups(list, null);
    }


    @Override
    public BaseRVHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Types 1 and 2 share the mixed view. Any other type returns no holder.
        switch (viewType) {
            case 0:
                StoryCoverHorGroupView groupView = new StoryCoverHorGroupView(activity);
                return BaseRVHolder.create(activity, groupView);
            case 1:
            case 2:
                StoryCoverMixGroupView storyCoverMixGroupView = new StoryCoverMixGroupView(activity);
                return BaseRVHolder.create(activity, storyCoverMixGroupView);
        }
        return null;
    }


    @Override
    public void onBindHolder(BaseRVHolder holder, final int position) {
        final StoryCoverUIBean uiBean = getData().get(position);
        int viewType = getItemType(position);
        switch (viewType) {
            case 0:
                StoryCoverHorGroupView groupView = (StoryCoverHorGroupView) holder.itemView;
                groupView.setData(uiBean);
                groupView.setItemClickLis(new BaseStoryCoverView.StoryCoverClickListener() {
                    @Override
                    public void onItemClick(int i, View view) {
                        // The index comes from the group view and selects a story within this
                        // group's data, not within the whole list.
                        StoryCoverItemBean storyCoverItemBean = uiBean.getDatas().get(i);
                        if (storyCoverItemBean != null) {
                            storyCoverItemBean.setPrePageInfo("pp:chatstory_pt:pt_pi:" + storyCoverItemBean
                                    .getId());
                        }
                        ChatStoryHelper.openStoryDetail(storyCoverItemBean, view,
                                StoryCoverAdapter.this.sourceTag);
                    }
                });
                break;
            case 1:
            case 2:
                StoryCoverMixGroupView storyCoverMixGroupView = (StoryCoverMixGroupView) holder.itemView;
                storyCoverMixGroupView.setData(uiBean);
                storyCoverMixGroupView.setItemClickLis(new BaseStoryCoverView.StoryCoverClickListener() {
                    @Override
                    public void onItemClick(int i, View view) {
                        StoryCoverItemBean storyCoverItemBean = uiBean.getDatas().get(i);
                        if (storyCoverItemBean != null) {
                            storyCoverItemBean.setPrePageInfo("pp:chatstory_pt:pt_pi:" + storyCoverItemBean.getId());
                        }
                        ChatStoryHelper.openStoryDetail(storyCoverItemBean, view,
                                StoryCoverAdapter.this.sourceTag);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Example with 12 stories: the first pass builds groups of indices 0–1 (type 0), 2–4 (type 1),
     * 5–7 (type 2) and 8–9 (type 0). The recursion gets stories 10–11, where index restarts at 0,
     * and builds one more type 0 group. All items in a group fall in the same index range, so the
     * type set for each item agrees within a group.
     */
    private List<StoryCoverUIBean> buildGroups(List<StoryCoverItemBean> list, List<StoryCoverUIBean> result) {
        if (list == null) {
            return null;
        }
        if (result == null) {
            result = new ArrayList<>();
        }
        int index = 0;
        // Stops early when the list runs out. Seven stories give groups of 2, 3 and 2, with the
        // last one type 2.
        for (int j = 0; j < GROUP_SIZES.length && index < list.size(); j++) {
            StoryCoverUIBean uiBean = new StoryCoverUIBean();
            result.add(uiBean);
            for (int i = 0; i < GROUP_SIZES[j] && index < list.size(); i++, index++) {
                uiBean.addData(list.get(index));
                if (index < 2) {
                    //横排模式
                    uiBean.setType(0);
                } else if (index < 5) {
                    //混排模式
                    uiBean.setType(1);
                } else if (index < 8) {
                    uiBean.setType(2);
                } else {
                    uiBean.setType(0);
                }
            }
        }
        // Only lists longer than ten recurse. The result list is passed along, so all groups end
        // up in one list in order.
        if (list.size() > 10) {
            return buildGroups(list.subList(10, list.size()), result);
        } else {
            return result;
        }
    }
}
