package com.fv.mina;

//负责存放一些协议中常量信息
public class Command {

	/**注册*/
	public static final int REGIST = 1002;

	/**用户登录*/
	public static final int USER_LOGON = 1001;

	//=========player
	/**获取游戏信息*/
	public static final int GET_GAMEMESSAGE =2001;
	/**获取游戏详情*/
	public static final int GET_GAMEDES =2002;
	/**更新游戏信息*/
	public static final int UPDATA_GAMEMESSAGE =2003;
	/**更新游戏详情*/
	public static final int UPDATA_GAMEDES =2004;
	
	/**获取游戏具体上下线信息*/
	public static final int GET_KAIFULIST =2005;
	
    /**更新游戏具体上下线信息*/
	public static final int UPDATA_KAIFULIST =2006;

	/**获取新闻*/
	public static final int GET_NEWS =2007;
	
	/**获取攻略列表*/
	public static final int GET_GONGLUELIST =2008;
	/**获取攻略详情*/
	public static final int GET_GONGLUEINFO =2009;
	/**更新攻略列表*/
	public static final int UPDATA_GONGLUELIST =2010;
	/**获取搜索游戏游戏内容*/
	public static final int GET_GAMECONTEXT =2011;
	/**获取搜索游戏游戏简介*/
	public static final int SEARCH_GAME =2012;
	/**添加游戏感兴趣人数*/
	public static final int ADD_INTERESTNUM =2013;
	/**添加游戏准备人数*/
	public static final int ADD_PREPARENUM =2014;

	/**添加留言*/
	public static final int ADD_LIUYAN =2015;
	/**获取抢号列表*/
	public static final int GET_QIANGHAO =2016;
	/**更新游戏抢号列表*/
	public static final int UPDATA_QIANGHAO =2017;
	/**获取抢号详情*/
	public static final int GET_QIANGHAOINFO =2018;
	/**获取新闻列表*/
	public static final int GET_XINWENLIST   =2019;
	/**获取新闻详情*/
	public static final int GET_XINWENINFO   =2020;

	/**更新新闻列表*/
	public static final int UPDATA_XINWENLIST   =2021;
	/**获取抢号卡密*/
	public static final int GET_CARDINFO   =2022;
	/**添加抢号感兴趣人数*/
	public static final int ADD_QHINTERESTNUM =2023;
	/**获取热门网游*/
	public static final int GET_REMENWANGYOU =2024;
	/**获取更多热门网游*/
	public static final int UPDATA_REMENWANGYOU =2025;
	
	
	
	/**获取微信抢号列表*/
	public static final int GET_WANGXIAN = 4007;
	
	/**更新微信抢号列表*/
	public static final int UPDATA_WANGXIAN = 4008;
	
	
	/**未知命令*/
	public static final int ERROR_COMMAND = 9001;
	

	/**心跳包*/
	public static final int HEARTBEAT = 9002;
}
