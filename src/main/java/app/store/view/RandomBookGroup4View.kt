/*
 * Provides a four-column BookGridView whose cells are the four book views from its inflated
 * layout, each shifted horizontally by 3 dp converted to pixels.
 */
package app.store.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.view.binding.RandomBookGroup4Binding
import util.dpToPx

class RandomBookGroup4View @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : BookGridView(context, attrs, defStyleAttr, defStyleRes) {

    private val viewBinding = RandomBookGroup4Binding.inflate(LayoutInflater.from(context), this)

    override fun columns(): Int {
        return 4
    }

    override fun rootView(): View = viewBinding.root

    /**
     * viewBinding is declared above, so it is already inflated when this block runs.
     */
    init {
        // Clearing first leaves viewList holding exactly these four cells, in layout order 1 to 4,
        // whatever it held before.
        viewList.clear()
        viewBinding.apply {
            viewList.add(
                rbvStoreWidgetRandomBookGroupView1.apply {
                    offsetX = 3.dpToPx()
                }
            )

            viewList.add(
                rbvStoreWidgetRandomBookGroupView2.apply {
                    offsetX = 3.dpToPx()
                }
            )

            viewList.add(
                rbvStoreWidgetRandomBookGroupView3.apply {
                    offsetX = 3.dpToPx()
                }
            )

            viewList.add(
                rbvStoreWidgetRandomBookGroupView4.apply {
                    offsetX = 3.dpToPx()
                }
            )
        }
    }

}
