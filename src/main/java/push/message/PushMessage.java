/*
 * Holds one push notification built from up to three strings delivered with the push: a count, an
 * alert JSON with display fields and an extra JSON describing what the notification points at.
 * parse fills the message from whichever parts are present and returns null when all three are
 * empty or when any part fails to parse. getUrl, getFileName and getNativeUrl return an empty
 * string in place of null; the other getters can return null for parts that were absent.
 */
package push.message;

import org.json.JSONObject;

import util.StringUtil;

public class PushMessage {
	public String type;// 推送类型
	public String user;// 账户事件类型
	public String url;// url地址 
	public String subAction;// 事件类型
	public String bookId;
	public int count;
	public String bookName;
	public String fileName;
	public String nativeUrl;

	public String body;
	public String icon;// 图片
	public String title;// 标题
	public String badge;// 推送角标值
	public String msgType;// 消息展示类型
	public String pushId;// 推送ID
	public String msgId;

	public static final String FLAG_ENABLED = "1";
	public static final String FLAG_DISABLED = "2";
	public static final int LEVEL_LOW = 1;
	public static final int LEVEL_MID = 2;
	public static final int LEVEL_HIGH = 3;

	public int getCount() {
		return count;
	}

	public String getBookId() {
		return bookId;
	}

	public String getBookName() {
		return bookName;
	}
	
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	
	public String getMsgId() {
		return msgId;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getBody() {
		return body;
	}

	/**
	 * 推送图片
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * 标题
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 推送类型
	 */
	public String getMsgType() {
		return msgType;
	}

	public void setNativeUrl(String nativeUrl) {
		this.nativeUrl = nativeUrl;
	}

	public String getNativeUrl() {
		if (nativeUrl == null) {
			return "";
		}
		return nativeUrl;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	/**
	 * 推送ID
	 */
	public String getPushId() {
		return pushId;
	}

	public void setSubAction(String subAction) {
		this.subAction = subAction;
	}

	/**
	 * 事件类型
	 */
	public String getSubAction() {
		return subAction;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 推送类型
	 */
	public String getType() {
		return type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * url地址
	 */
	public String getUrl() {
		if (url == null) {
			return "";
		}
		return url;
	}

	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * 账户事件类型
	 */
	public String getUser() {
		return user;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * 推送弹窗图片
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	/**
	 * 推送弹窗标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		if (fileName == null) {
			return "";
		}
		return fileName;
	}

	/**
	 * 推送角标值
	 */
	public String getBadge() {
		return badge;
	}

	public void setBadge(String value) {
		this.badge = value;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	/**
	 * 自定义信息
	 */
	public static PushMessage parse(String extra, String alert, String count) {
		try {
			if (StringUtil.isEmpty(extra) && StringUtil.isEmpty(alert)
					&& StringUtil.isEmpty(count)) {
				return null;
			}
			PushMessage pushMessage = new PushMessage();

			if (StringUtil.isNotEmpty(count)) {
				// A non-numeric count throws NumberFormatException, which the catch below turns
				// into a null result, discarding the alert and extra as well.
				pushMessage.setCount(Integer.parseInt(count));
			}

			if (StringUtil.isNotEmpty(alert)) {
				// optString yields an empty string rather than null for a missing key, so every
				// field read here is non-null once alert is present.
				JSONObject alertJson = new JSONObject(alert);
				pushMessage.setBody(alertJson.optString("body"));
				pushMessage.setIcon(alertJson.optString("icon"));
				pushMessage.setTitle(alertJson.optString("title"));
				pushMessage.setBadge(alertJson.optString("badge"));
				pushMessage.setMsgType(alertJson.optString("msgType"));
				pushMessage.setPushId(alertJson.optString("pushId"));
			}

			if (StringUtil.isNotEmpty(extra)) {
				JSONObject json = new JSONObject(extra);
				pushMessage.setSubAction(json.optString("subAction"));
				pushMessage.setBookId(json.optString("bookId"));
				pushMessage.setType(json.optString("type"));
				pushMessage.setUser(json.optString("user"));
				pushMessage.setUrl(json.optString("url"));
				pushMessage.setBookName(json.optString("bookName"));
				pushMessage.setFileName(json.optString("fileName"));
				// nativeUrl must be a nested JSON object and is stored re-serialised as text, e.g.
				// {"nativeUrl":{"page":"book"}} stores {"page":"book"}; a string or missing value
				// leaves the field null.
				JSONObject jsonObj = json.optJSONObject("nativeUrl");
				if (jsonObj != null) {
					pushMessage.setNativeUrl(jsonObj.toString());
				}
			}
			return pushMessage;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
