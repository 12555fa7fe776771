/*
 * Shows the APK download tasks held by PluginManager2 in an expandable list with a downloading
 * group and a downloaded group. Groups are sorted by type, and tasks within a group are sorted
 * newest start time first. loadTasks fills the adapter at creation, and updateListVisibility then
 * expands the non-empty groups or swaps the list for a placeholder when both groups are empty.
 * Each row's TaskViewHolder is stored as the row view's tag, so refreshChildren and refreshItem
 * can only reach tasks whose rows are currently attached to the list. updateStatusView moves a
 * task that reaches status 4 into the downloaded group. Row taps open, install, re-download, pause
 * or resume an app; long presses open the base class menu, whose choices come back to onCancelItem
 * and onDeleteItem.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.read.R;

import app.install.DownloadTask;
import app.install.PluginManager2;
import app.backup2.DownloadInfo;
import util.AppInstallHelper;
import util.BitmapUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ActivityDownload extends ActivityPluginBase
{
    public ExpandableListView expandableListView;
    public DownloadAdapter    adapter;

    public ActivityDownload()
    {
    }

    /**
     * Files each task by its status: status 4 goes to the downloaded group and every other status
     * goes to the downloading group. A null task list gives zero iterations, so only the
     * visibility update runs. The group title string is used only when a group of that type is
     * first created.
     */
    private void loadTasks()
    {
        ArrayList<DownloadTask> downList = PluginManager2.getInstance().getTasks(DownloadTask.TYPE_APK);
        int len = (downList == null) ? 0 : downList.size();
        for (int i = 0; i < len; i++)
        {
            DownloadTask task = downList.get(i);
            // 已下载
            if (task.downloadInfo.status == 4)
            {
                adapter.addTaskToGroup(TaskGroup.TYPE_DOWNLOADED, getString(R.string.download_text_downloaded), task);
            }
            else
            { // 正在下载
                adapter.addTaskToGroup(TaskGroup.TYPE_DOWNLOADING, getString(R.string.download_text_downloading), task);
            }
        }
        // Runs once after all tasks are added, so group expansion and the placeholder match the
        // final set of groups.
        updateListVisibility();
    }

    /**
     * findGroupIndex returns -1 for a group that does not exist, and getChildrenCount catches the
     * resulting index error and returns 0. A missing group therefore counts as empty and is never
     * expanded. Example: 2 downloading tasks and no downloaded group give downloadChildCount 2 and
     * installChildCount 0, so only the downloading group expands and the list stays visible.
     */
    private void updateListVisibility()
    {
        int downloadedIndex = adapter.findGroupIndex(TaskGroup.TYPE_DOWNLOADED);
        int downloadingIndex = adapter.findGroupIndex(TaskGroup.TYPE_DOWNLOADING);

        int installChildCount = adapter.getChildrenCount(downloadedIndex);
        int downloadChildCount = adapter.getChildrenCount(downloadingIndex);

        if (downloadChildCount != 0 && installChildCount != 0)
        {
            expandableListView.expandGroup(downloadingIndex);
            expandableListView.expandGroup(downloadedIndex);
        }
        else if (downloadChildCount != 0 && installChildCount == 0)
        {
            expandableListView.expandGroup(downloadingIndex);
        }
        else if (downloadChildCount == 0 && installChildCount != 0)
        {
            expandableListView.expandGroup(downloadedIndex);
        }

        if (installChildCount == 0 && downloadChildCount == 0)
        {
            findViewById(R.id.download_task_is_none).setVisibility(View.VISIBLE);
            expandableListView.setVisibility(View.GONE);
        }
        else
        {
            findViewById(R.id.download_task_is_none).setVisibility(View.GONE);
            expandableListView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Re-files a task by its current status. addTaskToGroup first removes any row with the same
     * save path, so calling this again moves the task rather than duplicating it. Only the
     * downloaded branch refreshes visibility; on the other branch the click handler calls
     * notifyDataSetChanged itself.
     */
    private void placeTask(DownloadTask task)
    {
        if (task == null)
            return;
        // 已下载
        if (task.downloadInfo.status == 4)
        {
            adapter.addTaskToGroup(TaskGroup.TYPE_DOWNLOADED, getString(R.string.download_text_downloaded), task);
            updateListVisibility();
        }
        else
        { // 正在下载
            adapter.addTaskToGroup(TaskGroup.TYPE_DOWNLOADING, getString(R.string.download_text_downloading), task);
        }
    }

    /**
     * Visits only the rows currently laid out in the list. Group header views get no tag in
     * getGroupView, so they are skipped. Called from onResume so the shown statuses catch up with
     * changes made while the screen was paused.
     */
    public void refreshChildren()
    {
        int c = expandableListView.getChildCount();
        for (int i = 0; i < c; i++)
        {
            Object tag = expandableListView.getChildAt(i).getTag();
            if (tag != null)
                ((TaskViewHolder) tag).updateStatusView();
        }

    }

    @Override
    public void refreshItem(DownloadTask mTask)
    {

        // Reached from the base class message handler with the updated task. Rows are matched by
        // save path, and only the first match is updated. A task whose row is scrolled off screen
        // is not touched here; getChildView redraws it when the row is bound again.
        int c = expandableListView.getChildCount();
        for (int i = 0; i < c; i++)
        {
            Object tag = expandableListView.getChildAt(i).getTag();
            if (tag == null)
                continue;

            DownloadTask task2 = ((TaskViewHolder) tag).task;
            // When mTask is null no row matches, so the loop runs to the end without updating
            // anything.
            if (mTask != null && mTask.downloadInfo.savePath.equals(task2.downloadInfo.savePath))
            {
                ((TaskViewHolder) tag).updateStatusView();
                return;
            }
        }
    }

    /**
     * Reached from the cancel menu. Only statuses 0 through 3 are acted on; any other status makes
     * this a no-op.
     */
    @Override
    public void onCancelItem(View v, DownloadTask task)
    {
        if (task == null)
            return;
        int status = task.downloadInfo.status;

        if (status == 0 ||
                status == 1 ||
                status == 2 ||
                status == 3)
        {
            // Deletes the task record first. removeEmptyTask then drops the row and any group it
            // leaves empty, and updateListVisibility shows the placeholder if that was the last
            // task.
            PluginManager2.getInstance().deleteTask(task.getFilePath(), true);

            adapter.removeEmptyTask(task);

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("app_name", task.name);
            map.put("pos", "下载管理/游戏中心");
            BEvent.event("cancel_down", map);

            updateListVisibility();
        }
    }

    @Override
    public void onDeleteItem(View v, DownloadTask task)
    {
        if (task == null)
            return;
        // Only TYPE_APK tasks are deleted here: first the task record, then the file at the same
        // path, then the row.
        if (task.type == DownloadTask.TYPE_APK)
        {
            PluginManager2.getInstance().deleteTask(task.getFilePath(), true);
            FILE.delete(task.getFilePath());
            adapter.removeEmptyTask(task);
            // Runs after the row is removed, so deleting the last remaining task switches the
            // screen to the placeholder before the event is logged.
            updateListVisibility();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("app_name", task.name);
            map.put("pos", "下载管理/游戏中心");
            BEvent.event("delete_file", map);
        }
    }

    /**
     * Delegates to the base finish, which also applies the slide-out animation.
     */
    @Override
    public void finish()
    {
        new Intent();
        super.finish();
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The base onCreate already set its own default layout. This replaces that layout, so
        // initViews has to run again to bind the title bar in the new layout before setTitle is
        // called below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_list_apk_download_manager);
        initViews();

        expandableListView = (ExpandableListView) findViewById(R.id.apkList);
        // The adapter and list must exist before loadTasks, which writes to both.
        adapter = new DownloadAdapter();
        expandableListView.setAdapter(adapter);

        setTitle(getString(R.string.market_manage));

        loadTasks();
    }

    @Override
    public void onResume()
    {
        // Refreshes the status of visible rows every time the screen comes back to the foreground.
        super.onResume();
        refreshChildren();
    }

    /**
     * A group's position in the list is its index in groups, which addGroup keeps sorted by type,
     * so the downloading group (1) always comes before the downloaded group (2). Ids are plain
     * positions and hasStableIds is false, so they change whenever groups are added or removed.
     */
    public class DownloadAdapter extends BaseExpandableListAdapter
    {

        public ArrayList<TaskGroup> groups = null;

        public DownloadAdapter()
        {
            groups = new ArrayList<TaskGroup>();
        }

        private void addTaskToGroup(int type, String title, DownloadTask task)
        {
            // 先把任务从原来的组中移除，并删除空的任务组，避免同一任务重复显示
            removeEmptyTask(task);

            // Finds the first group of the requested type. If one already exists, its title is
            // left unchanged and the title argument goes unused.
            int target = -1;
            int size = getGroupCount();
            for (int i = 0; i < size; i++)
            {
                int gtype = ((TaskGroup) getGroup(i)).type;
                if (gtype == type)
                {
                    target = i;
                    break;
                }
            }
            TaskGroup g;
            // 如果没有找到，说明没有这样的type，新建一个
            if (target == -1)
            {
                g = new TaskGroup(title, type);
                addGroup(g);
            }
            else
            {
                g = (TaskGroup) getGroup(target);
            }
            g.addTask(task);
        }

        /**
         * Linear scan over the groups; returns -1 when no group has this type.
         */
        private int findGroupIndex(int groupType)
        {
            int target = -1;
            int size = getGroupCount();
            for (int i = 0; i < size; i++)
            {
                int gtype = ((TaskGroup) getGroup(i)).type;
                if (gtype == groupType)
                {
                    target = i;
                    break;
                }
            }
            return target;
        }

        /**
         * Re-sorts the whole list after every add, ordering groups by ascending type. Example:
         * with only the downloaded group (2) present, adding the downloading group (1) gives the
         * order downloading, downloaded.
         */
        private void addGroup(TaskGroup group)
        {
            groups.add(group);

            Collections.sort(groups, new Comparator<TaskGroup>()
            {

                @Override
                public int compare(TaskGroup lhs, TaskGroup rhs)
                {
                    if (lhs.type > rhs.type)
                        return 1;
                    else
                        return -1;
                }
            });
        }

        /**
         * Works in two passes over the group count taken before any changes. The first pass
         * removes the task from the first group holding a row with the same save path. The second
         * pass collects the indexes of groups that now have zero children and removes them.
         * Because this also runs for tasks that are not in any group, it clears out empty groups
         * as a side effect.
         */
        private void removeEmptyTask(DownloadTask task)
        {
            TaskGroup group = null;
            int size = getGroupCount();
            for (int i = 0; i < size; i++)
            {
                group = (TaskGroup) getGroup(i);
                if (group.removeTask(task))
                {
                    break;
                }
            }

            ArrayList<Integer> emptyGroupIndexs = new ArrayList<Integer>();
            for (int i = 0; i < size; i++)
            {
                int childCount = getChildrenCount(i);
                if (childCount == 0)
                {
                    emptyGroupIndexs.add(i);
                }
            }
            int indexSize = emptyGroupIndexs.size();
            for (int i = 0; i < indexSize; i++)
            {
                removeGroup(emptyGroupIndexs.get(i));
            }
        }

        /**
         * An index at or beyond the end is ignored rather than raising an error.
         */
        private void removeGroup(int index)
        {
            if (index >= getGroupCount())
            {
                return;
            }
            groups.remove(index);
        }

        /**
         * Returns null instead of throwing for a position that does not exist; getChildView then
         * leaves the row unfilled.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            Object obj = null;
            try
            {
                ArrayList<DownloadTask> tasks = groups.get(groupPosition).tasks;
                if (tasks != null)
                    obj = (Object) tasks.get(childPosition);
            }
            catch (IndexOutOfBoundsException e)
            {
            }
            return obj;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
        {

            // A new row view gets a new holder, and a recycled row view reuses the holder stored
            // in its tag.
            TaskViewHolder holder;

            if (convertView == null)
            {
                convertView = View.inflate(getApplicationContext(), R.layout.download_list_status_item_layout, null);
                holder = new TaskViewHolder();
            }
            else
            {
                holder = (TaskViewHolder) convertView.getTag();
            }
            // This tag is what refreshChildren and refreshItem read to reach the row's task.
            convertView.setTag(holder);
            // findViews runs on every bind, not only on inflate. It resets the icon to the default
            // drawable so a recycled row does not show the previous task's icon while the new one
            // loads.
            holder.findViews(convertView);

            Object obj = (Object) getChild(groupPosition, childPosition);
            if (obj != null)
            {
                holder.fillTask((DownloadTask) obj);
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition)
        {
            // Returns 0 for any position that does not exist, including the -1 that findGroupIndex
            // returns for a missing group.
            int size = 0;
            try
            {
                if (groups.get(groupPosition).tasks != null)
                    size = groups.get(groupPosition).tasks.size();
            }
            catch (IndexOutOfBoundsException e)
            {
            }
            return size;
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            // Returns null past the end of the list instead of throwing; getGroupView checks for
            // this before setting the title.
            if (groupPosition >= getGroupCount())
            {
                return null;
            }
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount()
        {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition)
        {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = View.inflate(getApplicationContext(), R.layout.plugin_download_apk_list_group, null);
            }

            TextView groupNameTxt = (TextView) convertView.findViewById(R.id.apk_download_tv);
            TaskGroup group = (TaskGroup) getGroup(groupPosition);
            if (group != null)
                groupNameTxt.setText(group.title);

            return convertView;
        }

        @Override
        public boolean hasStableIds()
        {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return true;
        }
    }

    /**
     * Holds one group's title, its type, and its tasks. The type values decide the group order in
     * addGroup.
     */
    public class TaskGroup
    {
        public String             title;
        public static final int   TYPE_DOWNLOADING = 1;
        public static final int   TYPE_DOWNLOADED  = 2;
        public int                type;
        public ArrayList<DownloadTask> tasks;

        public TaskGroup(String title, int type)
        {
            this.type = type;
            this.title = title;
            tasks = new ArrayList<DownloadTask>();
        }

        // 因为新加的任务应该显示在最前面,所以需要排下序
        private void addTask(DownloadTask task) {
        	tasks.add(task);
        	if(tasks!=null&&tasks.size()>1){
        		// Later start times come first. Example: tasks with start times 100, 300 and 200
        		// sort to 300, 200, 100. Collections.sort is stable, so tasks with equal start
        		// times keep the order in which they were added.
        		Collections.sort(tasks, new Comparator<DownloadTask>() {
        			
                    @Override
                    public int compare(DownloadTask lhs, DownloadTask rhs)
                    {
                    	// 开始时间晚的排在前面
                    	if(lhs.startTime < rhs.startTime)
                        return 1;
                        else if(lhs.startTime > rhs.startTime)
                        return -1;
                        else
                        return 0;
                    }
                });
        	}
		}

		/**
		 * Matches by save path rather than by object identity, so a different DownloadTask
		 * instance for the same file is still removed. Returns true only when a matching row was
		 * found and removed.
		 */
		private boolean removeTask(DownloadTask task)
        {
            int index = -1;
            int size = tasks.size();
            for (int i = 0; i < size; i++)
            {
                DownloadTask t = tasks.get(i);
                if (t.downloadInfo.savePath.equals(task.downloadInfo.savePath))
                {
                    index = i;
                    break;
                }
            }

            if (index != -1)
            {
                DownloadTask t = tasks.remove(index);
                if (t != null)
                    return true;
                return false;
            }

            return false;
        }
    }

    /**
     * One holder per row view. It keeps the last task bound to that row, and the click listeners
     * read this task at click time, so they always act on the task the row currently shows.
     */
    public class TaskViewHolder
    {
        public ImageView               icon;
        public TextView                nameText;
        public UIDownloadStatuTextView statusText;

        public TextView        sizeText;

        public DownloadTask           task;

        public TaskViewHolder()
        {
        }

        /**
         * Looks up the row's views and attaches the same click listener to both the status text
         * and the whole row, plus a long-click listener on the row.
         */
        private void findViews(View parent)
        {
            icon = (ImageView) parent.findViewById(R.id.download_item_Icon);
            nameText = (TextView) parent.findViewById(R.id.download_item_Name);
            statusText = (UIDownloadStatuTextView) parent.findViewById(R.id.download_item_Status);
            sizeText = (TextView) parent.findViewById(R.id.download_item_Size);

            icon.setBackgroundResource(R.drawable.download_defult_icon);
            icon.setImageResource(R.drawable.download_defult_icon);

            statusText.setOnClickListener(clickListener);
            parent.setOnClickListener(clickListener);
            parent.setOnLongClickListener(longClickListener);
        }

        /**
         * Stores the task first, so the holder's listeners and icon callback see the new task even
         * when it is null and nothing else is filled.
         */
        private void fillTask(DownloadTask task)
        {
            this.task = task;
            if (task == null)
                return;
            sizeText.setVisibility(View.VISIBLE);
            // 填装数据
            String size = task.size;
            final String coverFile = FileDownloadConfig.getIconPath(task.iconName);
            nameText.setText(task.name);
            sizeText.setText(size);

            // The icon is loaded asynchronously from iconUrl, with coverFile as the local path for
            // the cached copy.
            VolleyLoader.getInstance().get(task.iconUrl, coverFile, new ImageListener()
            {

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate)
                {
                    // The path is computed again from the holder's current task when the response
                    // arrives, rather than reusing coverFile. A late response for a task this
                    // recycled row no longer shows fails the cacheKey check and is dropped.
                    final String file = FileDownloadConfig.getIconPath(TaskViewHolder.this.task.iconName);
                    if (!BitmapUtil.isInvalid(response.bitmap))
                    {
                        if (response.cacheKey.equals(file))
                        {

                            icon.setImageBitmap(response.bitmap);
                            icon.postInvalidate();
                        }
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error)
                {
                }
            });

            // The progress ratio comes from DownloadInfo.calcRatio, using the total size and the
            // resume offset.
            double ratio = DownloadInfo.calcRatio(task.downloadInfo.totalSize, task.downloadInfo.resumeOffset);
            int status = task.downloadInfo.status;
            // A downloaded task whose app is installed at the recorded version is shown with
            // status 6. Only the value passed to the view changes; the task's stored status is
            // left as it is.
            if (status == 4 && (task.appInfo != null && AppInstallHelper.isInstalled(getApplicationContext(), task.appInfo.getPackageName(), task.appInfo.getVersion())))
            {
                status = 6;
            }
            statusText.setStatus(status, ratio, false);

        }

        /**
         * Logs a press_app event with the app name and position, then opens the base class menu
         * for the row's current task.
         */
        public View.OnLongClickListener longClickListener = new View.OnLongClickListener()
                                                      {

                                                          @Override
                                                          public boolean onLongClick(View v)
                                                          {
                                                              HashMap<String, String> map = new HashMap<String, String>();
                                                              map.put("app_name", task.name);
                                                              map.put("pos", "下载管理/游戏中心");
                                                              BEvent.event("press_app", map);
                                                              showItemActions(v, task);
                                                              return true;
                                                          }

                                                      };

        /**
         * For a downloaded task: an installed app is launched; otherwise a valid APK at the save
         * path is installed; otherwise the download is reset and restarted, the row is re-filed by
         * whatever status reset left, and an error toast is shown. A downloaded task with null
         * appInfo does nothing. Any other status toggles the download through switchStatus.
         */
        public View.OnClickListener   clickListener     = new View.OnClickListener()
                                                      {
                                                          @Override
                                                          public void onClick(View v)
                                                          {
                                                              String downloadPathname;
                                                              String packageName;
                                                              String eventName;
                                                              if (task.downloadInfo.status == 4)
                                                              {
                                                                  Context context = getApplicationContext();
                                                                  if (task.appInfo != null)
                                                                  {
                                                                      packageName = task.appInfo.getPackageName();
                                                                      if (AppInstallHelper.isInstalled(context, packageName, task.appInfo.getVersion()))
                                                                      {
                                                                    	  eventName = "open_app";
                                                                    	  HashMap<String, String> map = new HashMap<String, String>();
                                                                          map.put("app_name", task.name);
                                                                          map.put("pos", "下载管理/游戏中心");
                                                                          BEvent.event(eventName, map);
                                                                          AppInstallHelper.launchApp(context, packageName);
                                                                      }
                                                                      else if (AppInstallHelper.isApkValid(getApplicationContext(), task.downloadInfo.savePath))
                                                                      {
                                                                    	  eventName = "install_app";
                                                                    	  HashMap<String, String> map = new HashMap<String, String>();
                                                                          map.put("app_name", task.name);
                                                                          map.put("pos", "下载管理/游戏中心");
                                                                          BEvent.event(eventName, map);
                                                                          AppInstallHelper.installApk(getApplicationContext(), task.downloadInfo.savePath);
                                                                      }
                                                                      else
                                                                      {
                                                                          task.downloadInfo.reset();
                                                                          PluginManager2.getInstance().restartTask(task.downloadInfo.savePath);
                                                                          placeTask(task);
                                                                          adapter.notifyDataSetChanged();
                                                                          APP.showToast(R.string.market_install_file_error);
                                                                      }
                                                                  }
                                                              }
                                                              else
                                                              {
                                                                  downloadPathname = task.downloadInfo.savePath;
                                                                  // The event name is chosen from the status before
                                                                  // the toggle: status 1 logs suspend_down_app and
                                                                  // every other status logs continue_down_app.
                                                                  eventName = "suspend_down_app";
                                                                  if(task.downloadInfo.status!=1)
                                                                	  eventName = "continue_down_app";
                                                                  // 开始或暂停下载
                                                              	  PluginManager2.getInstance().switchStatus(downloadPathname);
                                                              	  HashMap<String, String> map = new HashMap<String, String>();
                                                                  map.put("app_name", task.name);
                                                                  map.put("pos", "下载管理/游戏中心");
                                                                  BEvent.event(eventName, map);
                                                              }
                                                          }
                                                      };


        // 刷新状态栏
        private void updateStatusView()
        {
            // Recomputes progress the same way fillTask does, but shows the stored status without
            // the installed-app check. When the task reaches status 4, placeTask moves its row
            // into the downloaded group and refreshes visibility.
            double ratio = DownloadInfo.calcRatio(task.downloadInfo.totalSize, task.downloadInfo.resumeOffset);
            statusText.setStatus(task.downloadInfo.status, ratio, false);
            if (task.downloadInfo.status == 4)
            {
                placeTask(task);
            }
        }
    }
}
