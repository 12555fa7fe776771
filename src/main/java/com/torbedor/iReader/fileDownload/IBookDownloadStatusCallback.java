package com.torbedor.iReader.fileDownload;

/**
 * Told when a book download changes state (a plug-in registers it through the platform): the book,
 * its download status and how far it has come (0-100).
 */
public interface IBookDownloadStatusCallback {
    void onBookDownloadStatusChanged(int bookId, int status, double percent);
}
