/*
 * One row of a FlowLayout: the row's bounds and the views placed in it, left to right.
 */
package channel

import android.graphics.Rect
import android.view.View

class FlowLine {
    val rect = Rect()
    val views = ArrayList<View>()
}
