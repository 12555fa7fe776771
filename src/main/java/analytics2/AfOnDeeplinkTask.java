/*
 * A trace event that adds nothing beyond the fixed event name it hands to TraceEvent.
 */
package analytics2;

import analytics.TraceEvent;

/**
 * appsflyer deeplink 技术指标
 */
public final class AfOnDeeplinkTask extends TraceEvent{

    public AfOnDeeplinkTask(){
        super("task_rd_tech_af_on_deeplink");
    }
}
