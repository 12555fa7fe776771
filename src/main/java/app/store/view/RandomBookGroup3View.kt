/*
 * Provides a three-column BookGridView whose cells are the three book views from its inflated
 * layout, added without any offset.
 */
package app.store.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.view.binding.RandomBookGroup3Binding

class RandomBookGroup3View @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : BookGridView(context, attrs, defStyleAttr, defStyleRes) {

    private val viewBinding = RandomBookGroup3Binding.inflate(LayoutInflater.from(context), this)

    override fun columns(): Int {
        return 3
    }

    override fun rootView(): View = viewBinding.root

    init {
        // Empties viewList first so it holds exactly these three cells, in layout order 1 to 3.
        viewList.clear()
        viewBinding.apply {
            viewList.add(rbvStoreWidgetRandomBookGroupView1)
            viewList.add(rbvStoreWidgetRandomBookGroupView2)
            viewList.add(rbvStoreWidgetRandomBookGroupView3)
        }
    }

}
