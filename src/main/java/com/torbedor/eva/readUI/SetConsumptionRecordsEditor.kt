/*
 * Marks an edited book item as having consumption records.
 */
package com.torbedor.eva.readUI

import model.BookItem

val SetConsumptionRecordsEditor: (BookItem.BookItemEditor) -> Unit =
    { editor ->
        editor.hasConsumptionRecords = true
    }
