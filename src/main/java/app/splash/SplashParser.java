/*
 * Picks today's splash item from a config JSON that holds a dayMsg array of msgId and showDate
 * entries and a msg object keyed by msgId. Each listed entry is parsed into a SplashItem, which
 * also starts or clears its cache. An entry is kept only if it is valid, not expired, already on
 * disk and scheduled for today.
 */
package app.splash;

import com.torbedor.iReader.tools.FILE;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.ConfigManager;
import util.StringUtil;
import app.util.TimeUtils;

public class SplashParser {

	public SplashParser() {
	
	}

	public SplashItem parseValidSplash(String cfg) {


		if(StringUtil.isEmpty(cfg)){
			return null;
		}

		int today = TimeUtils.getToday();
		SplashItem result = null;

		try {

			JSONObject object = new JSONObject(cfg);
			JSONArray dayMsg = object.optJSONArray("dayMsg");
			JSONObject msg = object.optJSONObject("msg");


			int count = dayMsg == null ? 0 : dayMsg.length();
			for (int i=0;i<count;i++) {

				JSONObject item = dayMsg.getJSONObject(i);
				String msgId = item.optString("msgId","");
				JSONArray showDate = item.optJSONArray("showDate");

				int showCount = showDate == null ? 0 : showDate.length();
				boolean isShowToday = false;

				for (int j=0;j<showCount;j++){
					if(showDate.getInt(j) == today){
						isShowToday = true;
						break;
					}
				}

				// A missing msg object throws here, and the catch returns whatever was chosen so
				// far, which may be null.
				JSONObject msgItem = msg.optJSONObject(msgId);

				if(msgItem!=null){

					SplashItem tmp = new SplashItem();

					boolean parseResult = tmp.parseFromJson(msgItem.toString());

					// Later entries overwrite earlier ones, so the last entry that qualifies wins.
					// Parsing, and with it downloading, runs even for entries that are not shown
					// today.
					if(parseResult && tmp.expired==false && FILE.isExist(tmp.filePath) && isShowToday){
						result = tmp;
					}
				}
			}



		}catch (Exception e){
			e.printStackTrace();
		}

		return result;
	}


	public SplashItem getCurrentSplash() {
		return parseValidSplash(ConfigManager.getInstance().getConfig(String.valueOf(4)));
	}
}
