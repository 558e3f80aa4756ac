/*
 * Appends the reply's "updatagamegllist" elements to TimeData.gongluelist as GameNews items,
 * updates isgonglueover, and posts message 9 to RemenActivity. Unlike GetReMenWangYou, which
 * replaces the same list, this extends it and never clears it.
 */
package com.fv.mina;

import com.fv.alarm.RemenActivity;
import com.fv.alarm.TimeData;
import com.fv.model.GameNews;

import org.apache.mina.common.IoSession;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdataGetGongLue extends State {

	@Override
	public void handle(IoSession session,int command,String content) {
		System.out.println("updata client gonglue!");
		try {
			JSONObject jsonObject = new JSONObject(content);
			JSONArray jsonarray = jsonObject.getJSONArray("updatagamegllist");
			TimeData.getInstance().isgonglueover = jsonObject.getBoolean("isgonglueover");
			for (int i = 0; i < jsonarray.length(); i++) {
				GameNews gns= new GameNews();
				gns.setId(jsonarray.getJSONObject(i).getLong("id"));
				gns.setTime(jsonarray.getJSONObject(i).getLong("time"));
				gns.setTitle(jsonarray.getJSONObject(i).getString("title"));
				gns.setFlag(jsonarray.getJSONObject(i).getString("flag"));
				gns.setContext(jsonarray.getJSONObject(i).getString("context"));
				// If a later element fails to parse, the elements added before it stay in the list
				// and no message is sent.
				TimeData.getInstance().gongluelist.add(gns);
			}
			RemenActivity.sendMessage(9);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
