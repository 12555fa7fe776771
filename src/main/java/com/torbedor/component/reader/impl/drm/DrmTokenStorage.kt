/*
 * Caches per-chapter DRM token strings in memory, keyed by book id and then chapter id, with one
 * file per chapter behind them. getToken checks memory first, then falls back to the file and puts
 * the result back into memory. saveToken writes memory and, by default, the file. clearToken
 * removes both copies. All memory access goes through one lock, but file I/O happens outside it.
 */
package com.torbedor.component.reader.impl.drm

import drm.DrmPathHelper
import files.FileUtil

import android.util.SparseArray

object DrmTokenStorage {
    private val locker = Any()
    /**
     * Outer key is the book id and inner key the chapter id; saveToken creates each inner array
     * the first time a book gets a token.
     */
    private val bookChapDrmArray = SparseArray<SparseArray<String>>()

    fun clearToken(bookId: Int, chapId: Int) {
        synchronized(locker) {
            bookChapDrmArray[bookId]?.remove(chapId)
        }
        // Every file path uses chapId - 1, so chapter 5's token lives at the path for index 4; the
        // same offset appears in all three methods.
        FileUtil.delete(DrmPathHelper.getSerializedEpubDrmExpandPath(bookId, chapId -1))
    }

    fun getToken(bookId: Int, chapId: Int): String? {
        var token: String?
        synchronized(locker) {
            token = bookChapDrmArray[bookId]?.get(chapId)
        }

        // An empty cached string counts as missing, so it also triggers the file read.
        if(token.isNullOrEmpty()){
            token = FileUtil.read(DrmPathHelper.getSerializedEpubDrmExpandPath(bookId, chapId -1))
            if(!token.isNullOrEmpty()){
                // write2File is false because the value was just read from that same file.
                saveToken(bookId, chapId, token!!, false)
            }
        }
        return token
    }

    fun hasToken(bookId: Int, chapId: Int): Boolean {
        return !getToken(bookId, chapId).isNullOrEmpty()
    }

    fun saveToken(bookId: Int, chapId: Int, token: String, write2File: Boolean = true) {
        synchronized(locker) {
            val chapArray = bookChapDrmArray.get(bookId) ?: SparseArray<String>()
                .also {
                    bookChapDrmArray.put(bookId, it)
                }
            chapArray.put(chapId, token)
        }
        if(write2File){
            val filePath=DrmPathHelper.getSerializedEpubDrmExpandPath(bookId, chapId -1)
            FileUtil.createDirWithFile(filePath)
            FileUtil.writeFile(token.toByteArray(),filePath)
        }
    }
}
