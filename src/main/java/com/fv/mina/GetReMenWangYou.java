/*
 * Replaces TimeData.gongluelist with the elements of the reply's "gamegllist" array, one GameNews
 * each, records the isgonglueover flag, and notifies RemenActivity's handler with what=3. No
 * message is sent when parsing fails.
 */
package com.fv.mina;

import android.os.Message;

import com.fv.alarm.RemenActivity;
import com.fv.alarm.TimeData;
import com.fv.model.GameNews;

import org.apache.mina.common.IoSession;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetReMenWangYou extends State {

	@Override
	public void handle(IoSession session,int command,String content) {
		System.out.println("get client gonglue!");
		// The list is cleared before the try block. A malformed reply leaves it empty, or holding
		// only the elements parsed before the error.
		TimeData.getInstance().gongluelist.removeAll(TimeData.getInstance().gongluelist);
		try {
			JSONObject jsonObject = new JSONObject(content);
			JSONArray jsonarray = jsonObject.getJSONArray("gamegllist");
			// The flag is read before the loop, so it is updated even if a later element fails to
			// parse.
			TimeData.getInstance().isgonglueover = jsonObject.getBoolean("isgonglueover");
			for (int i = 0; i < jsonarray.length(); i++) {
				GameNews gns= new GameNews();
				gns.setId(jsonarray.getJSONObject(i).getLong("id"));
				gns.setTime(jsonarray.getJSONObject(i).getLong("time"));
				gns.setTitle(jsonarray.getJSONObject(i).getString("title"));
				gns.setFlag(jsonarray.getJSONObject(i).getString("flag"));
				gns.setContext(jsonarray.getJSONObject(i).getString("context"));
				TimeData.getInstance().gongluelist.add(gns);
			}
			// With no handler set, the list is still filled but no one is notified; only a log
			// line is printed.
			if (RemenActivity.handler!=null)
			{
				Message m = new Message();
				m.what = 3;
				RemenActivity.handler.sendMessage(m);
			}
			else
			{
				System.out.println("send false!");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
