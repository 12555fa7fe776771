package com.torbedor.iReader.nativeBookStore.model;

/**
 * A list item that can stand for the list's loading row: its load status.
 */
public interface LoadMoreStatusBean {

    int getLoadStatus();

    void setLoadStatus(int status);
}
