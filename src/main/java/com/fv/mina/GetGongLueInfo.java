/*
 * Attaches the context text from a reply to the matching entry of the shared gongluelist, makes
 * that entry the current gonglue and signals RemenActivity with 7.
 */
package com.fv.mina;

import com.fv.alarm.RemenActivity;
import com.fv.alarm.TimeData;
import com.fv.model.GameNews;

import org.apache.mina.common.IoSession;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGongLueInfo extends State{

	@Override
	public void handle(IoSession session,int command,String content) {
		System.out.println("get client gonglueinfo!");
		try {
			JSONObject jsonObject = new JSONObject(content);
			long id=jsonObject.getLong("id");
			String context = jsonObject.getString("context");
			System.out.println("gonglue size:"+TimeData.getInstance().gongluelist.size());
            // Every entry with the given id is updated; with no match gonglue keeps its previous
            // value, yet signal 7 is still sent.
            for(GameNews gns:TimeData.getInstance().gongluelist){
            	if(gns.getId()==id){
            		TimeData.getInstance().gonglue=gns;
            		TimeData.getInstance().gonglue.setContext(context);
            	}
            }
			
			RemenActivity.sendMessage(7);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
