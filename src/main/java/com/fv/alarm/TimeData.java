/*
 * Keeps app-wide state in one lazily created instance: cached lists and maps of games, server
 * lists, news and guide items, the shared network client, and flags that screens read and write.
 * RemenActivity binds adapters directly to gongluelist and xinwenlist. It checks the is...over
 * flags to decide whether more pages may be loaded, and isrequesting to hold back new requests
 * while one is pending.
 */
package com.fv.alarm;

import android.graphics.Bitmap;

import com.fv.dto.GameInfo;
import com.fv.dto.KaiFuMessage;
import com.fv.dto.QiangHao;
import com.fv.mina.AndroidClient;
import com.fv.model.ApplicationInfo;
import com.fv.model.CardNum;
import com.fv.model.GameDes;
import com.fv.model.GameMessage;
import com.fv.model.GameNews;
import com.fv.model.ReMenWangYou;
import com.fv.util.DeviceUuidFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeData {
	private static TimeData instance = null;

	public DeviceUuidFactory uuidutil;

	private TimeData() {
	}

	/**
	 * Creates the instance on the first call; every later call returns that same object, so all
	 * lists and flags are shared.
	 */
	public static TimeData getInstance() {
		if (instance == null) {
			instance = new TimeData();
		}
		return instance;
	}
	public List<ReMenWangYou> remens = new ArrayList<ReMenWangYou>();
	public List<GameMessage> gamemessage = new ArrayList<GameMessage>();
	public List<GameDes> gamedes = new ArrayList<GameDes>();
	// 页游
	public List<KaiFuMessage> yeyoulist = new ArrayList<KaiFuMessage>();
	// 手游
	public List<KaiFuMessage> shouyoulist = new ArrayList<KaiFuMessage>();
	// 我的收藏
	public List<GameDes> mylovelist = new ArrayList<GameDes>();
	// 开服表
	public List<KaiFuMessage> kaifulist = new ArrayList<KaiFuMessage>();
	public List<QiangHao> qianghaolist = new ArrayList<QiangHao>();
	// 攻略list
	public List<GameNews> gongluelist = new ArrayList<GameNews>();
	// 新闻list
	public List<GameNews> xinwenlist = new ArrayList<GameNews>();

	//游戏的新闻
	public GameNews xinwen = new GameNews();
	public GameNews gonglue = new GameNews();
	// 计时任务
	public List<TaskTimer> timetasks = new ArrayList<TaskTimer>();
	// 最近查询的
	public List<KaiFuMessage> searchlist = new ArrayList<KaiFuMessage>();
	public List<ApplicationInfo> hasapplist = new ArrayList<ApplicationInfo>();
	/**
	 * HTML body of the current detail page, which RemenActivity passes through
	 * Tools.changeImageSrc and loads into its WebView.
	 */
	public String ReMenContent = new String();
	// 游戏简介
	public Map<String, GameInfo> gameinfobyname = new HashMap<String, GameInfo>();
	public Map<String, List<GameDes>> gdsbyname = new HashMap<String, List<GameDes>>();
	// key为游戏名称
	public Map<String, List<GameNews>> gnsbyname = new HashMap<String, List<GameNews>>();
	public Map<String, List<GameNews>> xwsbyname = new HashMap<String, List<GameNews>>();
	public Map<String, List<GameNews>> qhsbyname = new HashMap<String, List<GameNews>>();
	public List<CardNum> chlist = new ArrayList<CardNum>();
	public List<String> hasQHname = new ArrayList<String>();
	public int timenotice = 1;
	public String cardinfo;
	public long delid = 0;
	public long cardinfoid;
	public List<Long> myloveid = new ArrayList<Long>();
	// the portal; the system property fv.portal points it at another address
	public String server = System.getProperty("fv.portal", "http://www.portal.example");
	/**
	 * Assigned by RemenActivity.onCreate when null and reused after that.
	 */
	public AndroidClient androidclient;	
	/**
	 * The "request pending" flag that blocks new list or detail requests until a handler message
	 * clears it.
	 */
	public boolean isrequesting = false;
	public int showtype = 0;
	public boolean iskflistover = false;
	public boolean isyekflistover = false;
	public boolean isshoukflistover = false;
	/**
	 * When true, RemenActivity disables pull-loading for the guide list.
	 */
	public boolean isgonglueover = false;
	/**
	 * When true, RemenActivity disables pull-loading for the news list.
	 */
	public boolean isxwover = false;
	public boolean isqhover = false;
	public boolean ispubu = false;
	public int befortime = 0;
	//默认图片
	public Bitmap defuleimg;
	public String imei = "";
	public int qianghaotype = 0;
	public String gonggao = "各服留存少量礼包请加发号客服QQ:100000000索取!";
	public int nettype = 0;
	public boolean isremenover=false;
	public GameInfo gameinfo;
	// 当前是否显示新闻或攻略详情
	public boolean ispubuxinwen = false;
	/**
	 * Id of the last detail requested, narrowed to int; RemenActivity resends it when its handler
	 * gets message 7.
	 */
	public int xinwenid = 0;
	public int myversion = 0;
	public String qhgamename;

}
