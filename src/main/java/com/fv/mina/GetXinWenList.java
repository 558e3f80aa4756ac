/*
 * Replaces TimeData.xinwenlist with the reply's "gamexwlist" array, one GameNews per element,
 * records isxwover and posts message 3 to RemenActivity. GetXinWenInfo later searches this list by
 * id.
 */
package com.fv.mina;

import com.fv.alarm.RemenActivity;
import com.fv.alarm.TimeData;
import com.fv.model.GameNews;

import org.apache.mina.common.IoSession;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetXinWenList extends State {

	@Override
	public void handle(IoSession session,int command,String content) {
		 System.out.println("get client xinwen!");
		// Clearing happens before the try block. A malformed reply leaves the list empty, or
		// holding only the items parsed before the error, and no message is sent.
		TimeData.getInstance().xinwenlist.removeAll(TimeData.getInstance().xinwenlist);
		try {
			JSONObject jsonObject = new JSONObject(content);
			JSONArray jsonarray = jsonObject.getJSONArray("gamexwlist");
			TimeData.getInstance().isxwover = jsonObject.getBoolean("isxwover");
			for (int i = 0; i < jsonarray.length(); i++) {
				GameNews gns= new GameNews();
				gns.setId(jsonarray.getJSONObject(i).getLong("id"));
				gns.setTime(jsonarray.getJSONObject(i).getLong("time"));
				gns.setTitle(jsonarray.getJSONObject(i).getString("title"));
				gns.setFlag(jsonarray.getJSONObject(i).getString("flag"));
				gns.setContext(jsonarray.getJSONObject(i).getString("context"));
				TimeData.getInstance().xinwenlist.add(gns);
			}
			RemenActivity.sendMessage(3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
