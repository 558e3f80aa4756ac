/*
 * Handles the card info reply: parses the cardinfo string, stores it in the shared TimeData
 * singleton and signals QiangHaoActivity with 19, or with 24 when the value equals qhfalse
 * ignoring case.
 */
package com.fv.mina;

import com.fv.alarm.QiangHaoActivity;
import com.fv.alarm.TimeData;

import org.apache.mina.common.IoSession;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCardInfo extends State{
	
	
		@Override
		public void handle(IoSession session,int command,String content) {
			System.out.println("get client cardinfo!");
			
			try {
				JSONObject jsonObject = new JSONObject(content);
				String cardinfo=jsonObject.getString("cardinfo");
				TimeData.getInstance().cardinfo=cardinfo;
				System.out.println("cardinfo:" + cardinfo);
				if(!"qhfalse".equalsIgnoreCase(cardinfo)){
					QiangHaoActivity.sendhandlerMessage(19);
				}else{
					System.out.println("244");
					QiangHaoActivity.sendhandlerMessage(24);
				}
				
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
