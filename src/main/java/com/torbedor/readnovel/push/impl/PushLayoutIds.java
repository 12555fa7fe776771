/*
 * Five mutable static ints. layoutB to layoutE hold the consecutive values 2131558710 to
 * 2131558713.
 */
package com.torbedor.readnovel.push.impl;

public abstract class PushLayoutIds {
	public static int layoutA = 2131558674;
	public static int layoutB = 2131558710;
	public static int layoutC = 2131558711;
	public static int layoutD = 2131558712;
	public static int layoutE = 2131558713;

    // Layouts of the custom notifications, read by name.
    public static int claimRewardsCollapsed = R.layout.push_claim_rewards_collapsed;
    public static int claimRewardsExpanded = R.layout.push_claim_rewards_expanded;
    public static int continueReadingCollapsed = R.layout.push_continue_reading_collapsed;
    public static int continueReadingExpanded = R.layout.push_continue_reading_expanded;
}
