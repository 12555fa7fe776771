// Stand-in for com.yy.mobile.rollingtextview.strategy (RollingText library), not the real library.
package com.yy.mobile.rollingtextview.strategy

interface CharOrderStrategy

object Strategy {
    class NormalAnimation : CharOrderStrategy
}
