/*
 * Keeps one MINA TCP connection to the game server and turns each request call into a command
 * number plus a JSON string body. connect() creates the timer and starts a thread that configures
 * the connector and then runs send(), which connects, fires the first request chosen by firstid
 * and blocks until the session closes. Request methods write through the shared session field, and
 * most arm timetask with the message so reSend can replay it. Replies arrive on pool threads in
 * messageReceived, which cancels the timer for most commands and hands bodies other than "false"
 * to StateContext by command.
 */
package com.fv.mina;

import com.fv.alarm.TimeData;
import com.fv.codec.CommandProtocolCodecFactory;
import com.fv.dto.Message;
import com.fv.util.MessageUtil;
import com.fv.util.MyTimeListener;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.apache.mina.common.ConnectFuture;
import org.apache.mina.common.IdleStatus;
import org.apache.mina.common.IoConnector;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidClient {

	// 1.将连接对象和会话对象放在外面
	IoConnector connector;
	/**
	 * Holds the pending connection so request methods such as getKaiFuList and getQiangHao2 can
	 * re-read the session from it; it is null until send() calls connect.
	 */
	ConnectFuture futrue;
	/**
	 * Shared by every write path and replaced whenever a request re-reads it from futrue; it keeps
	 * its previous value, null at first, when connecting throws.
	 */
	IoSession session = null;
	public int lastcommand;
	/**
	 * Created in connect() before the worker thread starts; request methods and messageReceived
	 * use it without a null check, while reSend checks it.
	 */
	MyTimeListener timetask;
	public int buflength = 0;
	/**
	 * Host name for the socket; send() always pairs it with port 7777. The system property
	 * fv.gameserver points it at another host.
	 */
	private String host = System.getProperty("fv.gameserver", "gameserver.example");

	// 第一次登陆的要做的第一件事
	// 0 qianghao
	// 1 xinwen

	int firstid = 0;

	/**
	 * Runs on the thread started by connect() and blocks it for the whole life of the session. The
	 * connector is disposed once the session closes or connecting fails, so the same client cannot
	 * connect again.
	 */
	public void send() {
		try {
			// Any connection failure or exception lands in the catch below, which prints it and
			// disposes the connector, so callers see no error and session may stay null.
			futrue = connector.connect(new InetSocketAddress(host, 7777));
			// 等待连接
			futrue.awaitUninterruptibly();
			// 然后获取会话
			session = futrue.getSession();

			// One opening request goes out per connection: firstid 0 calls getQiangHao2, 1 calls
			// getXinWenList with a fixed game name, and any other value sends nothing first.
			if (firstid == 0) {
				getQiangHao2();
			} else if (firstid == 1) {
				getXinWenList("忘仙");
			}
			// 等待会话关闭
			session.getCloseFuture().awaitUninterruptibly();

			// Reached once the session has closed from either side; after dispose this connector
			// cannot be reused, so a new connection needs another connect() call, which builds a
			// new connector.
			connector.dispose();
		} catch (Exception e) {
			System.out.println("client connent flase" + e);
			// Disposing in both branches releases the connector however the try block ends.
			connector.dispose();
		}
	}

	/**
	 * Only takes effect if set before connect()'s thread reaches the firstid check in send();
	 * otherwise the default 0 is used.
	 */
	public void setFirstId(int fid) {
		firstid = fid;
	}

	/**
	 * Marks a request as pending before every send. Failures, including a null session or
	 * connector, are only printed, so the caller never learns the send failed.
	 */
	public void SendMessage(Message msg) {
		try {
			// Raised before the write, so the flag is set even when the write then throws.
			TimeData.getInstance().isrequesting = true;
			connector.isActive();

			// Writes to whichever session the field holds at call time, passing the command and
			// the JSON body separately.
			MessageUtil.sendMessage(session, msg.getCommand(), msg.getContent());

		} catch (Exception e) {
			System.out.println("client connent flase2" + e);
		}
	}

	public void getKaiFuList(int type) {

		System.out.println("send");
		// Re-reads the session from the connect future, so this works only after send() has
		// assigned futrue.
		session = futrue.getSession();

		// socket发送获取开服列表
		JSONObject jjson = new JSONObject();

		try {
			// For type 2 the body becomes {"type":2}.
			jjson.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Message msg = new Message();
		msg.setCommand(Command.GET_KAIFULIST);
		msg.setContent(jjson.toString());
		SendMessage(msg);
		// Arms the resend timer with the same message after the write; any reply except the four
		// exempt commands in messageReceived cancels it.
		timetask.start(msg);
	}

	/**
	 * Builds the same body as getQiangHao2 but sends it as GET_QIANGHAO through SendMessage, so
	 * the request flag is raised and write errors are only printed.
	 */
	public void getQiangHao() {

		System.out.println("send  qianghao");
		session = futrue.getSession();

		// socket发送获取抢号列表
		JSONObject jjson = new JSONObject();
		try {
			jjson.put("type", "qianghao");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		msg.setCommand(Command.GET_QIANGHAO);
		msg.setContent(jjson.toString());
		SendMessage(msg);
		timetask.start(msg);
	}

	/**
	 * Arms no timer, and messageReceived leaves the timer alone for a GET_CARDINFO reply, so a
	 * timer armed by an earlier request keeps running across this exchange.
	 */
	public void getCardInfo(long id) {
		Message msg = new Message();
		msg.setCommand(Command.GET_CARDINFO);

		JSONObject jjson = new JSONObject();

		try {

			// The imei value added next is the literal prefix new joined directly to the device
			// UUID, with no separator.
			jjson.put("id", id);
			// 手机的 UUID
			jjson.put("imei",
					"new"
							+ TimeData.getInstance().uuidutil.getDeviceUuid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		msg.setContent(jjson.toString());
		SendMessage(msg);
	}

	public void getGameDes(String name) {

		Message msg = new Message();
		msg.setCommand(Command.GET_GAMEDES);

		JSONObject jjson = new JSONObject();

		try {

			jjson.put("gamename", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		msg.setContent(jjson.toString());
		SendMessage(msg);
		timetask.start(msg);
	}

	/**
	 * The size goes out under the key qhsize; for 20 the body is {"qhsize":20}.
	 */
	public void UpdateQiangHao(int size) {
		System.out.println("updata qh send");
		Message msg = new Message();
		msg.setCommand(Command.UPDATA_QIANGHAO);

		// socket发送更新抢号列表
		JSONObject jjson = new JSONObject();
		try {

			jjson.put("qhsize", size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		msg.setContent(jjson.toString());
		SendMessage(msg);
		timetask.start(msg);
	}

	public void getQiangHaoInfo(long id, String name) {
		System.out.println("id:" + id + "name:" + name);
		Message msg = new Message();
		msg.setCommand(Command.GET_QIANGHAOINFO);

		JSONObject jjson = new JSONObject();
		try {
			jjson.put("id", id);
			jjson.put("gamename", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		msg.setContent(jjson.toString());
		SendMessage(msg);
		timetask.start(msg);
	}

	/**
	 * These add methods write straight to the session, skipping SendMessage. They do not set
	 * isrequesting, do not catch exceptions, and arm no resend timer.
	 */
	public void addliuYan(String message) {
		Message msg = new Message();
		msg.setCommand(Command.ADD_LIUYAN);

		JSONObject jjson = new JSONObject();
		try {

			jjson.put("message", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		msg.setContent(jjson.toString());
		MessageUtil.sendMessage(session, msg.getCommand(), msg.getContent());
	}

	public void addInterestNum(String name) {
		Message msg = new Message();
		msg.setCommand(Command.ADD_INTERESTNUM);

		JSONObject jjson = new JSONObject();
		try {

			jjson.put("gamename", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		msg.setContent(jjson.toString());
		MessageUtil.sendMessage(session, msg.getCommand(), msg.getContent());
	}

	public void addQHInterestNum(long id) {
		Message msg = new Message();
		msg.setCommand(Command.ADD_QHINTERESTNUM);

		JSONObject jjson = new JSONObject();
		try {

			jjson.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		msg.setContent(jjson.toString());
		MessageUtil.sendMessage(session, msg.getCommand(), msg.getContent());
	}

	public void addPrepareNum(String name) {
		Message msg = new Message();
		msg.setCommand(Command.ADD_PREPARENUM);

		JSONObject jjson = new JSONObject();
		try {

			jjson.put("gamename", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		msg.setContent(jjson.toString());
		MessageUtil.sendMessage(session, msg.getCommand(), msg.getContent());
	}

	public void SearchGame(String gamename) {
		Message msg = new Message();
		msg.setCommand(Command.SEARCH_GAME);

		JSONObject jjson = new JSONObject();
		try {

			jjson.put("gamename", gamename);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		msg.setContent(jjson.toString());
		SendMessage(msg);
		timetask.start(msg);
	}

	public void getGameContext(String name) {
		Message msg = new Message();
		msg.setCommand(Command.GET_GAMECONTEXT);

		JSONObject jjson = new JSONObject();
		try {

			jjson.put("gamename", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		msg.setContent(jjson.toString());
		SendMessage(msg);
		timetask.start(msg);
	}

	public void getGongLueList(String gamename) {
		Message msg = new Message();
		msg.setCommand(Command.GET_GONGLUELIST);

		JSONObject jjson = new JSONObject();

		try {

			jjson.put("gamename", gamename);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		msg.setContent(jjson.toString());
		SendMessage(msg);
		timetask.start(msg);
	}

	/**
	 * send() also calls this as the opening request when firstid is 1.
	 */
	public void getXinWenList(String gamename) {
		Message msg = new Message();
		msg.setCommand(Command.GET_XINWENLIST);

		JSONObject jjson = new JSONObject();

		try {

			jjson.put("gamename", gamename);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		msg.setContent(jjson.toString());
		SendMessage(msg);
		timetask.start(msg);
	}

	public void getXinWenInfo(long id) {

		Message msg = new Message();
		msg.setCommand(Command.GET_XINWENINFO);

		JSONObject jjson = new JSONObject();

		try {

			jjson.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		msg.setContent(jjson.toString());
		SendMessage(msg);
		timetask.start(msg);

	}

	public void getReMenWangYou() {
		Message msg = new Message();
		msg.setCommand(Command.GET_REMENWANGYOU);

		JSONObject jjson = new JSONObject();

		try {

			// The request body carries only an id key holding a single space.
			jjson.put("id", " ");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		msg.setContent(jjson.toString());
		SendMessage(msg);
		timetask.start(msg);

	}

	public void updataReMenWangYou(int size) {

		Message msg = new Message();
		msg.setCommand(Command.UPDATA_REMENWANGYOU);

		JSONObject jjson = new JSONObject();

		try {

			jjson.put("size", size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		msg.setContent(jjson.toString());
		SendMessage(msg);
		timetask.start(msg);
	}

	public void updataXinWenList(String gamename, int size) {
		System.out.println("send updata xinwenlist");
		Message msg = new Message();
		msg.setCommand(Command.UPDATA_XINWENLIST);

		JSONObject jjson = new JSONObject();

		try {

			jjson.put("size", size);
			jjson.put("gamename", gamename);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		msg.setContent(jjson.toString());
		SendMessage(msg);
		timetask.start(msg);
	}

	public void getGongLueInfo(long id) {
		Message msg = new Message();
		msg.setCommand(Command.GET_GONGLUEINFO);

		JSONObject jjson = new JSONObject();

		try {

			jjson.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		msg.setContent(jjson.toString());
		SendMessage(msg);
		timetask.start(msg);
	}

	public void updataGameMessage(int yeyousize, int shouyousize, int type) {

		Message msg = new Message();
		// Goes out as UPDATA_KAIFULIST; for (20, 5, 1) the body holds yeyousize 20, shouyousize 5
		// and type 1.
		msg.setCommand(Command.UPDATA_KAIFULIST);

		JSONObject jjson = new JSONObject();

		try {

			jjson.put("yeyousize", yeyousize);
			jjson.put("shouyousize", shouyousize);
			jjson.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		msg.setContent(jjson.toString());
		SendMessage(msg);
		timetask.start(msg);
	}

	public void updataGongLueList(String gamename, int size) {
		Message msg = new Message();
		msg.setCommand(Command.UPDATA_GONGLUELIST);

		JSONObject jjson = new JSONObject();

		try {

			jjson.put("size", size);
			jjson.put("gamename", gamename);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		msg.setContent(jjson.toString());
		SendMessage(msg);
		timetask.start(msg);
	}

	public void updataGameDes(String name, int size) {
		Message msg = new Message();
		msg.setCommand(Command.UPDATA_GAMEDES);

		JSONObject jjson = new JSONObject();

		try {

			jjson.put("gamename", name);
			jjson.put("size", size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		msg.setContent(jjson.toString());
		SendMessage(msg);
		timetask.start(msg);
	}

	// 微信抢号列表
	public void getQiangHao2() {

		System.out.println("send wx qianghao");
		// send() calls this right after connecting, and the session is taken again from the future
		// before the write.
		session = futrue.getSession();

		// socket发送获取抢号列表
		JSONObject jjson = new JSONObject();
		try {

			jjson.put("type", "qianghao");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Armed before the send, so a quick reply cannot cancel the timer before it starts.
		Message msg = new Message();
		msg.setCommand(Command.GET_WANGXIAN);
		msg.setContent(jjson.toString());
		timetask.start(msg);
		// Writes directly instead of through SendMessage, so isrequesting is not raised and a
		// failed write propagates to the caller, which is send()'s catch on the opening request.
		MessageUtil.sendMessage(session, Command.GET_WANGXIAN, jjson.toString());
	}

	/**
	 * Unlike getQiangHao2 this goes through SendMessage, so the request flag is raised and write
	 * errors are only printed.
	 */
	public void UpdateQiangHao2(int size) {
		System.out.println("updata wxqh send");
		Message msg = new Message();
		msg.setCommand(Command.UPDATA_WANGXIAN);

		// socket发送更新抢号列表
		JSONObject jjson = new JSONObject();
		try {

			jjson.put("qhsize", size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		msg.setContent(jjson.toString());
		SendMessage(msg);
		timetask.start(msg);
	}

	/**
	 * Does nothing before connect() has created the timer or while the timer holds no lastmsg;
	 * otherwise it writes that message again and rearms the timer with it, so each call restarts
	 * the wait.
	 */
	public void reSend() {
		if (timetask == null) {
			return;
		}
		if (timetask.lastmsg == null) {
			return;
		}
		SendMessage(timetask.lastmsg);
		timetask.start(timetask.lastmsg);
	}

	public void connect() {
		// Created on the caller's thread before the worker starts, so request methods called right
		// after connect() find a timer.
		timetask = new MyTimeListener(15);
		// Connecting runs on its own thread because send() blocks until the session closes.
		new Thread() {

			@Override
			public void run() {
				connector = new NioSocketConnector();
				connector.setHandler(new IoHandlerAdapter() {
					// 这些方法都是事件 顾名思义
					// 任何经过从这连接点以上的（即到该连接点的那个handler）没有处理完毕的异常将在这处理
					@Override
					public void exceptionCaught(IoSession session,
							Throwable cause) throws Exception {
						// Errors are only printed; the session is left open.
						cause.printStackTrace();

					}

					// 当连接建立后被触发
					@Override
					public void sessionOpened(IoSession session)
							throws Exception {
					}

					@Override
					public void messageReceived(IoSession session,
							Object message) throws Exception {

						buflength = 0;
						Message msg = (Message) message;

						// 添加兴趣和准备都不用重新发送，因为本身由独立的次数接口
						switch (msg.getCommand()) {
						case Command.ADD_INTERESTNUM:
						case Command.ADD_PREPARENUM:
						case Command.ADD_LIUYAN:
						case Command.GET_CARDINFO:
							break;
						default:
							timetask.cancel();
							break;
						}

						// A body equal to false in any letter case skips the state handlers after
						// the timer step; any other body goes to StateContext, which picks a
						// handler from the reply's command number.
						if (!"false".equalsIgnoreCase(msg.getContent())) {

							System.out.println("receive:" + msg.getCommand());
							StateContext context = new StateContext(
									msg.getCommand());
							context.handle(session, msg.getContent());
						}

					}

					// 会话被关闭的最后一件事是触发这些代码
					@Override
					public void sessionClosed(IoSession session)
							throws Exception {
						// Only logs; the completed close future then lets send() return from its
						// wait and dispose the connector.
						super.sessionClosed(session);
						System.out.println("session closed!");
					}

					// 一个session处于空闲的时候就会触发这个事件
					@Override
					public void sessionIdle(IoSession session, IdleStatus status)
							throws Exception {
					}

					@Override
					// 当数据发送成功过后
					public void messageSent(IoSession session, Object message)
							throws Exception {
						System.out.println("send succse!");
					}

				});

				// Read buffers range from 512 to 2048 bytes, starting at 2048, which bounds how
				// much one read pulls from the socket.
				connector.getSessionConfig().setMaxReadBufferSize(2048);
				connector.getSessionConfig().setMinReadBufferSize(512);
				// The write timeout, the idle time for both directions and the connect timeout
				// below are passed in MINA's own units; sessionIdle ignores the idle events.
				connector.getSessionConfig().setWriteTimeout(5);
				// Incoming data reaches the code only as messageReceived events, not through
				// session.read().
				connector.getSessionConfig().setUseReadOperation(false);
				connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE,
						7);
				connector.getSessionConfig().setReadBufferSize(2048);

				connector.setConnectTimeout(10);

				// The executor filter sits before the codec, so decoding and every handler
				// callback run on cached-pool threads rather than the connector's I/O thread.
				connector.getFilterChain().addLast("threadPool",
						new ExecutorFilter(Executors.newCachedThreadPool()));

				// The codec produces the Message objects that messageReceived casts without a type
				// check.
				connector.getFilterChain().addLast(
						"codec",
						new ProtocolCodecFilter(
								new CommandProtocolCodecFactory()));// 设置编码过滤器
				System.out.println("host:" + host);

				// Blocks this worker thread for the life of the session.
				send();

			}
		}.start();
	}

}
