/*
 * Appends the reply's "qhs" array to TimeData.qianghaolist as QiangHao objects, records isqhover,
 * and gives each entry in the list its locally cached icon where one exists. It then posts message
 * 18 to QiangHaoActivity's handler. The list is never cleared here, so each reply extends it.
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

public class UpdataQiangHao extends State{
	@Override
	public void handle(IoSession session,int command,String content) {
		  System.out.println("updata qianghao!");
		try {
			JSONObject jsonObject = new JSONObject(content);
			JSONArray jsonarray = jsonObject.getJSONArray("qhs");
			TimeData.getInstance().isqhover = jsonObject.getBoolean("isqhover");
			 for (int i = 0; i < jsonarray.length(); i++) {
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
				 // Overwrites the raw picurl set above with its ReImageUrl form. The cache name
				 // below is therefore derived from the rewritten URL.
				 temkfs.setPicurl(Tools.ReImageUrl(temkfs.getPicurl()));
				 TimeData.getInstance().qianghaolist.add(temkfs);
			 }
			 // Walks the whole list, not just the new items, so entries from earlier replies also
			 // pick up icons cached since then. Entries with no cached file keep their current
			 // icon, because nothing is downloaded here.
			 for (QiangHao kfs:TimeData.getInstance().qianghaolist)
			 {
				 String imagename = Tools.getImageName(kfs.getPicurl());
				 Bitmap tembitmap = Tools.ReadBitmap(imagename);
				 if(tembitmap!=null) 
				 {
					 kfs.setGameicon(tembitmap);
				 }
			 }
			 // Without a handler, the list is still updated but only a log line is printed.
			 if (QiangHaoActivity.handler != null)
			 {
				 Message m = new Message();
				 m.what = 18;
				 QiangHaoActivity.handler.sendMessage(m);
			 }
			 else
			 {
				 System.out.println("updata kaifulist false!");
			 }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
