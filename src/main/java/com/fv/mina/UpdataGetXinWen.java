/*
 * Appends the reply's "updataxwlist" elements to TimeData.xinwenlist as GameNews items, updates
 * isxwover, and posts message 4 to RemenActivity. It never clears the list, unlike GetXinWenList,
 * which replaces it.
 */
package com.fv.mina;

import com.fv.alarm.RemenActivity;
import com.fv.alarm.TimeData;
import com.fv.model.GameNews;

import org.apache.mina.common.IoSession;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdataGetXinWen extends State {

	@Override
	public void handle(IoSession session,int command,String content) {
		System.out.println("updata client xinwen!");
		try {
			JSONObject jsonObject = new JSONObject(content);
			JSONArray jsonarray = jsonObject.getJSONArray("updataxwlist");
			TimeData.getInstance().isxwover = jsonObject.getBoolean("isxwover");
			for (int i = 0; i < jsonarray.length(); i++) {
				GameNews gns= new GameNews();
				gns.setId(jsonarray.getJSONObject(i).getLong("id"));
				gns.setTime(jsonarray.getJSONObject(i).getLong("time"));
				gns.setTitle(jsonarray.getJSONObject(i).getString("title"));
				gns.setFlag(jsonarray.getJSONObject(i).getString("flag"));
				gns.setContext(jsonarray.getJSONObject(i).getString("context"));
				// On a parse error partway through, the earlier elements remain appended and
				// message 4 is not sent.
				TimeData.getInstance().xinwenlist.add(gns);
			}
			RemenActivity.sendMessage(4);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
