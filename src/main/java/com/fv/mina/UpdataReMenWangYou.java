/*
 * Appends the reply's "remens" array to TimeData.remens as ReMenWangYou items and stores "isover"
 * in isremenover. It then gives every item in the list an image, read from a local file when
 * present, otherwise downloaded with Tools.getHttpBitmap and saved. Finally it posts message 4 to
 * RemenActivity's handler when one is set.
 */
package com.fv.mina;

import android.graphics.Bitmap;
import android.os.Message;

import com.fv.alarm.RemenActivity;
import com.fv.alarm.TimeData;
import com.fv.model.ReMenWangYou;
import com.fv.util.Tools;

import org.apache.mina.common.IoSession;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdataReMenWangYou extends State {
	@Override
	public void handle(IoSession session,int command,String content) {
		  System.out.println("updata ReMenWangYou");
		try {
            JSONObject jsonObject = new JSONObject(content);
            // isover is read before the array, so the flag is updated even if "remens" is missing
            // or malformed.
            TimeData.getInstance().isremenover = jsonObject.getBoolean("isover");
            JSONArray jsonarray = jsonObject.getJSONArray("remens");
			 for (int i = 0; i < jsonarray.length(); i++) {
			     
				  ReMenWangYou remen = new ReMenWangYou();
				  remen.setId(jsonarray.getJSONObject(i).getLong("id"));
				  remen.setClick(jsonarray.getJSONObject(i).getLong("click"));
				  remen.setLitpic(jsonarray.getJSONObject(i).getString("litpic"));
				  remen.setSenddate(jsonarray.getJSONObject(i).getLong("senddate"));
				  remen.setTitle(jsonarray.getJSONObject(i).getString("title"));
				  remen.setWeight(jsonarray.getJSONObject(i).getInt("weight"));
				  TimeData.getInstance().remens.add(remen);
				 
			 }
			 // Covers the whole list, including items from earlier replies. Each pass re-reads or
			 // re-downloads images for all of them, even those already set.
			 for (ReMenWangYou remen:TimeData.getInstance().remens)
			 {
		      String imagename = Tools.getImageName(remen.getLitpic());
		      // Items whose derived image name is empty are skipped and keep whatever image they
		      // had.
		      if (!"".equalsIgnoreCase(imagename))
		      {
			 Bitmap tembitmap = Tools.ReadBitmap(imagename);
			 if(tembitmap!=null) //如果在本地存在的话，就不去服务区取
			 {
				 remen.setGameimg(tembitmap);
			 }
			 else
			 {
				 tembitmap = Tools.getHttpBitmap(remen.getLitpic());
				 // Saving under the same derived name lets ReadBitmap serve this image on the next
				 // pass, with no download.
				 Tools.saveFile(tembitmap, Tools.getImageName(remen.getLitpic()));
				 remen.setGameimg(tembitmap);
			 }
		      }
			 }
			 if (RemenActivity.handler != null)
			 {
				 System.out.println("send chenggong!");
				 Message m = new Message();
				 m.what = 4;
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
