/*
 * Lays out children in one right-aligned row. onMeasure measures each child and stores the ones
 * that fit, plus the row's bounds, in the shared LineState, and onLayout places only those stored
 * views. onLayout reads whatever the last onMeasure stored, so a measure pass must come before
 * layout. Children that overflow the row, and every child after them, get no layout call.
 */
package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import util.dpToPx
import kotlin.math.max

class RightFlowLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : ViewGroup(context, attrs, defStyleAttr, defStyleRes) {

    // 上一个 line 的状态
    private class LineState{
        /**
         * The row grows leftwards from right. views holds the accepted children in child order.
         */
        val rect: Rect = Rect()
        val views = ArrayList<View>()
    }

    private var spacing = dpToPx(4)

    // 上一个 line 的状态
    private val line = LineState()

    // 工具方法
    private fun startLine(right: Int, top: Int) {
        line.views.clear()
        line.rect.right = right
        line.rect.left = right
        line.rect.top = top
        line.rect.bottom = top
    }

    // 屏幕旋转
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        requestLayout()
    }

    // 对View树进行摆放
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The loop starts at the row's right edge and walks backwards, so the last accepted child
        // sits rightmost and the first ends leftmost.
        var x = r - l - paddingRight
        val y = line.rect.top
        // rtl 倒序遍历
        for (i in line.views.size-1 downTo 0){
            val view = line.views[i]
            // 确定每个 child view 的位置
            view.layout(x-view.measuredWidth, y, x, y+view.measuredHeight)
            // For example, from x=300 with spacing 8, a last child of width 50 takes 250..300 and
            // the child before it, of width 100, takes 142..242.
            x -= (view.measuredWidth + spacing)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 兜底宽高
        var selfWidth = MeasureSpec.getSize(widthMeasureSpec)
        val selfHeight = MeasureSpec.getSize(heightMeasureSpec)
        startLine(selfWidth - paddingRight, paddingTop)
        // 遍历
        for (i in 0 until childCount){
            val child = getChildAt(i)
            if(child.visibility == GONE){
                continue
            }
            //1.测量
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            //2.添加
            if(line.rect.width()+child.measuredWidth > selfWidth - paddingLeft - paddingRight){
                //2.换行
                // The pass stops at the first child that exceeds selfWidth minus both paddings.
                break
            }else{
                line.views.add(child)
                // width() includes the trailing spacing. With selfWidth 300, no padding and
                // spacing 4, three children of width 100 give left 196 and then 92, and the third
                // child fails because 208+100 > 300.
                line.rect.left -= (child.measuredWidth+spacing)
                line.rect.bottom = line.rect.top + max(line.rect.height().toDouble(), child.measuredHeight.toDouble())
                    .toInt()
            }
        }
        // This drops the trailing spacing left by the last child added.
        line.rect.left += spacing
        //3.返回宽高
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        if(widthMode != MeasureSpec.EXACTLY){
            selfWidth= line.rect.width() + paddingLeft + paddingRight
        }
        setMeasuredDimension(selfWidth,
            if(heightMode != MeasureSpec.EXACTLY) line.rect.bottom+ paddingBottom else selfHeight)
    }
}
