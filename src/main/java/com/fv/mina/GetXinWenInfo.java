/*
 * Attaches full text to one item already in TimeData.xinwenlist. It finds the entry whose id
 * matches the reply's "id", stores "context" on it and makes it TimeData.xinwen. When ispubuxinwen
 * is set, the text also goes to ReMenContent and RemenActivity gets message 6, or message 7 on a
 * parse failure.
 */
package com.fv.mina;

import com.fv.alarm.RemenActivity;
import com.fv.alarm.TimeData;
import com.fv.model.GameNews;

import org.apache.mina.common.IoSession;
import org.json.JSONException;
import org.json.JSONObject;

public class GetXinWenInfo extends State {

	@Override
	public void handle(IoSession session,int command,String content) {
		 System.out.println("get client xinweninfo!");
		try {
			JSONObject jsonObject = new JSONObject(content);
			long id = jsonObject.getLong("id");
			String context = jsonObject.getString("context");
			System.out.println("xinwen size:" +  TimeData.getInstance().xinwenlist.size());
			// The loop does not stop at the first match. With duplicate ids, the last match
			// becomes xinwen. With no match, xinwen keeps its previous value.
			for (GameNews gns:TimeData.getInstance().xinwenlist)
			{
				if (gns.getId() == id)
				{
					TimeData.getInstance().xinwen = gns;
					TimeData.getInstance().xinwen.setContext(context);
				}
			}
			if (TimeData.getInstance().ispubuxinwen)
			{
				TimeData.getInstance().ReMenContent = context;
				if (RemenActivity.handler != null)
					RemenActivity.sendMessage(6);
			}
		} catch (JSONException e) {
			if (TimeData.getInstance().ispubuxinwen)
			{
				if (RemenActivity.handler != null)
					RemenActivity.sendMessage(7);
			}
			e.printStackTrace();
		}
	}

}
