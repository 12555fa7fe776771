/*
 * Builds message type 1, which carries the device id, the account user name and the app version.
 * All three are read once, when the item is constructed. MsgReportItem.toBytes wraps the JSON from
 * buildBody under msgid and bodydata.
 */
package app.report;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息上报Item
 */
public class DeviceReportItem extends MsgReportItem {

	/**
	 * "devid": "设备号",
	 */
	public String devId;
	
	/**
	 * "userid":"用户account"
	 */
	public String userId;
	
	/**
	 * "appVer":"app 当前版本号"
	 */
	public String appVersion;
	
	public DeviceReportItem(){
		super();
		setMsgId(1);

		setDevId(DeviceInfor.getDeviceId());
		setUserId(Account.getInstance().getUserName());
		setAppVersion(DeviceInfor.getAppId(APP.getAppContext()));
	}
	
	
	
	public void setAppVersion(String appVersion){
		this.appVersion = appVersion;
	}
	
	public void setDevId(String devid){
		this.devId = devid;
	}
	
	public void setUserId(String userid){
		this.userId = userid;
	}
	
	public String getAppVersion(){
		return appVersion;
	}
	
	public String getDevId(){
		return devId;
	}
	
	public String getUserId(){
		return userId;
	}
	


	@Override
	public byte[] buildBody() {
		JSONObject curData  = new JSONObject();
		try {
			// The JSON keys are dev_id, userId and appVer, which differ from the field names. A
			// null value leaves its key out of the object.
			curData.put("dev_id", devId);
			curData.put("userId", userId);
			curData.put("appVer", appVersion);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return curData.toString().getBytes();
		
	}

}
