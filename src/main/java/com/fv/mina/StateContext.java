package com.fv.mina;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.common.IoSession;

public class StateContext {

	/**
	 * Maps a command number to its handler. Handlers are single shared instances, and 4007/4008
	 * reuse the same handler classes as 2016/2017.
	 */
	public static Map<Integer, State> context = new HashMap<Integer, State>();
	private int command;

	static {
		context.put(9001, new MyError());
		context.put(2016, new GetQiangHao());
		context.put(2017, new UpdataQiangHao());
		context.put(2018, new GetQiangHaoInfo());
		context.put(2022, new GetCardInfo());
		context.put(2024, new GetReMenWangYou());
		context.put(2025, new UpdataReMenWangYou());
		context.put(2020, new GetXinWenInfo());
		context.put(2019, new GetXinWenList());
		context.put(2021, new UpdataGetXinWen());
		
		context.put(2008, new GetGongLue());
		context.put(2009, new GetGongLueInfo());
		context.put(2010, new UpdataGetGongLue());
		context.put(4007, new GetQiangHao());
		context.put(4008, new UpdataQiangHao());
	}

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
				s = context.get(9001);
			}
		} catch (Exception e) {
			e.printStackTrace();
			s = context.get(9001);
		}
		
		// Any exception from a handler is logged here so that it does not reach the caller.
		try {
			s.handle(session, command, content);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}
}
