/*
 * Routes an incoming message to its handler. A static map, filled once when the class loads, links
 * each command code to a shared State instance, and handle looks up the code given to the
 * constructor. Unknown codes fall back to MyError. Exceptions thrown by a handler are printed and
 * swallowed, so they never reach the caller. The instances are shared by every StateContext, so
 * any fields they hold are shared too.
 */
package com.fv.mina;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.common.IoSession;

public class StateContext {

	/**
	 * Keys are Command constants. A put with an existing key replaces the earlier handler, so two
	 * codes with equal values keep only the later registration.
	 */
	public static Map<Integer, State> context = new HashMap<Integer, State>();
	private int command;

	static {
		context.put(Command.ERROR_COMMAND, new MyError());
		context.put(Command.GET_QIANGHAO, new GetQiangHao());
		context.put(Command.UPDATA_QIANGHAO, new UpdataQiangHao());
		context.put(Command.GET_QIANGHAOINFO, new GetQiangHaoInfo());
		context.put(Command.GET_CARDINFO, new GetCardInfo());
		context.put(Command.GET_REMENWANGYOU, new GetReMenWangYou());
		context.put(Command.UPDATA_REMENWANGYOU, new UpdataReMenWangYou());
		context.put(Command.GET_XINWENINFO, new GetXinWenInfo());
		context.put(Command.GET_XINWENLIST, new GetXinWenList());
		context.put(Command.UPDATA_XINWENLIST, new UpdataGetXinWen());
		
		context.put(Command.GET_GONGLUELIST, new GetGongLue());
		context.put(Command.GET_GONGLUEINFO, new GetGongLueInfo());
		context.put(Command.UPDATA_GONGLUELIST, new UpdataGetGongLue());
		// These two codes get their own instances of the same classes as GET_QIANGHAO and
		// UPDATA_QIANGHAO, so their replies are parsed identically.
		context.put(Command.GET_WANGXIAN, new GetQiangHao());
		context.put(Command.UPDATA_WANGXIAN, new UpdataQiangHao());
	}

	/**
	 * command keeps its default of 0 here, so handle looks up code 0.
	 */
	public StateContext() {
		super();
	}
	
	public StateContext(int command) {
		super();
		this.command = command;
	}
	public void handle(IoSession session, String content) {
		
		State s = null;
		try {
			// HashMap.get returns null for an unknown command rather than throwing, so that case
			// takes the fallback too.
			s = context.get(command);
			if (s == null) {
				s = context.get(Command.ERROR_COMMAND);
			}
		} catch (Exception e) {
			e.printStackTrace();
			s = context.get(Command.ERROR_COMMAND);
		}
		
		try {
			// The handler receives the stored code, so a class registered under two codes can tell
			// which one fired.
			s.handle(session, command, content);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}
}
