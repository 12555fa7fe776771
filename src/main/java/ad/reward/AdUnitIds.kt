/*
 * Ad unit ids used until the open settings deliver the app's own; none are known for this build.
 */
package ad.reward

object AdUnitIds {
    const val REWARD_UNIT_ID = ""
    const val REWARD_UNIT_CHAPTER_ID = ""
    const val REWARD_UNIT_BANNER_ID = ""
    const val REWARD_UNIT_NATiVE_ID = ""
}
