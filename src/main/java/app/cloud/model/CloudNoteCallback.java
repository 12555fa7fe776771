package app.cloud.model;

import java.util.ArrayList;

/**
 * Told how a cloud notes task went. Each task reports through the few methods it concerns; the
 * others do nothing.
 */
public interface CloudNoteCallback {
    default void onResult(int code) {
    }

    default void onSuccess(ArrayList result) {
    }

    default void onError(int code) {
    }

    default void onFail(int progress) {
    }

    default void onLoadProgress(int progress) {
    }

    default void onChaptersLoaded(ArrayList list) {
    }

    default void onNotebooksLoaded(ArrayList list) {
    }

    default void onLoadFailed(int errorCode) {
    }

    default void onDeleteSuccess(ArrayList deleteIds) {
    }

    default void onDeleteFailed(int errorCode) {
    }
}
