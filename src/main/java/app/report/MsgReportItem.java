/*
 * Base for messages that wrap a subclass body in an envelope. toBytes calls buildBody, parses its
 * bytes back into JSON and nests the result under bodydata beside msgid.
 */
package app.report;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报信息Item的基类。包括统计信息
 */
public abstract class MsgReportItem extends ReportPayload {

	public int msgId;

	public MsgReportItem(){
	}

	public void setMsgId(int msgId){
		this.msgId = msgId;
	}
	
	public int getMsgId(){
		return msgId;
	}


	/**
	 * 构建上报内容数据
	 * @return  上报内容数据
	 */
	public abstract byte[] buildBody();

	

	@Override
	public byte[] toBytes() {
        JSONObject curMessage = new JSONObject();
		try {

            // If buildBody's bytes are not valid JSON, the exception skips both puts and the
            // result is "{}".
            JSONObject curBody = new JSONObject(new String(buildBody()));

			curMessage.put("msgid", getMsgId());	
			curMessage.put("bodydata", curBody);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return curMessage.toString().getBytes();
	}

	
}
