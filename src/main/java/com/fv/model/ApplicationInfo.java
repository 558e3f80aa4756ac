package com.fv.model;

import android.graphics.drawable.Drawable;

/**
 * Plain holder for one app's name, package, version and icon; strings start empty and codes at
 * zero rather than null.
 */
public class ApplicationInfo 
{
	//软件的名字
	public String appName="";
	//软件的包名
	public String packageName="";
	//软件的版本名字
	public String versionName="";
	//新的版本名字
	public String newVersionName="";
	//apk的名字
	public String apkName="";
	//软件的版本代码
	public int versionCode=0;
	//新的版本代码
	public int newVersionCode=0;
	//应用的icon
	public Drawable appIcon=null;	
}
