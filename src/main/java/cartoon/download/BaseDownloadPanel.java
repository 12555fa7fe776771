package cartoon.download;

import java.util.ArrayList;
import java.util.List;

import app.cartoon2.ChapterUpdate;

/**
 * A page of the comic download screen (ActivityCartoonDownload): the chapter picker
 * (CartoonDownloadPanel2) and the download records (CartoonDownloadPanel). The screen talks to
 * both pages through setChapters, applyChapterUpdate, onChaptersDeleted and reloadData; each page
 * overrides the hooks below that it needs, the others do nothing.
 */
public abstract class BaseDownloadPanel {

    /** The chapter list of the book was loaded; downloaded is null for the picker page. */
    public void setChapters(List chapters, List downloaded) {
        setData(chapters, downloaded);
        onChaptersLoaded(chapters, downloaded);
    }

    /** A chapter download reported progress, completion or failure. */
    public void applyChapterUpdate(ChapterUpdate update) {
        onChapterEvent(update);
        onDownloadProgress(update);
    }

    /** The chapters with these ids were deleted from disk. */
    public void onChaptersDeleted(ArrayList deleted) {
        deleteSelected(deleted);
        reloadData();
    }

    public void reloadData() {
        refreshAll();
    }

    public void setData(List allItems, List downloadedList) {
    }

    public void onChaptersLoaded(List chapters, List downloaded) {
    }

    public void onChapterEvent(ChapterUpdate chapterUpdate) {
    }

    public void onDownloadProgress(ChapterUpdate update) {
    }

    public void setMode(ControllerEvent event) {
        onControllerEvent(event);
    }

    public void onControllerEvent(ControllerEvent event) {
    }

    public void onSelectionChanged(ArrayList<Integer> selected) {
    }

    public void deleteSelected(ArrayList<Integer> selectedList) {
    }

    public void refreshAll() {
    }

    public void refreshButtons() {
        updateStartButton();
    }

    public void updateStartButton() {
    }

    public void refreshChildViews() {
        refreshDownloadStates();
    }

    public void refreshDownloadStates() {
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }

    public void showLoadError() {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        release();
    }

    public void release() {
    }
}
