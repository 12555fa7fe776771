/*
 * Trace event sent once the AppLovin MAX SDK has finished initialising.
 */
package ads.events

import analytics.TraceEvent

class AdSdkInitTechEvent : TraceEvent("task_ad_max_sdk_init")
