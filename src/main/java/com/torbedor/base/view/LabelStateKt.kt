/*
 * Maps a book's short, free and VIP flags to one badge state, checking the short combinations
 * first.
 */
package com.torbedor.base.view

import book.info.BookFlags

fun BookFlags.toLabelState(): BookLabelView.LabelState {
    val isShort =  shortStory()
    val isFree =   isFreeBook()
    val isVip =   isVipBook()

    return when {
        // Free is checked before VIP, so a book that is short, free and VIP gives SHORT_FREE.
        isShort && isFree -> BookLabelView.LabelState.SHORT_FREE
        isShort && isVip -> BookLabelView.LabelState.SHORT_VIP
        isShort -> BookLabelView.LabelState.SHORT
        isFree -> BookLabelView.LabelState.FREE
        isVip -> BookLabelView.LabelState.VIP
        else -> BookLabelView.LabelState.NONE
    }

}
