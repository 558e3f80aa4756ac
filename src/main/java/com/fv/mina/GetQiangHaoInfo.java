/*
 * Handles a reply carrying the details of one entry. It parses the JSON content into a fresh
 * GameInfo held in the TimeData singleton, takes its icon from a local file or else from an HTTP
 * download, and indexes it by game name. The game name is not read from the reply but copied from
 * TimeData.qhgamename, so that field must be set before the reply arrives. Success posts message
 * 14 to QiangHaoActivity. A JSONException posts 97 instead, and any fields set before the failure
 * stay on the partly filled GameInfo.
 */
package com.fv.mina;

import android.graphics.Bitmap;

import com.fv.alarm.QiangHaoActivity;
import com.fv.alarm.TimeData;
import com.fv.dto.GameInfo;
import com.fv.util.Tools;

import org.apache.mina.common.IoSession;
import org.json.JSONException;
import org.json.JSONObject;

public class GetQiangHaoInfo extends State {
	@Override
	public void handle(IoSession session, int command, String content) {
		System.out.println("get client qianghao info !");
		// gamedes is emptied before the try block, so it ends up empty even when the content then
		// fails to parse.
		TimeData.getInstance().gamedes.removeAll(TimeData.getInstance().gamedes);
		try {
			JSONObject jsonObject = new JSONObject(content);
			// The new GameInfo replaces the old one only after the content has parsed as JSON, so
			// a malformed reply leaves the previous gameinfo in place.
			TimeData.getInstance().gameinfo = new GameInfo();
			TimeData.getInstance().gameinfo.setQianghaobody(jsonObject.getString("body"));
			TimeData.getInstance().gameinfo.setGamename(TimeData.getInstance().qhgamename);
			JSONObject jsonobj = jsonObject.getJSONObject("gameinfo");
			if (jsonobj!=null)
			{
				TimeData.getInstance().gameinfo.setGamebigtype(jsonobj.getString("gamebigtype"));
				TimeData.getInstance().gameinfo.setTheme(jsonobj.getString("theme"));
				TimeData.getInstance().gameinfo.setPicture(jsonobj.getString("picture"));
				TimeData.getInstance().gameinfo.setPicurl(jsonobj.getString("picurl"));
				TimeData.getInstance().gameinfo.setOperation(jsonobj.getString("operation"));
				TimeData.getInstance().gameinfo.setTypeid(jsonobj.getInt("typeid"));
				TimeData.getInstance().gameinfo.setIsover(jsonobj.getBoolean("isover"));
				TimeData.getInstance().gameinfo.setLoginurl(jsonobj.getString("loginurl"));
				System.out.println("login:" + TimeData.getInstance().gameinfo.getLoginurl());
				
				// The derived image name acts as the cache key. It is used here to read a stored
				// bitmap and below to save a downloaded one, so the next reply with the same
				// picurl is served from the file.
				String imagename = Tools.getImageName(TimeData.getInstance().gameinfo.getPicurl());
				
				Bitmap tembitmap = Tools.ReadBitmap(imagename);
				if (tembitmap != null)
				{
					TimeData.getInstance().gameinfo.setGameicon(tembitmap);
			    }
				else
				{
					tembitmap = Tools.getHttpBitmap(TimeData.getInstance().gameinfo.getPicurl());
					Tools.saveFile(tembitmap, Tools.getImageName(TimeData.getInstance().gameinfo.getPicurl()));
					TimeData.getInstance().gameinfo.setGameicon(tembitmap);
				}
				// A later reply for the same game name overwrites the earlier entry in
				// gameinfobyname.
				TimeData.getInstance().gameinfobyname.put(TimeData.getInstance().gameinfo.getGamename(), TimeData.getInstance().gameinfo);
			}
			QiangHaoActivity.sendhandlerMessage(14);
		} catch (JSONException e) {
			System.out.println("catch send!");
			QiangHaoActivity.sendhandlerMessage(97);
			e.printStackTrace();
		}
	}
}
