/*
 * Adds an extension that hands a nullable BookItem to BookItemExt.safeAsBookItemExt for
 * conversion.
 */
package com.torbedor.component.reader.impl

import model.BookItem

import com.torbedor.component.reader.impl.dao.BookItemExt

fun BookItem?.safeAsBookItemExt(): BookItemExt? {
    return BookItemExt.safeAsBookItemExt(this)
}
