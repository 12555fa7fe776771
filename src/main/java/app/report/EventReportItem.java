/*
 * Builds message type 2, a general event whose body holds an event id, a value and, when set, the
 * time it was raised. Callers fill the fields through setters before MsgReportItem.toBytes calls
 * buildBody.
 */
package app.report;

import com.torbedor.iReader.tools.LOG;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一般事件信息上报Item。
 */
public class EventReportItem extends MsgReportItem {


	/**
	 * "event_id":"AEXXX | 只能是已存在的id"
	 */
	public String eventId;


	public long raisedTime;
	
	/**
	 * "value":""
	 */
	public String value;
	
	public EventReportItem(){
		super();
		setMsgId(2);
	}

	public static String formatTime(long timeMills){
        // A new formatter on each call means no SimpleDateFormat instance is shared between calls.
        // It formats in the device's default time zone.
        SimpleDateFormat  sdf  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(timeMills));
	}
	
	public void setRaisedTime(long time){
		this.raisedTime = time;
	}

	@Override
	public byte[] buildBody(){
        JSONObject curBodyData = new JSONObject();

        try {
            curBodyData.put("event_id", eventId);
            // A null eventId or value drops its key, because JSONObject.put removes a name that is
            // given null.
            curBodyData.put("value",value);

            //只有设置了raisedTime才上报
            if(raisedTime!=0){
                curBodyData.put("raised_time",formatTime(raisedTime));
            }

        } catch (JSONException e) {
            LOG.I("EventReportDataItem", "toBytes");
        }

		return curBodyData.toString().getBytes();
	}
	

	public String getEventId(){
		return eventId;
	}

	public long getRaisedTime(){
		return raisedTime;
	}
	
	public String getValue(){
		return value;
	}
	
	public void setEventId(String eventId){
		this.eventId = eventId;
	}

	public void setValue(String value){
		this.value = value;
	}

}
