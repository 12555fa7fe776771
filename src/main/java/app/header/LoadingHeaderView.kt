/*
 * Supplies a loading header: a frame holding a square LoadingImage, centered with equal top and
 * bottom margins, built on the first read of view and then reused.
 */
package app.header

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import app.provider.ViewProvider
import app.res.DrawableIds
import app.ui.BaseHeaderView
import app.util.DensityUtils
import com.torbedor.readnovel.sdk.ballprogressbar.LoadingImage

class LoadingHeaderView(context: Context) : BaseHeaderView(context, null, 0), ViewProvider {

  /**
   * Public and writable, so anything assigned here is returned by view in place of a newly built
   * spinner.
   */
  var headerView: View? = null

  // Built lazily on first access: a centered loading spinner with vertical margins.
  override val view: View get() = headerView ?: createHeaderView()

  private fun createHeaderView(): View {
    val container = FrameLayout(context)
    val loading = LoadingImage(context)
    val size = DensityUtils.dp2px(24f)
    loading.setImageResource(DrawableIds.loadingIcon)
    val params = FrameLayout.LayoutParams(size, size, Gravity.CENTER).apply {
      topMargin = DensityUtils.dp2px(12f)
      bottomMargin = DensityUtils.dp2px(12f)
    }
    container.addView(loading, params)
    // Storing the container is what keeps later reads of view from building another.
    headerView = container
    return container
  }
}
