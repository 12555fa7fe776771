/*
 * Describes what a push points at as a type, id and name read from one JSON object; fromJson does
 * not fail on missing keys because optString yields empty strings, so isValid is the check that
 * both type and id are present.
 */
package push.message;

import android.text.TextUtils;

import org.json.JSONObject;

public class PushTarget {
	public String type;
	public String id;
	public String name;
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
	
	public boolean isValid() {
		return !TextUtils.isEmpty(type) && !TextUtils.isEmpty(id);
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public static PushTarget fromJson(JSONObject obj) {
		PushTarget target = new PushTarget();
		target.setType(obj.optString("type"));
		target.setId(obj.optString("id"));
		target.setName(obj.optString("name"));
		return target;
	}
}
