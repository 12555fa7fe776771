package app.banner2

import com.drakeet.multitype.MultiTypeAdapter

/**
 * 轮播图页面的 adapter，页面类型由各卡片在 onAdapterCreated 中注册
 */
class BannerAdapter : MultiTypeAdapter()
