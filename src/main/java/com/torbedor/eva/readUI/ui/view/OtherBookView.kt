/*
 * Recommended-book card on the detail page that binds a DetailRecBookInfo into an inflated
 * BookItemBinding. It fills the cover with a placeholder, the label, the name, description and
 * formatted score, and then a row of tags built from the same data.
 */
package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding2.BookItemBinding
import image.loadImage
import app.res.DrawableIds
import com.torbedor.eva.readUI.ui.detail.DetailRecBookInfo
import util.dpToPx

// 详情页推荐书籍View
class OtherBookView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0
) : BookDetailBaseView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The two-argument inflate attaches the item layout directly to this view.
     */
    val viewBinding: BookItemBinding = BookItemBinding.inflate(LayoutInflater.from(context), this)

    override fun bindData(data: DetailRecBookInfo) {
        // 加载封面图片
        viewBinding.shapeImage.loadImage(data.cover) {
            placeholder(DrawableIds.coverPlaceholder)
        }

        // 配置标签
        renderLabel(data, viewBinding.labelView)

        // 配置各个文字字段
        viewBinding.infoText.text = data.name
        viewBinding.titleText.text = data.descFormat
        viewBinding.authorText.text = formatScore(data.score)

        // 添加标签到 flowLayout
        fillFlowLayout(data, viewBinding.flowLayout)
    }


    private fun fillFlowLayout(data: DetailRecBookInfo, flowLayout: ViewGroup) {
        // Only a RightFlowLayout is filled, and any other group is left as it is.
        if (flowLayout !is RightFlowLayout) return

        // Clearing first keeps tags from earlier data from piling up when the view is bound again.
        flowLayout.removeAllViews()

        val tags = buildTags(data)

        if (tags.isNotEmpty()) {
            for (tagInfo in tags) {
                // Type 1 makes an icon tag, 2 a golden tag and 3 a normal tag, and any other type
                // is skipped. Each creator receives 150 dp converted to pixels.
                when (tagInfo.type) {
                    1 -> { flowLayout.addView(createIconTag(tagInfo.content, dpToPx(150))) }
                    2 -> { flowLayout.addView(createGoldenTag(tagInfo.content, dpToPx(150))) }
                    3 -> { flowLayout.addView(createNormalTag(tagInfo.content, dpToPx(150))) }
                }
            }
        }
    }
}
