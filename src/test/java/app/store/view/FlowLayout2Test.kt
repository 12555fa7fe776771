package app.store.view

import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import util.dpToPx

/** The store's tag row keeps its children right-aligned, one spacing apart, however often it is measured. */
@RunWith(RobolectricTestRunner::class)
class FlowLayout2Test {

    @Test
    fun aSecondMeasureLaysTheRowOutOnce() {
        val context = RuntimeEnvironment.getApplication()
        val row = FlowLayout2(context)
        val first = View(context)
        val second = View(context)
        row.addView(first, ViewGroup.LayoutParams(40, 20))
        row.addView(second, ViewGroup.LayoutParams(40, 20))
        val width = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY)
        val height = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST)
        row.measure(width, height)
        row.measure(width, height)
        row.layout(0, 0, row.measuredWidth, row.measuredHeight)
        assertEquals(200, second.right)
        assertEquals(200 - 40 - dpToPx(4), first.right)
        assertEquals(20, row.measuredHeight)
    }
}
