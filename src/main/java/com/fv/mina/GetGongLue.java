/*
 * Rebuilds the shared gongluelist from a reply whose gamegllist array holds objects with id, time,
 * title, flag and context. It also stores the isgonglueover flag and then signals RemenActivity
 * with 8.
 */
package com.fv.mina;

import com.fv.alarm.RemenActivity;
import com.fv.alarm.TimeData;
import com.fv.model.GameNews;

import org.apache.mina.common.IoSession;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGongLue extends State{

	@Override
	public void handle(IoSession session,int command,String content) {
		System.out.println("get client gonglue!");
		// The list is emptied before parsing, so a body that fails to parse leaves it empty or
		// partly filled and sends no signal 8.
		TimeData.getInstance().gongluelist.removeAll(TimeData.getInstance().gongluelist);
		try {
			JSONObject jsonObject = new JSONObject(content);
			JSONArray jsonarray =jsonObject.getJSONArray("gamegllist");
			TimeData.getInstance().isgonglueover=jsonObject.getBoolean("isgonglueover");
			for(int i=0;i<jsonarray.length();i++){
				GameNews gns = new GameNews();
	            gns.setId(jsonarray.getJSONObject(i).getLong("id"));
				gns.setTime(jsonarray.getJSONObject(i).getLong("time"));
	            gns.setTitle(jsonarray.getJSONObject(i).getString("title"));
	            gns.setFlag(jsonarray.getJSONObject(i).getString("flag"));
	            gns.setContext(jsonarray.getJSONObject(i).getString("context"));
				TimeData.getInstance().gongluelist.add(gns);
				
			}
			
			RemenActivity.sendMessage(8);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
