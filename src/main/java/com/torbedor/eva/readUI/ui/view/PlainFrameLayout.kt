/*
 * Adds nothing to FrameLayout; the JvmOverloads constructors let it be built in code or inflated
 * from XML.
 */
package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class PlainFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
