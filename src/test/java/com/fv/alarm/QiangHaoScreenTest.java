/*
 * Drives QiangHaoActivity, the list of gift-code rows, through Robolectric against the StubServer
 * on ports 7777 and 8777, and checks the app's network layer, list paging, detail view, code
 * grabbing, saved codes, resend and timeout, the floating-button route and the codec's framing.
 * setUp clears the app's statics with TestSupport.resetApp and starts a new server for each test,
 * and tearDown stops it. Replies are awaited with waitFor, which idles the main looper until a
 * condition holds or 10 s pass. server.commands() is compared against expected command sequences
 * to prove which requests the screen actually sent.
 */
package com.fv.alarm;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.fv.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fv.R;
import com.fv.TestSupport;
import com.fv.codec.CommandProtocolCodecFactory;
import com.fv.dto.Message;
import com.fv.fv.MyFloatView;
import com.fv.fv.MyFloatViewActivity;
import com.fv.mina.AndroidClient;
import com.fv.model.CardNum;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.mina.common.AbstractIoSession;
import org.apache.mina.common.DefaultTransportMetadata;
import org.apache.mina.common.IoBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.common.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import fvstub.StubServer;

/** The grab-a-code screen against the stand-in server, through the app's own network layer. */
@RunWith(RobolectricTestRunner.class)
public class QiangHaoScreenTest {

	/**
	 * The application from Robolectric, used for the clipboard, connectivity and window services
	 * and for reading started-activity intents.
	 */
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Replaced in each setUp; the unanswered-list test stops it and sets it to null, so tearDown
	 * skips it and port 7777 is free for that test's silent socket.
	 */
	StubServer server;
	QiangHaoActivity a;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * setup() creates, starts and resumes the screen; the wait for 5 wrapped rows is the first
	 * page arriving, so every later row lookup sees loaded data. A null intent gives the default
	 * launch; the floating-menu test passes the intent the button started.
	 */
	void open(Intent i) throws Exception {
		a = Robolectric.buildActivity(QiangHaoActivity.class, i).setup().get();
		waitFor(() -> inner().getCount() == 5, 10000);
	}

	ListView list() {
		return a.findViewById(android.R.id.list);
	}

	/**
	 * The list's adapter is a HeaderViewListAdapter because of its footer; the wrapped adapter
	 * counts data rows only, so the counts 5 and 8 exclude the footer.
	 */
	ListAdapter inner() {
		return ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
	}

	/**
	 * Builds a new view for position i with no convertView, so each call reflects the adapter's
	 * current data rather than a recycled row.
	 */
	View row(int i) {
		return inner().getView(i, null, list());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	String text(int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Returns the resource id the ImageView's drawable was created from, so icons can be compared
	 * with R.drawable ids.
	 */
	static int res(View v, int id) {
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Calls onKeyDown directly: from the detail view it returns to the list, from the list it
	 * finishes the screen.
	 */
	void back() {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Waits until the detail's WebView is in the layout, which happens only after the detail reply
	 * has been handled.
	 */
	void openDetail(int i) throws Exception {
		row(i).findViewById(R.id.gotogamedes).performClick();
		waitFor(() -> a.findViewById(R.id.gamedes_context) != null, 10000);
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String msg(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	/** Taps the grab button, plays the 600 ms chest animation and waits for the next dialog. */
	AlertDialog grab(boolean replyFirst) throws Exception {
		// The previous dialog is kept so a new one is detected by identity; a repeated message
		// would not tell them apart.
		AlertDialog before = dialog();
		View chest = a.findViewById(R.id.kxz);
		a.findViewById(R.id.qianghao).performClick();
		// The chest appears with its opening animation at once, before any reply.
		assertEquals(View.VISIBLE, chest.getVisibility());
		assertEquals(R.anim.kaixiangzi, shadowOf(chest.getBackground()).getCreatedFromResId());
		if (replyFirst) { // the reply alone shows nothing while the chest still opens
			waitFor(() -> !TimeData.getInstance().isrequesting, 10000);
			assertSame(before, dialog());
		}
		// Advances the main looper's clock by the 600 ms animation so its delayed end runs; only
		// then is the result dialog shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitFor(() -> dialog() != before, 10000);
		assertEquals(View.GONE, chest.getVisibility());
		return dialog();
	}

	/**
	 * Idles the main looper first so work queued by the copy button has run before the clipboard
	 * is read.
	 */
	String clip() {
		shadowOf(Looper.getMainLooper()).idle();
		return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
	}

	@Test
	public void listShowsRowsLoadsMoreAndNeedsNetwork() throws Exception {
		open(null);
		// the reply was handled, and not also queued for a session read that nothing makes
		Field session = AndroidClient.class.getDeclaredField("session");
		session.setAccessible(true);
		// READY_READ_FUTURES is a private static attribute key in MINA's AbstractIoSession; a null
		// attribute under it means no read future was left waiting.
		Field ready = AbstractIoSession.class.getDeclaredField("READY_READ_FUTURES");
		ready.setAccessible(true);
		assertNull(((IoSession) session.get(TimeData.getInstance().androidclient)).getAttribute(ready.get(null)));
		View r = row(0);
		assertEquals("龙印新手礼包", text(r, R.id.kf_gamename));
		// Today's row shows 今日 with only the hour and minute.
		assertTrue(text(r, R.id.kf_kftime), text(r, R.id.kf_kftime).matches("开服时间:今日\\d\\d:\\d\\d"));
		assertEquals("120人感兴趣", text(r, R.id.kf_interestnum));
		assertEquals(R.drawable.icon_pc, res(r, R.id.kf_gametype));
		assertEquals(R.drawable.btn_bg, res(r, R.id.gotogamedes));
		// tomorrow's row says 明日 except on a month's last day (the check compares day numbers only)
		assertTrue(text(row(1), R.id.kf_kftime).matches("开服时间:(明日|\\d{4}-\\d\\d-\\d\\d )\\d\\d:\\d\\d"));
		assertTrue(text(row(2), R.id.kf_kftime).matches("开服时间:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals(R.drawable.icon_mobile, res(row(1), R.id.kf_gametype));
		assertEquals(R.drawable.icon_pcmob, res(row(2), R.id.kf_gametype));
		assertEquals(R.drawable.yjs_btn, res(row(3), R.id.gotogamedes));
		// the icon is fetched from the portal in place of the default one
		ImageView icon = r.findViewById(R.id.kf_gameicon);
		// The row starts with the shared default bitmap; a different bitmap shows the icon
		// download from port 8777 replaced it.
		waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap() != QiangHaoActivity.defaulIcon, 10000);

		ListAdapter all = list().getAdapter();
		// The last position of the full adapter is the footer row, not a data row.
		View footer = all.getView(all.getCount() - 1, null, list()).findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, footer.getVisibility());
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network the footer only toasts; the saved NetworkInfo is restored before
		// the real load.
		shadowOf(cm).setActiveNetworkInfo(null);
		footer.performClick(); // without network it says so and can be pulled again
		assertEquals("请连接网络!", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(net);
		footer.performClick();
		waitFor(() -> inner().getCount() == 8, 10000);
		// 4007 fetched the first page and 4008 the extra 3 rows, taking the count from 5 to 8.
		assertEquals(List.of(4007, 4008), server.commands());
		assertEquals("神魔坐骑礼包", text(row(5), R.id.kf_gamename));
		assertEquals("仙剑情缘限量礼包", text(row(7), R.id.kf_gamename));
		// the whole list is in: the footer is off and asks nothing more
		assertEquals(View.GONE, footer.getVisibility());
		footer.performClick();
		// A click on the hidden footer starts no request, so isrequesting stays false.
		assertFalse(TimeData.getInstance().isrequesting);

		// The detail button checks the network the same way the footer does.
		shadowOf(cm).setActiveNetworkInfo(null);
		row(0).findViewById(R.id.gotogamedes).performClick();
		assertEquals("请连接网络!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailCountsInterestShowsInfoAndGoesBack() throws Exception {
		open(null);
		openDetail(0);
		// Opening a detail sends 2023 and then 2018 after the list's 4007; the reopened list later
		// shows the interest count raised from 120 to 121.
		assertEquals(List.of(4007, 2023, 2018), server.commands());
		assertNotNull(((ImageView) a.findViewById(R.id.gamedesiamge)).getDrawable());
		assertEquals("龙印", text(R.id.gamedes_name));
		assertEquals("类型：角色扮演", text(R.id.gamedes_leixing));
		assertEquals("题材：魔幻", text(R.id.gamedes_ticai));
		assertEquals("画面：/images/qh1.png", text(R.id.gamedes_huamian));
		String html = shadowOf((WebView) a.findViewById(R.id.gamedes_context)).getLastLoadDataWithBaseURL().data;
		// The relative image path in the detail HTML is turned into an absolute URL on port 8777.
		assertTrue(html, html.contains("<img src=\"http://localhost:8777/images/qh1.png\">"));
		back();
		assertNull(a.findViewById(R.id.gamedes_context));
		assertEquals("龙印新手礼包", text(row(0), R.id.kf_gamename));
		// Reopening fetches the list again, so the row shows the server's updated interest count.
		open(null);
		assertEquals("121人感兴趣", text(row(0), R.id.kf_interestnum));
	}

	@Test
	public void grabShowsCodeOnceSavesAndCopiesIt() throws Exception {
		open(null);
		openDetail(0);
		// A grab for the same game succeeds once: the code is shown, saved to mylovedb and copied
		// by the positive button.
		AlertDialog d = grab(true);
		assertTrue(msg(d), msg(d).startsWith("卡号：LY01-AA11"));
		assertEquals("LY01-AA11", QiangHaoActivity.mylovedb.findCunHaoAll().get(0).getCardinfo());
		d.getButton(BUTTON_POSITIVE).performClick();
		assertEquals("LY01-AA11", clip());
		// The second grab gets the server's over-limit message, and nothing more is saved.
		d = grab(false);
		assertEquals("抢号超过指定次数！", msg(d));
		d.getButton(BUTTON_POSITIVE).performClick();
		back();
		// The fifth row's game has no codes left.
		openDetail(4);
		assertEquals("已抢光！", msg(grab(false)));
		assertEquals(1, QiangHaoActivity.mylovedb.findCunHaoAll().size());
		// Each of the three grabs sent one 2022, while only the first one saved a code.
		assertEquals(3, server.commands().stream().filter(c -> c == 2022).count());
	}

	@Test
	public void downloadCountsAndOpensRegUrl() throws Exception {
		open(null);
		openDetail(0);
		a.findViewById(R.id.xiazai).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		// The download button opens the game's registration page in a browser intent.
		assertTrue(i.getDataString(), i.getDataString().endsWith("/reg/1.html"));
		// The download count reaches the server separately from the intent, so it is awaited.
		waitFor(() -> server.prepareCount("龙印") == 1, 10000);
	}

	@Test
	public void savedCodesListCopyAndDelete() throws Exception {
		// Two codes are written through DBHelper before the screen opens; cleanup closes this
		// helper so the screen's own database reads them.
		DBHelper db = new DBHelper(app);
		for (String code : new String[] { "LY09-ZZ99", "MH09-YY88" }) {
			CardNum c = new CardNum();
			c.setGamename("龙印");
			c.setCardinfo(code);
			db.insertCunHao(c);
		}
		db.cleanup();
		open(null);
		// The saved-codes button swaps the list to the two stored codes.
		a.findViewById(R.id.cunhao_btn).performClick();
		assertEquals(2, inner().getCount());
		View r = row(0);
		assertEquals("激活码：LY09-ZZ99", text(r, R.id.usehao));
		r.findViewById(R.id.fuzhi).performClick();
		// The copy button asks first, and only the positive button copies.
		dialog().getButton(BUTTON_POSITIVE).performClick();
		assertEquals("LY09-ZZ99", clip());
		r.findViewById(R.id.shanchu).performClick();
		assertEquals("确认删除?", msg(dialog()));
		dialog().getButton(BUTTON_POSITIVE).performClick();
		// Idles so the list refresh after the delete has run before the count is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, inner().getCount());
		assertEquals("激活码：MH09-YY88", text(row(0), R.id.usehao));
		List<CardNum> left = QiangHaoActivity.mylovedb.findCunHaoAll();
		assertEquals(1, left.size());
		assertEquals("MH09-YY88", left.get(0).getCardinfo());
	}

	@Test
	public void unansweredListIsResentOnceThenTimesOut() throws Exception {
		// The StubServer is stopped so a socket that accepts but never answers can take port 7777.
		server.stop();
		server = null;
		AtomicInteger got = new AtomicInteger();
		Socket[] peer = new Socket[1];
		// The reader thread only counts bytes received; nothing is ever written back, so every
		// request goes unanswered.
		try (ServerSocket silent = new ServerSocket(7777)) {
			new Thread(() -> {
				// peer is an array so the lambda can hand the accepted socket back for closing.
				try (Socket s = peer[0] = silent.accept(); InputStream in = s.getInputStream()) {
					while (in.read() >= 0) {
						got.incrementAndGet();
					}
				} catch (Exception e) {
					// closed at the end of the test
				}
			}).start();
			a = Robolectric.buildActivity(QiangHaoActivity.class).setup().get();
			long t0 = System.currentTimeMillis();
			waitFor(() -> got.get() == 27, 10000); // one 4007 frame
			// The first resend toast comes after more than 14 s without a reply.
			waitFor(() -> "第1次重连".equals(ShadowToast.getTextOfLatestToast()), 20000);
			assertTrue(System.currentTimeMillis() - t0 > 14000);
			// 54 bytes are two copies of the 27-byte frame: the same request was sent once more.
			waitFor(() -> got.get() == 54, 5000); // sent again
			// The loading view stays visible through the resend.
			assertEquals(View.VISIBLE, a.findViewById(R.id.loading).getVisibility());
			// After more than 29 s in all the request gives up: the timeout toast shows, loading
			// hides and isrequesting is cleared.
			waitFor(() -> "连接超时，请重试！".equals(ShadowToast.getTextOfLatestToast()), 20000);
			assertTrue(System.currentTimeMillis() - t0 > 29000);
			assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
			assertFalse(TimeData.getInstance().isrequesting);
			// Closing the socket ends the reader thread's read loop; the exception it may raise is
			// caught there.
			peer[0].close();
		}
	}

	@Test
	public void floatMenuButtonOneOpensScreenUntilBack() throws Exception {
		Robolectric.buildActivity(MyFloatViewActivity.class).setup();
		// the start-up update check holds the floating button until its dialog is answered
		Robolectric.buildActivity(UpdataActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		shadowOf(app).getNextStartedActivity(); // the run-time permission request
		waitFor(() -> dialog() != null, 10000);
		// The negative button answers the update dialog, which frees the floating button, so after
		// idling the state is back to XF_ICON.
		dialog().getButton(BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MyFloatView.XF_ICON, MyFloatView.state);

		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		// The floating button is found among the views added to the window manager.
		View fv = ((ShadowWindowManagerImpl) shadowOf(wm)).getViews().stream()
				.filter(v -> v instanceof MyFloatView).findFirst().get();
		// A tap opens the float menu; its first button moves the state to XF_WAIT and starts the
		// grab screen.
		TestSupport.tap(fv);
		fv.findViewById(R.id.xf_btn1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MyFloatView.XF_WAIT, MyFloatView.state);
		// While waiting, the floating button consumes no touch.
		assertFalse(fv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(QiangHaoActivity.class.getName(), i.getComponent().getClassName());
		open(i);
		back();
		// Back on the list finishes the screen, and after idling the floating button is back to
		// XF_ICON.
		assertTrue(a.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MyFloatView.XF_ICON, MyFloatView.state);
	}

	@Test
	public void codecDecodesSplitFrameAndRejectsBadLength() throws Exception {
		TimeData.getInstance().androidclient = new AndroidClient();
		CommandProtocolCodecFactory f = new CommandProtocolCodecFactory();
		// A standalone ProtocolCodecSession with transport metadata lets the encoder and decoder
		// run without a network connection.
		ProtocolCodecSession s = new ProtocolCodecSession();
		s.setTransportMetadata(new DefaultTransportMetadata("nio", "socket", false, true, SocketAddress.class,
				IoSessionConfig.class, Object.class));
		Message m = new Message();
		m.setCommand(2022);
		m.setContent("{\"cardinfo\":\"卡号\"}");
		f.getEncoder(s).encode(s, m, s.getEncoderOutput());
		IoBuffer enc = (IoBuffer) s.getEncoderOutputQueue().poll();
		byte[] b = new byte[enc.remaining()];
		enc.get(b);
		ProtocolDecoder d = f.getDecoder(s);
		// With only the first 6 bytes of the frame the decoder outputs nothing and waits for more.
		d.decode(s, IoBuffer.wrap(b, 0, 6), s.getDecoderOutput());
		assertTrue(s.getDecoderOutputQueue().isEmpty());
		// The remaining bytes complete the frame, giving back the same command and content.
		d.decode(s, IoBuffer.wrap(b, 6, b.length - 6), s.getDecoderOutput());
		Message r = (Message) s.getDecoderOutputQueue().poll();
		assertEquals(2022, r.getCommand());
		assertEquals(m.getContent(), r.getContent());
		// This malformed 8-byte input yields a message with command 9001 instead of data.
		d.decode(s, IoBuffer.wrap(new byte[] { 1, 0, 0, 0, 0, 0, 7, -46 }), s.getDecoderOutput());
		assertEquals(9001, ((Message) s.getDecoderOutputQueue().poll()).getCommand());
		// a header too short for the command: an error, not a command read from the next bytes
		d.decode(s, IoBuffer.wrap(new byte[] { 0, 0, 0, 2, 0, 0, 7, -46 }), s.getDecoderOutput());
		assertEquals(9001, ((Message) s.getDecoderOutputQueue().poll()).getCommand());
	}
}
