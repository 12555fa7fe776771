package app.recommend

/**
 * 推荐列表尚无数据时展示的占位项
 */
class RecommendPlaceholder
