/*
 * Rebuilds the shared qianghaolist from the qhs array of a reply, stores isqhover and fills each
 * entry's icon from a stored bitmap when one exists. QiangHaoActivity then gets message 13 on
 * success and also after a parse error, or a console line when its handler is null.
 */
package com.fv.mina;

import android.graphics.Bitmap;
import android.os.Message;

import com.fv.alarm.QiangHaoActivity;
import com.fv.alarm.TimeData;
import com.fv.dto.QiangHao;
import com.fv.util.Tools;

import org.apache.mina.common.IoSession;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetQiangHao extends State{

	
		@Override
		public void handle(IoSession session,int command,String content) {
			System.out.println("get client qianghao!");
			// Clearing first means a parse error partway through leaves only the entries added
			// before it.
			TimeData.getInstance().qianghaolist.removeAll(TimeData.getInstance().qianghaolist);
			try {
				JSONObject jsonObject = new JSONObject(content);
				JSONArray jsonarray =jsonObject.getJSONArray("qhs");
				TimeData.getInstance().isqhover=jsonObject.getBoolean("isqhover");
				for(int i=0;i<jsonarray.length();i++){
					QiangHao temkfs = new QiangHao();
		            temkfs.setGamename(jsonarray.getJSONObject(i).getString("title"));
		            temkfs.setKftime(jsonarray.getJSONObject(i).getLong("times"));
		            temkfs.setPicurl(jsonarray.getJSONObject(i).getString("picurl"));
		            temkfs.setTypeid(jsonarray.getJSONObject(i).getInt("typeid"));
		            temkfs.setTypeid2(jsonarray.getJSONObject(i).getString("typeid2"));
		            temkfs.setTitle(jsonarray.getJSONObject(i).getString("gamename"));
		            temkfs.setId(jsonarray.getJSONObject(i).getLong("id"));
		            temkfs.setInterestnum(jsonarray.getJSONObject(i).getLong("interestnum"));
		            temkfs.setTotal(jsonarray.getJSONObject(i).getInt("total"));
		            temkfs.setRemain(jsonarray.getJSONObject(i).getInt("remain"));
		            temkfs.setCardinfo(jsonarray.getJSONObject(i).getString("cardinfo"));
		            temkfs.setRegurl(jsonarray.getJSONObject(i).getString("regurl"));
		            temkfs.setState(jsonarray.getJSONObject(i).getInt("state"));
		            // The picture URL is rewritten with Tools.ReImageUrl after being set, and the
		            // icon lookup below takes its image name from the rewritten URL.
		            temkfs.setPicurl(Tools.ReImageUrl(temkfs.getPicurl()));
		            
		            TimeData.getInstance().qianghaolist.add(temkfs);
				}
				//根据URL读取Bitmap 图片
				
				for(QiangHao kfs:TimeData.getInstance().qianghaolist){
					
					
					String imagename = Tools.getImageName(kfs.getPicurl());
					// When no stored bitmap is found, the entry keeps no icon.
					Bitmap tembitmap = Tools.ReadBitmap(imagename);
					
				    if(tembitmap != null){
				    	kfs.setGameicon(tembitmap);
				    	
				    }
				   
				} 
				
				if(QiangHaoActivity.handler!=null){
    				Message m =new Message();
    				m.what = 13;
    				QiangHaoActivity.handler.sendMessage(m);
    			}else{
    				System.out.println("get kaifulist false!");
    			}
				
			} catch (JSONException e) {
				e.printStackTrace();
				// The failure path posts the same message 13, so the activity refreshes with
				// whatever the list holds after the error.
				if(QiangHaoActivity.handler!=null){
    				Message m =new Message();
    				m.what = 13;
    				QiangHaoActivity.handler.sendMessage(m);
    			}else{
    				System.out.println("get kaifulist false!");
    			}
			}
		}

	}
