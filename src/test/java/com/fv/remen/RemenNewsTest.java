/*
 * Robolectric tests that drive RemenActivity against a stub server. They cover news and guide
 * lists paged by the footer, the article detail page and going back from it, inline images that
 * load later and are cached on disk, the hot-games list, FlowView cells, and what happens with no
 * network. Each test starts with a reset app, a fresh stub server and an activity whose first news
 * page has loaded. Replies arrive on other threads, so tests poll the shared TimeData singleton,
 * mostly its lists and its isrequesting flag, before asserting. server.commands() shows which
 * request numbers actually went out.
 */
package com.fv.remen;

import static com.fv.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fv.R;
import com.fv.TestSupport;
import com.fv.alarm.RemenActivity;
import com.fv.alarm.TimeData;
import com.fv.fv.MyFloatView;
import com.fv.fv.MyFloatViewActivity;
import com.fv.mina.StateContext;
import com.fv.mina.URLDrawable;
import com.fv.mina.URLImageParser;
import com.fv.model.GameNews;
import com.fv.model.ReMenWangYou;
import com.fv.pubu.Constants;
import com.fv.pubu.FlowView;
import com.fv.util.Tools;
import com.fv.view.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import fvstub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RemenNewsTest {
	StubServer server;
	RemenActivity a;
	/**
	 * Singleton shared with the activity; its lists and isrequesting flag are what the tests poll
	 * for.
	 */
	TimeData td;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		server = TestSupport.startServer();
		td = TimeData.getInstance();
		a = Robolectric.buildActivity(RemenActivity.class).setup().get();
		// Waits up to 10 seconds for the adapter to exist and the first news request to finish, so
		// every test begins with page one loaded.
		waitFor(() -> a.gonglueAdapter != null && !td.isrequesting, 10000);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Formats seconds since the epoch in GMT+8, the zone the expected dates are compared in; secs
	 * is scaled to milliseconds for Date, so 1 becomes 1000.
	 */
	static String fmt(String p, long secs) {
		SimpleDateFormat f = new SimpleDateFormat(p);
		f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return f.format(new Date(secs * 1000));
	}

	/**
	 * Renders adapter row i with no view to reuse and reads the text of child id, checking what
	 * the list would show without scrolling it.
	 */
	String row(int i, int id) {
		return ((TextView) a.gonglueAdapter.getView(i, null, null).findViewById(id)).getText().toString();
	}

	static long[] ids(List<GameNews> l) {
		return l.stream().mapToLong(GameNews::getId).toArray();
	}

	@Test
	public void newsListPagesDetailAndBack() throws Exception {
		// The only request sent during setUp is the news first page, command 2019.
		assertEquals(2019, (int) server.commands().get(0));
		assertArrayEquals(new long[] { 101, 102, 103, 104, 105 }, ids(td.xinwenlist));
		GameNews n = td.xinwenlist.get(0);
		assertEquals(n.getTitle(), row(0, R.id.gonglue_title));
		// Rows 0 and 2 carry the picture marker and row 1 none, so the flag follows each item's
		// own data.
		assertEquals("[图]", row(0, R.id.gonglue_flag));
		assertEquals("", row(1, R.id.gonglue_flag));
		assertEquals("[图]", row(2, R.id.gonglue_flag));
		assertEquals(fmt("MM-dd", n.getTime()), row(0, R.id.gonglue_time));

		// Clicking the footer content asks for the next page.
		View footer = a.listView.findViewById(R.id.xlistview_footer_content);
		footer.performClick();
		// The stub pages 5 rows at a time; the next page from offset 5 brings the list to 8, and
		// since 5 + 5 >= 8 the reply marks the news list over.
		waitFor(() -> td.xinwenlist.size() == 8 && !td.isrequesting, 10000);
		assertArrayEquals(new long[] { 101, 102, 103, 104, 105, 106, 107, 108 }, ids(td.xinwenlist));
		assertEquals(8, a.gonglueAdapter.getCount());
		// With the list over, the footer hides and a further click starts no request.
		assertEquals(View.GONE, footer.getVisibility());
		footer.performClick();
		assertFalse(td.isrequesting);

		// Position 1 is the first news item because the list view has a header at position 0;
		// after going back, the count subtracts 2 for header and footer for the same reason.
		a.listView.performItemClick(null, 1, 0);
		assertEquals(R.layout.remeninfo, a.viewid);
		assertEquals(n.getTitle(), ((TextView) a.findViewById(R.id.xinwen_title)).getText().toString());
		// The detail shows the full date and time, while the list shows only month and day.
		assertEquals(fmt("yyyy-MM-dd HH:mm", n.getTime()), ((TextView) a.findViewById(R.id.xinwen_time)).getText().toString());
		WebView wv = a.findViewById(R.id.webview);
		waitFor(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null, 10000);
		String html = shadowOf(wv).getLastLoadDataWithBaseURL().data;
		// The article's image path comes back prefixed with the portal address on port 8777.
		assertTrue(html, html.contains("新版本开放跨服战场") && html.contains("src=\"http://localhost:8777/images/n1.png\""));

		// The first back only leaves the detail for the list, without finishing the activity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(R.layout.remenlist, a.viewid);
		assertEquals(8, a.listView.getAdapter().getCount() - 2);
		assertFalse(a.isFinishing());
		// With a floating button present, the second back finishes the activity and the button is
		// expected to go from XF_WAIT to XF_ICON.
		Robolectric.buildActivity(MyFloatViewActivity.class).setup();
		waitFor(() -> MyFloatView.state == MyFloatView.XF_WAIT, 1000);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(a.isFinishing());
		waitFor(() -> MyFloatView.state == MyFloatView.XF_ICON, 1000);
	}

	@Test
	public void guidesTabPagesAndDetail() throws Exception {
		// Switching to the guides tab loads their first page.
		a.findViewById(R.id.gonglue_btn).performClick();
		waitFor(() -> td.gongluelist.size() == 5 && !td.isrequesting, 10000);
		assertArrayEquals(new long[] { 201, 202, 203, 204, 205 }, ids(td.gongluelist));
		assertEquals(td.gongluelist.get(0).getTitle(), row(0, R.id.gonglue_title));
		a.listView.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> td.gongluelist.size() == 8 && !td.isrequesting, 10000);
		assertEquals(206, td.gongluelist.get(5).getId());
		a.listView.performItemClick(null, 1, 0);
		WebView wv = a.findViewById(R.id.webview);
		waitFor(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null, 10000);
		String html = shadowOf(wv).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("主线任务优先") && html.contains("src=\"http://localhost:8777/images/g1.png\""));
		List<Integer> c = server.commands();
		// Guides use their own commands: first page 2008, next page 2010, article 2009; the test
		// expects a 2020 request after opening a guide too, which the stub answers from news or
		// guides alike.
		assertEquals(List.of(2008, 2010, 2009, 2020), c.subList(c.size() - 4, c.size()));
		assertEquals(td.gongluelist.get(0).getTitle(), ((TextView) a.findViewById(R.id.xinwen_title)).getText().toString());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// Back from a guide returns to the guides tab, which still holds all 8 loaded rows.
		assertTrue(((RadioButton) a.findViewById(R.id.gonglue_btn)).isChecked());
		assertEquals(8, a.gonglueAdapter.getCount());
	}

	@Test
	public void imageParserFillsPlaceholderWhenImageArrives() throws Exception {
		TextView tv = new TextView(a);
		// The first image points at port 1, where nothing listens, so it must stay unloaded; the
		// second is a relative path that still loads.
		Spanned s = Html.fromHtml("<img src=\"http://localhost:1/x.png\"><img src=\"/images/n1.png\">", new URLImageParser(tv, a), null);
		ImageSpan[] sp = s.getSpans(0, s.length(), ImageSpan.class);
		URLDrawable miss = (URLDrawable) sp[0].getDrawable(), d = (URLDrawable) sp[1].getDrawable();
		// Until its picture arrives, each span has a placeholder bound 0 wide and 200 high.
		assertEquals(new Rect(0, 0, 0, 200), d.getBounds());
		waitFor(() -> d.getBounds().width() == 60, 10000);
		assertEquals(new Rect(0, 0, 60, 40), d.getBounds());
		assertEquals(60, ((BitmapDrawable) d.drawable).getBitmap().getWidth());
		// Drawing passes the outer bounds on to the wrapped bitmap drawable.
		d.draw(new Canvas(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)));
		assertEquals(new Rect(0, 0, 60, 40), d.drawable.getBounds());
		// The downloaded image is also saved under its file name, still 40 pixels high.
		assertEquals(40, Tools.ReadBitmap("n1.png").getHeight());
		assertEquals(new Rect(0, 0, 0, 200), miss.getBounds());
		assertNull(miss.drawable);
	}

	@Test
	public void hotGamesFillGuidesAndLoadPicturesCacheFirst() throws Exception {
		XListView before = a.listView;
		td.androidclient.getReMenWangYou();
		// Asking for hot games builds a new list view, so the wait compares with the old instance;
		// the guides get loaded too while the adapter keeps showing news.
		waitFor(() -> a.listView != before && !td.isrequesting, 10000);
		assertArrayEquals(new long[] { 201, 202, 203, 204, 205 }, ids(td.gongluelist));
		assertEquals(td.xinwenlist, a.gonglueAdapter.getItems());

		td.androidclient.updataReMenWangYou(0);
		// The stub returns all 3 hot games in one page from offset 0, and 0 + 5 >= 3 marks it
		// over, read here as isremenover.
		waitFor(() -> td.remens.size() == 3 && !td.isrequesting, 10000);
		assertEquals(80, td.remens.get(0).getGameimg().getWidth());
		assertEquals(80, td.remens.get(1).getGameimg().getWidth());
		// The third item gets no picture, and nothing fails.
		assertNull(td.remens.get(2).getGameimg());
		assertEquals(80, Tools.ReadBitmap("r1.png").getWidth());
		assertTrue(td.isremenover);

		Tools.saveFile(Bitmap.createBitmap(7, 3, Bitmap.Config.ARGB_8888), "r1.png");
		// A 7 by 3 file saved as r1.png, then a 2025 reply handed straight to the state handler:
		// the item already listed now shows the 7-pixel cached file instead of the 80-pixel server
		// image. The reply uses bare keys and single quotes, which the parser accepts.
		new StateContext(2025).handle(null, "{isover:true,remens:[{id:9,click:0,litpic:'/images/none.png',senddate:0,title:'x',weight:0}]}");
		assertEquals(7, td.remens.get(0).getGameimg().getWidth());
		assertNull(td.remens.get(3).getGameimg());
		// An image the server does not have is neither shown nor written to the cache.
		assertNull(Tools.ReadBitmap("none.png"));
	}

	@Test
	public void flowViewSizesCellShowsDefaultAndOpensNews() throws Exception {
		List<Message> got = new ArrayList<>();
		Handler h = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				// Each message is copied, because the looper recycles the original once
				// handleMessage returns.
				got.add(Message.obtain(m));
			}
		};
		FlowView f = new FlowView(a);
		f.setItemWidth(100);
		f.setViewHandler(h);
		ReMenWangYou r = new ReMenWangYou();
		r.setGameimg(Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888));
		// For an 80 by 40 bitmap in a 100-pixel item, arg1 carries the bitmap width and arg2 the
		// scaled height, 40 * 100 / 80 = 50, which also becomes the cell's layout height.
		f.LoadImage(r);
		waitFor(() -> got.size() == 1, 5000);
		Message m = got.get(0);
		assertEquals(Constants.HANDLER_WHAT, m.what);
		assertEquals(80, m.arg1);
		assertEquals(50, m.arg2);
		assertEquals(50, f.getLayoutParams().height);
		assertEquals(100, f.getLayoutParams().width);

		// Starting the float view activity sets the shared default image for items without a
		// picture.
		Robolectric.buildActivity(MyFloatViewActivity.class).setup();
		assertNotNull(td.defuleimg);
		f = new FlowView(a);
		f.setItemWidth(100);
		f.setViewHandler(h);
		ReMenWangYou none = new ReMenWangYou();
		f.LoadImage(none);
		waitFor(() -> got.size() == 2, 5000);
		// Child 1 is the image view, and it shows the shared default bitmap itself, not a copy.
		assertSame(td.defuleimg, ((BitmapDrawable) ((ImageView) f.getChildAt(1)).getDrawable()).getBitmap());
		// Recycling a cell must leave the shared default bitmap usable, since other cells show the
		// same one; this is checked again after a reload.
		f.recycle();
		assertFalse(td.defuleimg.isRecycled());
		f.LoadImage(none); // loaded again, the item still has no picture of its own
		waitFor(() -> got.size() == 3, 5000);
		f.recycle();
		assertFalse(td.defuleimg.isRecycled());

		// The cell id is an index into xinwenlist: clicking cell 2 through the activity's handler
		// opens the third news item.
		f.setId(2);
		f.setViewHandler(RemenActivity.handler);
		f.performClick();
		waitFor(() -> a.viewid == R.layout.remeninfo, 5000);
		assertEquals(td.xinwenlist.get(2).getTitle(), ((TextView) a.findViewById(R.id.xinwen_title)).getText().toString());
	}

	@Test
	public void detailResendsOnBadReplyRewritesImagesAndIgnoresLateReplies() throws Exception {
		a.listView.performItemClick(null, 1, 0);
		WebView wv = a.findViewById(R.id.webview);
		waitFor(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null, 10000);
		// A reply that is not JSON makes the app send 2020 again, so two reach the server, and the
		// wanted id stays 101.
		new StateContext(2020).handle(null, "not json");
		waitFor(() -> server.commands().stream().filter(c -> c == 2020).count() == 2 && !td.isrequesting, 10000);
		assertEquals(101, td.xinwenid);
		// Relative src values get the portal prefix; absolute ones and other attributes stay as
		// they are.
		new StateContext(2020).handle(null, "{id:101,context:\"<img alt=x src='a.png'><img src='http://h/b.png'>\"}");
		// The wait looks for alt because the page shown before has none.
		waitFor(() -> shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("alt"), 5000);
		assertEquals("<img alt=x src='http://localhost:8777/a.png'><img src='http://h/b.png'>", shadowOf(wv).getLastLoadDataWithBaseURL().data);

		// After going back, a late article reply and message 6 must neither replace the kept
		// content nor switch to the detail layout.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		String shown = td.ReMenContent;
		new StateContext(2020).handle(null, "{id:101,context:'late'}");
		RemenActivity.sendMessage(6);
		waitFor(() -> true, 0);
		assertSame(shown, td.ReMenContent);
		assertEquals(R.layout.remenlist, a.viewid);
	}

	@Test
	public void withoutNetworkNothingIsRequested() throws Exception {
		// Keeps the real network info to restore later, then removes it so the app sees no
		// connection.
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		a.findViewById(R.id.gonglue_btn).performClick();
		assertEquals("请连接网络!", ShadowToast.getTextOfLatestToast());
		// No request starts, so the loading view stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
		ShadowToast.reset();
		a.listView.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals("请连接网络!", ShadowToast.getTextOfLatestToast());
		assertFalse(td.isrequesting);
		waitFor(() -> true, 0);
		// Only the request from setUp reached the server.
		assertEquals(List.of(2019), server.commands());
		shadowOf(cm).setActiveNetworkInfo(net); // the footer can be pulled again
		a.listView.findViewById(R.id.xlistview_footer_content).performClick();
		// Once the network is back, the same footer sends its request.
		waitFor(() -> server.commands().size() == 2, 10000);
	}
}
