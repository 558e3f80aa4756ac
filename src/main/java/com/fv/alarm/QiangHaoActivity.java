/*
 * Shows, in one XListView, a list of codes that can be grabbed and a list of saved codes, plus a
 * detail screen for one entry that replaces the content view in place. Requests go through the
 * AndroidClient kept in TimeData. Replies come back as numeric messages to the static handler,
 * which copies TimeData.qianghaolist into the local tasks list, refreshes the adapter and hides
 * the loading bar. On the detail screen, grabbing a code starts a chest animation and a card
 * request at the same time. The result dialog opens only after both the reply (message 19 or 24)
 * and the end of the animation have happened, whichever comes second. Received codes are stored
 * through DBHelper and listed by CunHaoAdapter from TimeData.chlist.
 */
package com.fv.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fv.R;
import com.fv.dto.KaiFuMessage;
import com.fv.dto.QiangHao;
import com.fv.fv.MyFloatView;
import com.fv.mina.AndroidClient;
import com.fv.model.CardNum;
import com.fv.util.DeviceUuidFactory;
import com.fv.util.Tools;
import com.fv.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen that lists the grab-a-code ("qianghao") entries and the saved codes ("cunhao") in one
 * XListView. It draws its data from the shared TimeData singleton and is driven by numeric
 * messages posted to the static handler. TimeData.isrequesting serves as a single in-flight request
 * flag: every network request checks it is false, sets it true, and each reply or timeout message
 * clears it.
 */
public class QiangHaoActivity extends Activity implements RadioGroup.OnCheckedChangeListener,
		XListView.IXListViewListener {

	/**
	 * Backing list shared by every MessageAdapter built here. Handler cases 13 and 18 and
	 * onClickQiangHao empty it and refill it from TimeData.qianghaolist, so the list view sees
	 * changes only after notifyDataSetChanged or a new adapter.
	 */
	private List<KaiFuMessage> tasks = new ArrayList<KaiFuMessage>();

	/**
	 * Looked up again in init, gotocunhao and gotoqianghao, because setContentView in
	 * setCurrentView replaces the whole view tree and an older reference would point at a detached
	 * view.
	 */
	private XListView listView;
	
	/**
	 * Created in gotocunhao over TimeData.chlist itself, so DeleteClick can remove from chlist and
	 * then call notifyDataSetChanged on this adapter.
	 */
	private CunHaoAdapter cunhaoAdapter;
	
	private MessageAdapter gameAdapter;

	/**
	 * Placeholder bitmap decoded in init and passed by the static getBitmap to AsynImageLoader
	 * while a remote icon loads.
	 */
	public static Bitmap defaulIcon;

	/**
	 * Static so that the static sendHandlerMessage and sendhandlerMessage can reach it from other
	 * classes. Each init replaces it with a new Handler, so later messages go to the most recently
	 * built one.
	 */
	public static Handler handler;

	/**
	 * Created once and reused by later instances; init calls establishDb and onPause calls cleanup
	 * on it.
	 */
	public static DBHelper mylovedb;


	
	public Context con;
	
	/**
	 * Set only by setCurrentView. onKeyDown compares it with the gameqh and qianghaoinfo layout
	 * ids to decide what back does.
	 */
	private int currentViewId;
	
	/**
	 * Holds 0 by default and is passed to listView.returnLastPos in init and gotoqianghao.
	 */
	private int kaifupos;
	
	/**
	 * Set by qhButtonListener from the entry's URL before the detail request. gotoQiangHaoInfo
	 * passes it to xiazaiListener as the address to open.
	 */
	public String xiazaidis;
	
	/**
	 * Set to true only by the TimerTask below.
	 */
	private  static Boolean hasTask = false;
	
	 /**
	  * 0 while the code list tab is selected and 2 for the saved-code tab, as set in
	  * onCheckedChanged.
	  */
	 int viewstate;
	 
	 /**
	  * Found again in setCurrentView after every layout swap, because each layout holds its own
	  * loading view.
	  */
	 private LinearLayout loading;
	 
	 private ImageView adview;
	 
	 /**
	  * Names that initAdData matches against QiangHao titles.
	  */
	 private String[] adgamename= new String[]{"\u9f99\u5370","\u68a6\u5e7b\u98de\u4ed9","\u68a6\u56de\u897f\u6e38","\u9f99\u5c06"};
	 
	
	 
	 /**
	  * Filled by initAdData. The key is a name from adgamename and the value is the first QiangHao
	  * in qianghaolist whose title equals it, ignoring case.
	  */
	 public Map<String,QiangHao> admap = new HashMap<String,QiangHao>();
	 
	 
	 /**
	  * Consumed by no code in this class; adindex and animsid below are its index fields.
	  */
	 private  ArrayList<Animation> anims = new ArrayList<Animation>();
	 
	 private int adindex= 0;
	 private int animsid=0;
	 
	 /**
	  * Set when a card reply (message 19 or 24) arrives. Together with isanimover it decides which
	  * of the two events opens the result dialog.
	  */
	 boolean iscardinfoget = false;
	 /**
	  * Set by the delayed runnable once the chest animation's frames have played. Both flags are
	  * cleared again by the dialog buttons.
	  */
	 boolean isanimover = false;
	 public boolean isexit = false;
	 /**
	  * Cancelled in onDestroy so its thread does not outlive the activity.
	  */
	 Timer tExit = new Timer();
	 /**
	  * Clears isexit and sets hasTask when it runs.
	  */
	 TimerTask task = new TimerTask() {
		@Override
		public void run() {
			isexit = false;
			hasTask = true;
		}
	 };
	 
	 
	 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setCurrentView runs before init because init's findViewById calls, and the loading
		// field, need the gameqh layout in place.
		setCurrentView(R.layout.gameqh);
		con = this;
		init();
		// uuidutil gets a new DeviceUuidFactory on every create. The AndroidClient lives in the
		// TimeData singleton, so it is created once and reused by later instances of this screen.
		TimeData.getInstance().uuidutil = new DeviceUuidFactory(this);
		if(TimeData.getInstance().androidclient==null)
		{
			TimeData.getInstance().androidclient = new AndroidClient();
		}
		// Loading spinner and isrequesting are set right after connecting. Message 13 (list arrived) or
		// 99/97 (timeout or failure) hides it and clears the flag again.
		TimeData.getInstance().androidclient.setFirstId(0);
		TimeData.getInstance().androidclient.connect();
		loading.setVisibility(View.VISIBLE);
		TimeData.getInstance().isrequesting = true;

	}

	/**
	 * Also called when coming back from the detail layout, after setContentView has replaced every
	 * view. All view lookups and listeners therefore have to be redone here, and isrequesting is reset
	 * so a request left stuck on the detail page does not block the list.
	 */
	public void init() {
		TimeData.getInstance().isrequesting=false;
		// Any message already queued on the previous handler still runs that handler's cases,
		// which work on the same activity fields.
		handler = createHandler();
		if (mylovedb == null) {
			mylovedb = new DBHelper(this);
		}
		mylovedb.establishDb();
		// chlist is reloaded from the database each time the list screen is rebuilt, so codes
		// inserted while on the detail screen show up in the saved-code tab.
		TimeData.getInstance().chlist = mylovedb.findCunHaoAll();
		defaulIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.auto_serial_image_bg);

		findViewById(R.id.cunhaotishi).setVisibility(View.GONE);
		gameAdapter = new MessageAdapter(this, R.layout.show_gamemessage, tasks);
		listView = (XListView) findViewById(android.R.id.list);
		// Pull-to-load follows TimeData.isqhover. While it is true, onLoadMore cannot be triggered
		// from the list.
		if(TimeData.getInstance().isqhover)
		{
			listView.setPullLoadEnable(false);	
		}else{
			listView.setPullLoadEnable(true);
		}
		listView.setPullRefreshEnable(false);
		listView.setAdapter(gameAdapter);
		listView.setXListViewListener(this);
		listView.returnLastPos(kaifupos);
		RadioGroup rg = (RadioGroup) this.findViewById(R.id.top_radio);
		rg.setOnCheckedChangeListener(this);
			
	}
	
	
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		tExit.cancel();
	}
	
	

	private Handler createHandler() {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// First list reply: tasks is replaced as a whole rather than appended to, so rows
				// are never doubled.
				case 13:
					tasks.removeAll(tasks);
					for (int i = 0; i < TimeData.getInstance().qianghaolist.size(); i++) {
						tasks.add(TimeData.getInstance().qianghaolist.get(i));
					}
					if(TimeData.getInstance().isqhover)
					{
						listView.setPullLoadEnable(false);
					}else{
						listView.setPullLoadEnable(true);
					}
					gameAdapter.notifyDataSetChanged();
					loading.setVisibility(View.GONE);
					TimeData.getInstance().isrequesting = false;
					break;
				// 96 and 98 both ask the client to resend and clear isrequesting. 98 also shows a
				// toast about the first reconnect attempt.
				case 96:
					TimeData.getInstance().androidclient.reSend();
					TimeData.getInstance().isrequesting = false;
					break;
				case 98:
					TimeData.getInstance().androidclient.reSend();
					TimeData.getInstance().isrequesting = false;
					Toast toast4 = Toast.makeText(QiangHaoActivity.this,"第1次重连", Toast.LENGTH_SHORT);
					toast4.show();
					break;
				// Timeout. stopLoadMore closes a pull-to-load footer left open by updateQiangHao,
				// and hiding the loading bar ends the spinner shown by whichever request was
				// pending.
				case 99:
					if(listView!=null){
						listView.stopLoadMore();
					}
					loading.setVisibility(View.GONE);
					TimeData.getInstance().isrequesting = false;
					Toast toast3 = Toast.makeText(QiangHaoActivity.this,"连接超时，请重试！", Toast.LENGTH_SHORT);
					toast3.show();
					break;
				case 97:
					TimeData.getInstance().isrequesting = false;
					loading.setVisibility(View.GONE);
					break;
				case 1:
					System.out.println("connect!");
				
					break;
				// Detail reply. Loading is hidden after gotoQiangHaoInfo, because the layout swap
				// made loading point at the new layout's view.
				case 14:
					gotoQiangHaoInfo();
					loading.setVisibility(View.GONE);
					TimeData.getInstance().isrequesting = false;
					break;
				// Load-more reply. For example, with 20 rows onLoadMore sends 20. If the reply
				// grows qianghaolist to 30, all 30 are copied into tasks and the footer is closed.
				case 18:
					tasks.removeAll(tasks);
					for (int i = 0; i < TimeData.getInstance().qianghaolist.size(); i++) {
						tasks.add(TimeData.getInstance().qianghaolist.get(i));
					}
					if(TimeData.getInstance().isqhover)
					{
						listView.setPullLoadEnable(false);
					}else{
						listView.setPullLoadEnable(true);
					}
					gameAdapter.notifyDataSetChanged();
					listView.stopLoadMore();
					loading.setVisibility(View.GONE);
					TimeData.getInstance().isrequesting = false;
					break;
				// Card reply. If the animation has already ended, the dialog is shown here.
				// Otherwise only iscardinfoget is set, and the delayed runnable in
				// gotoQiangHaoInfo shows the dialog when the animation ends.
				case 19:
					iscardinfoget = true;
					TimeData.getInstance().isrequesting = false;
					if(isanimover)
					{
						ImageView animview=(ImageView)findViewById(R.id.kxz);
						animview.setVisibility(View.GONE);
							Dialog dialog = null;
							if (dialog == null) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										QiangHaoActivity.this);
								// An empty cardinfo means nothing was left to grab: the sold-out
								// message is shown and nothing is stored.
								if(!"".equalsIgnoreCase(TimeData.getInstance().cardinfo)){
									builder.setMessage("卡号："+TimeData.getInstance().cardinfo
											+"\r\n卡号会存储在“闹钟管理”-“存号箱”中");
									CardNum temcard = new CardNum();
									temcard.setCardinfo(TimeData.getInstance().cardinfo);
									temcard.setGamename( TimeData.getInstance().gameinfo.getGamename());
									// A code for which Tools.isHanZi returns true is shown but not
									// inserted into the saved-code table.
									if(!Tools.isHanZi(temcard.getCardinfo())){
										mylovedb.insertCunHao(temcard);
									}
								}else{
									builder.setMessage("已抢光！");
								}
								builder.setTitle("请复制卡号！");
								builder.setPositiveButton("复制",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												ClipboardManager clip=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
												clip.setText(TimeData.getInstance().cardinfo);
												dialog.dismiss();
												TimeData.getInstance().cardinfo = "";
												iscardinfoget = false;
												isanimover = false;
												// Either button records the game name in hasQHname
												// and resets cardinfo and both join flags, so the
												// next grab starts clean.
												TimeData.getInstance().hasQHname.add(TimeData.getInstance().gameinfo.getGamename());
											}
										});
								builder.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												TimeData.getInstance().cardinfo = "";
												iscardinfoget = false;
												isanimover = false;
												TimeData.getInstance().hasQHname.add(TimeData.getInstance().gameinfo.getGamename());
											}
										});
								dialog = builder.create();
							}
							dialog.show();
					}
					break;
					
				case 21:
					// 21 hides and 23 shows the ad image when it has been set.
					if (adview != null) {
						adview.setVisibility(View.GONE);
					}

					break;
				case 23:
					if (adview != null) {
						adview.setVisibility(View.VISIBLE);
					}
					break;
				// Over-limit reply. It uses the same join with the animation as 19, but shows a
				// fixed message, stores nothing and does not add to hasQHname.
				case 24:
					System.out.println("24");
					iscardinfoget = true;
					TimeData.getInstance().isrequesting = false;
					if(isanimover)
					{
						ImageView animview=(ImageView)findViewById(R.id.kxz);
						animview.setVisibility(View.GONE);
							Dialog dialog = null;
							if (dialog == null) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										QiangHaoActivity.this);
								builder.setMessage("抢号超过指定次数！");
								builder.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												TimeData.getInstance().cardinfo = "";
												iscardinfoget = false;
												isanimover = false;
											}
										});
								dialog = builder.create();
							}
							dialog.show();
					}
					break;

				}

			}

		};
		return handler;
	}
	
	

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Blocks the calling thread for the given milliseconds. An interrupt ends the wait early and
	 * is only printed.
	 */
	public void sleepThread(long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			System.out.println(e.toString());
		}
	}

	/**
	 * A Handler delivers to the thread it was created on; here that is the main thread, since init
	 * runs from onCreate or a click. Background threads can therefore call this to reach the UI.
	 * Before the first init, the message is dropped and a line is printed.
	 */
	public static void sendHandlerMessage(int id) {
		if (handler != null) {
			Message m = new Message();
			m.what = id;
			handler.sendMessage(m);
		} else {
			System.out.println("get kaifulist false!");
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Closes the database on every pause. The saved-code methods of DBHelper open it again
		// when they find it closed.
		mylovedb.cleanup();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}
	
	
	
	/**
	 * Rebuilds the adapter from qianghaolist. It contacts the server only when that list is empty,
	 * the network is up and no request is in flight.
	 */
	public void onClickQiangHao() {
		tasks.removeAll(tasks);
		for (QiangHao gamemsg : TimeData.getInstance().qianghaolist) {
			tasks.add(gamemsg);
		} 
		gameAdapter = new MessageAdapter(this, R.layout.show_gamemessage, tasks);
		if(TimeData.getInstance().isqhover)
		{
			listView.setPullLoadEnable(false);
		}else{
			listView.setPullLoadEnable(true);
		}
		listView.setPullRefreshEnable(false);
		listView.setAdapter(gameAdapter);
		if(TimeData.getInstance().qianghaolist.size()==0)
		{
		if (Tools.isNetWork(con)) {
			if(!TimeData.getInstance().isrequesting){
			TimeData.getInstance().androidclient.getQiangHao2();
			loading.setVisibility(View.VISIBLE);
			TimeData.getInstance().isrequesting = true;
			}
		} else {
			Toast toast = Toast.makeText(con, "请连接网络!", Toast.LENGTH_SHORT);
			toast.show();
		}
		}

	}

	/**
	 * size is the number of rows already held and is passed as the offset for the next page. If a
	 * request is already in flight, or there is no network, the footer is closed right away so it
	 * does not keep spinning.
	 */
	private void updateQiangHao(int size) {
		if (Tools.isNetWork(con)) {
			if(!TimeData.getInstance().isrequesting){
			TimeData.getInstance().androidclient.UpdateQiangHao2(size);
			TimeData.getInstance(). isrequesting = true;
			}else{
				listView.stopLoadMore();
			}
		} else {
			Toast toast = Toast.makeText(con, "请连接网络!", Toast.LENGTH_SHORT);
			toast.show();
			listView.stopLoadMore();
		}
	}

	/**
	 * For each name, the loop scans qianghaolist and the break keeps the first matching title. If
	 * two of the four names match, admap gets two entries and the others get none.
	 */
	public  void initAdData(){
		for(int i=0;i<adgamename.length;i++){
			String gamename=adgamename[i];
			for(QiangHao qh:TimeData.getInstance().qianghaolist){
				if(gamename.equalsIgnoreCase(qh.getTitle())){
					admap.put(adgamename[i], qh);
					break;
				}
			}
		    
		}
	}
	
	/**
	 * Reads TimeData.gameinfo, which qhButtonListener sets from gameinfobyname before the detail
	 * request whose reply, message 14, calls this.
	 */
	public void gotoQiangHaoInfo() {
		MobclickAgent.onEvent(this, "goto qianghao!", "pass", 5);
		setCurrentView(R.layout.qianghaoinfo);
		ImageView imageview = (ImageView) findViewById(R.id.gamedesiamge);
		imageview.setImageBitmap(TimeData.getInstance().gameinfo.getGameicon());
		imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		});
		TextView gamename = (TextView) findViewById(R.id.gamedes_name);
		gamename.setText(TimeData.getInstance().gameinfo.getGamename());
		TextView gameleixing = (TextView) findViewById(R.id.gamedes_leixing);
		gameleixing.setText("类型："+ TimeData.getInstance().gameinfo.getGamebigtype());
		TextView gameticai = (TextView) findViewById(R.id.gamedes_ticai);
		gameticai.setText( "题材："+TimeData.getInstance().gameinfo.getTheme());
		TextView gamehuamian = (TextView) findViewById(R.id.gamedes_huamian);
		gamehuamian.setText("画面："+ TimeData.getInstance().gameinfo.getPicture());

		// The WebView is configured and loaded only when a body is present; otherwise it keeps
		// what the layout gives it.
		if(TimeData.getInstance().gameinfo.getQianghaobody() != null){
		WebView gamecontext = (WebView) findViewById(R.id.gamedes_context);
		gamecontext.setBackgroundColor(0);
		gamecontext.getSettings().setJavaScriptEnabled(true);
		gamecontext.getSettings().setSupportZoom(true);
		gamecontext.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		
		gamecontext.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// BrowserSettings is given these WebSettings as an observer, and update then applies its
		// current values to them.
		BrowserSettings.getInstance().addObserver(
				gamecontext.getSettings());
		BrowserSettings.getInstance().update();
		gamecontext.loadDataWithBaseURL(null,  Tools.changeImageSrc(TimeData.getInstance().gameinfo.getQianghaobody()), "text/html", "utf-8",
                null);
		gamecontext.invalidate();
		}
		ImageButton kf_return=(ImageButton)findViewById(R.id.kf_return);
		// Returning rebuilds the list screen the same way onKeyDown does: swap the layout, then
		// redo every lookup in init.
		kf_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setCurrentView(R.layout.gameqh);
				init();
			}

		});
		
		ImageButton xiazai=(ImageButton)findViewById(R.id.xiazai);
		// The listener captures xiazaidis as it stands now, so a later qhButtonListener click does
		// not change this button's address.
		xiazai.setOnClickListener(new xiazaiListener(TimeData.getInstance().gameinfo.getGamename(),xiazaidis));

		ImageButton qianghao=(ImageButton)findViewById(R.id.qianghao);
		
		
		qianghao.setOnClickListener(new  View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				System.out.println("qianhao click"+TimeData.getInstance().isrequesting);
				if (Tools.isNetWork(con)) {
					// When a request is already in flight, no new card request is sent, but the
					// animation still plays. The dialog then waits for iscardinfoget from whatever
					// reply arrives.
					if(!TimeData.getInstance().isrequesting){
					iscardinfoget = false;
					TimeData.getInstance().androidclient.getCardInfo(TimeData.getInstance().cardinfoid);
					System.out.println("send ....cardinfoid:"+TimeData.getInstance().cardinfoid);
					loading.setVisibility(View.VISIBLE);
					TimeData.getInstance().isrequesting = true;
					}
			        final ImageView animview = (ImageView)findViewById(R.id.kxz);
			        animview.setBackgroundResource(R.anim.kaixiangzi);
			        isanimover = false;
	
			        final AnimationDrawable anim = (AnimationDrawable)animview.getBackground();
			        System.out.println("anim stop:");
			        anim.setOneShot(true);
			        anim.start();
			        animview.setVisibility(View.VISIBLE);
			        // Total play time is the sum of all frame durations. For example, 8 frames of
			        // 100 ms give an 800 ms delay before the runnable checks for the reply.
			        int duration = 0;
			        for (int i = 0; i < anim.getNumberOfFrames(); i++) { 
			        	duration +=  anim.getDuration(i);       
			        }              
			        // show the result once the chest animation has played through
			        Handler handler = new Handler();
			        handler.postDelayed(new Runnable() { 
			        	public void run() {
			        		isanimover = true;
			        		if(iscardinfoget)
							{			
								animview.setVisibility(View.GONE);
					
									Dialog dialog = null;
									if (dialog == null) {
										AlertDialog.Builder builder = new AlertDialog.Builder(
												QiangHaoActivity.this);
										// The value qhfalse in cardinfo selects the over-limit
										// dialog. Any other value goes to the code or sold-out
										// dialog.
										if(!"qhfalse".equalsIgnoreCase(TimeData.getInstance().cardinfo)){
											if (!"".equalsIgnoreCase(TimeData.getInstance().cardinfo)) {
												builder.setMessage("卡号："+TimeData.getInstance().cardinfo
												+"\n卡号会存储在“闹钟管理”-“存号箱”中");
												CardNum temcard = new CardNum();
												temcard.setCardinfo(TimeData.getInstance().cardinfo);
												temcard.setGamename(TimeData.getInstance().gameinfo.getGamename());
												if(!Tools.isHanZi(temcard.getCardinfo())){
												mylovedb.insertCunHao(temcard);
												}
											} else {
												builder.setMessage("已抢光！");
											}
											builder.setTitle("请复制卡号！");
											builder.setPositiveButton("复制",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															ClipboardManager clip=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
															clip.setText(TimeData.getInstance().cardinfo);
															dialog.dismiss();
															TimeData.getInstance().cardinfo = "";
															iscardinfoget = false;
															isanimover = false;
															TimeData.getInstance().hasQHname.add(TimeData.getInstance().gameinfo.getGamename());
														}
													});
											builder.setNegativeButton("取消",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
															TimeData.getInstance().cardinfo = "";
															iscardinfoget = false;
															isanimover = false;
															TimeData.getInstance().hasQHname.add(TimeData.getInstance().gameinfo.getGamename());
														}
													});
										}else{
											System.out.println("cardinfo:"+TimeData.getInstance().cardinfo);
											builder.setMessage("抢号超过指定次数！");
											builder.setPositiveButton("确定",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
															TimeData.getInstance().cardinfo = "";
															iscardinfoget = false;
															isanimover = false;
														}
													});
										}
										dialog = builder.create();
									}
									dialog.show();
								
								
							}		
			        	}
			        	}, duration);
				} else {
					Toast toast = Toast.makeText(con, "请连接网络!",
							Toast.LENGTH_SHORT);
					toast.show();

				}

			}
		});
	}

	/**
	 * Each layout swap hides the loading bar. Callers that start a request show it again
	 * afterwards.
	 */
	public void setCurrentView(int id) {
		currentViewId = id;
		setContentView(id);
		loading = (LinearLayout) findViewById(R.id.loading);
		loading.setVisibility(View.GONE);
		
	}

	/**
	 * Only prints a line.
	 */
	public void gotoGameInfo() {
		System.out.println("gameinfo");
	}

	/**
	 * Behaves like sendHandlerMessage and differs only in the text printed when no handler exists.
	 */
	public static void sendhandlerMessage(int messageid) {
		if (handler != null) {
			Message message = new Message();
			message.what = messageid;
			handler.sendMessage(message);
		} else {
			System.out.println("sendhandlerMessage false!");
		}

	}

	/**
	 * Row adapter for the code list. items is the same list object as tasks, and getCount and
	 * getItem read it directly, so setItems changes what the list shows.
	 */
	public class MessageAdapter extends ArrayAdapter<KaiFuMessage> {

		private List<KaiFuMessage> items;
		private final Context context;

		public MessageAdapter(Context context, int textViewResourceId,
				List<KaiFuMessage> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.context = context;
		}

		public int getCount() {
			return items.size();
		}

		public List<KaiFuMessage> getItems() {
			return items;
		}

		public void setItems(List<KaiFuMessage> items) {
			this.items = items;
		}

		public KaiFuMessage getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled convertView is reused, so every field of the row, including click listeners,
		 * is set again on each call.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View showAlbumsLineView = convertView;
			if (showAlbumsLineView == null) {
				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				showAlbumsLineView = vi.inflate(R.layout.show_gamemessage, null);
			}
			KaiFuMessage task = items.get(position);

			TextView gamename = (TextView) showAlbumsLineView
					.findViewById(R.id.kf_gamename);
			gamename.setText(task.getGamename());
			TextView kftime = (TextView) showAlbumsLineView
					.findViewById(R.id.kf_kftime);
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("开服时间:");
			Date date = new Date();
			// Multiplying by 1000L makes the product a long, so a seconds value around 1.5 billion
			// does not wrap before becoming milliseconds.
			date.setTime(task.getKftime() * 1000L);
			Date today = new Date();
			// The day is compared with the deprecated Date getters in the device time zone, while
			// the time is formatted in GMT+8.
			if (date.getYear() == today.getYear()
					&& date.getMonth() == today.getMonth()
					&& date.getDate() == today.getDate()) {
				SimpleDateFormat format = new SimpleDateFormat("HH:mm");
				format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
				stringBuilder.append("今日");
				stringBuilder.append(format.format(date));
			} else if (date.getYear() == today.getYear()
					&& date.getMonth() == today.getMonth()
					&& date.getDate() == today.getDate() + 1) {
				SimpleDateFormat format = new SimpleDateFormat("HH:mm");
				format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
				stringBuilder.append("明日");
				stringBuilder.append(format.format(date));
			} else {
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
				stringBuilder.append(format.format(date));
			}

			kftime.setText(stringBuilder.toString());
			TextView interestnum = (TextView) showAlbumsLineView
					.findViewById(R.id.kf_interestnum);
			StringBuilder stringBuilder2 = new StringBuilder();
			stringBuilder2.append(task.getInterestnum());
			stringBuilder2.append("人感兴趣");
			interestnum.setText(stringBuilder2.toString());
			ImageView gameicon = (ImageView) showAlbumsLineView
					.findViewById(R.id.kf_gameicon);
			if (task.getGameicon() != null) {
				gameicon.setImageBitmap(task.getGameicon());
			} else {
				String imagename = Tools.getImageName(task.getPicurl());
				Bitmap tembitmap = Tools.ReadBitmap( imagename);
				if (tembitmap != null) {
					task.setGameicon(tembitmap);
					// Writes the icon back into qianghaolist by position, and only when the index is
					// in range, so nothing is written past its end.
					if(TimeData.getInstance().qianghaolist.size()>position){
					TimeData.getInstance().qianghaolist.get(position).setGameicon(tembitmap);
					}
					gameicon.setImageBitmap(tembitmap);
				}else{
					getBitmap(task.getPicurl(), gameicon);
				}
			}
			ImageView gametype = (ImageView) showAlbumsLineView
					.findViewById(R.id.kf_gametype);
			// A typeid2 of "0" picks the icon from typeid, where 3 and 8 each have their own icon.
			// Any other typeid2 gets the combined icon.
			if("0".equalsIgnoreCase(task.getTypeid2())){
				if(task.getTypeid()==3){
					gametype.setImageResource(R.drawable.icon_pc);
				}else if(task.getTypeid()==8){
					gametype.setImageResource(R.drawable.icon_mobile);
				}
			}else{
				gametype.setImageResource(R.drawable.icon_pcmob);
			}
			
			ImageButton gotogamedes = (ImageButton) showAlbumsLineView
					.findViewById(R.id.gotogamedes);
			// State 0 rows open the detail screen from both the button and the icon. Other rows
			// get empty listeners, which replace any listener left on a recycled row.
			if (task.getState() == 0) {
				gotogamedes.setImageResource(R.drawable.btn_bg);
				gotogamedes.setOnClickListener(new qhButtonListener(task.getId(),
						task.getTitle(),task.getRegurl()));
				gameicon.setOnClickListener(new qhButtonListener(task.getId(),
						task.getTitle(),task.getRegurl()));
			} else {
				// 已结束
				gotogamedes.setImageResource(R.drawable.yjs_btn);

				gotogamedes.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

					}

				});
				gameicon.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

					}

				});
			} 
			
			return showAlbumsLineView;
		}
	}

	/**
	 * Relative paths are prefixed with TimeData.server. The full URL is stored as the view's tag
	 * for AsynImageLoader, which is built with the static handler.
	 */
	public static void getBitmap(String picurl,ImageView imageView) {
		if (!picurl.startsWith("http")) {
			StringBuffer stringb = new StringBuffer();
			stringb.append(TimeData.getInstance().server);
			stringb.append(picurl);
			picurl = stringb.toString();
		}
		imageView.setTag(picurl);
		AsynImageLoader mImageAsynLoader = new AsynImageLoader(handler);
		mImageAsynLoader.loadBitmap(imageView, defaulIcon);
	}

	/**
	 * The current row count serves as the offset, so each pull asks for the rows after those
	 * already held.
	 */
	public void onLoadMore() {
		updateQiangHao(TimeData.getInstance().qianghaolist.size());
	}

	public void onRefresh() {
	}
	
	/**
	 * The adapter wraps TimeData.chlist directly, and pull-to-load and pull-to-refresh are both
	 * off for this tab.
	 */
	public void gotocunhao()
	{
		MobclickAgent.onEvent(this, "goto cunhao!", "pass", 5);
		cunhaoAdapter= new CunHaoAdapter(this, R.layout.show_cunhaomain, TimeData.getInstance().chlist);
		listView = (XListView) findViewById(android.R.id.list);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setAdapter(cunhaoAdapter);
		listView.setXListViewListener(this);
	}
	
	
	
	public void gotoqianghao()
	{
		gameAdapter = new MessageAdapter(this, R.layout.show_gamemessage, tasks);
		listView = (XListView) findViewById(android.R.id.list);
		if(TimeData.getInstance().isqhover)
		{
			listView.setPullLoadEnable(false);
		}else{
			listView.setPullLoadEnable(true);
		}
		listView.setPullRefreshEnable(false);
		listView.setAdapter(gameAdapter);
		listView.setXListViewListener(this);
		listView.returnLastPos(kaifupos);
	}
	


	/**
	 * cunhaotishi is shown only on the saved-code tab. Each switch builds a new adapter on the
	 * same list view.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		TextView tishitv=(TextView)findViewById(R.id.cunhaotishi);
		switch (checkedId) {
		case R.id.quanbu_btn:
			viewstate = 0;
			gotoqianghao();
			tishitv.setVisibility(View.GONE);
			break;
		case R.id.cunhao_btn:
			viewstate = 2;
			gotocunhao();
			tishitv.setVisibility(View.VISIBLE);
			break;

		}
	}
	

	/**
	 * Back is consumed, other keys go on. Back on the list screen sends message 3 to MyFloatView and
	 * closes the activity; back on the detail screen returns to the list.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(currentViewId==R.layout.gameqh){
				MyFloatView.sendHandlerMessage(3);
				finish();
				
			}else if(currentViewId==R.layout.qianghaoinfo){
				setCurrentView(R.layout.gameqh);
				init();
			}
			
		}

		// Back is reported as handled in every case, including on a layout other than the two
		// checked above.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Opens giftaddress in a browser through ACTION_VIEW. A null or empty address does nothing.
	 * The prepare count is reported only when the network is up, but the browser is opened either
	 * way.
	 */
	public class xiazaiListener implements View.OnClickListener {

		String gamename = "";
		String giftaddress = "";

		public xiazaiListener(String name,String giftaddress) {
			this.giftaddress = giftaddress;
			gamename = name;
		}

		public void onClick(View v) {
			MobclickAgent.onEvent(QiangHaoActivity.this, "goto xiazai!", "pass", 5);
			if (giftaddress != null
					&& !"".equalsIgnoreCase(giftaddress)) {
				if (Tools.isNetWork(con)) {
					TimeData.getInstance().androidclient.addPrepareNum(gamename);
				}
				Uri uri = Uri.parse(giftaddress);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		}
	}

	/**
	 * Row adapter for saved codes. Its items are TimeData.chlist itself, so changes made to chlist
	 * elsewhere show after notifyDataSetChanged.
	 */
	public class CunHaoAdapter extends ArrayAdapter<CardNum> {

		private List<CardNum> items;
		private final Context context;
		


		public  CunHaoAdapter(Context context, int textViewResourceId,
				List<CardNum> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.context = context;
		}

	

		public   int getCount() {
			return items.size();
		}

		public   List<CardNum> getItems() {
			return items;
		}

		public   void setItems(List<CardNum> items) {
			this.items = items;
		}

		public   CardNum getItem(int position) {
			return items.get(position);
		}

		public   long getItemId(int position) {
			return position;
		}

		public   View getView(int position, View convertView, ViewGroup parent) {
			View showAlbumsLineView = convertView;
			if (showAlbumsLineView == null) {
				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				showAlbumsLineView = vi.inflate(R.layout.show_cunhaomain, null);
			}
			CardNum task = items.get(position);
			TextView gamename = (TextView) showAlbumsLineView
					.findViewById(R.id.kf_gamename);
			gamename.setText(task.getGamename());
			TextView usehao = (TextView) showAlbumsLineView
					.findViewById(R.id.usehao);
			usehao.setText("激活码："+task.getCardinfo());
			ImageButton fuzhi=(ImageButton)showAlbumsLineView.findViewById(R.id.fuzhi);
			
			fuzhi.setOnClickListener(new CopyClick(task.getCardinfo()));
			ImageButton shanchu=(ImageButton)showAlbumsLineView.findViewById(R.id.shanchu);
			// The row position is captured now. DeleteClick reads chlist at that index when it is
			// clicked, and notifyDataSetChanged rebinds rows with new positions after a removal.
			shanchu.setOnClickListener(new DeleteClick(position));
		
			return showAlbumsLineView;
		}
		
		
	}
	
	/**
	 * Copies the captured code to the clipboard and confirms with a dialog whose button also
	 * clears the two join flags.
	 */
	public class CopyClick implements View.OnClickListener {

		String cardinfo = " "; 

		public CopyClick(String cardinfo) {
			this.cardinfo = cardinfo;
		}
		public void onClick(View v) {
			ClipboardManager clip=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(cardinfo);
			 Dialog dialog = null;
				if (dialog == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(QiangHaoActivity.this);
					
					
					builder.setMessage("复制成功！");
										
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									iscardinfoget = false;
									isanimover = false;
								}
							});
					dialog = builder.create();
					dialog.show();
				}
			
		
		}

	}
	
	
	
	/**
	 * Asks for confirmation and then removes the code at pos, both from the database (by its
	 * cardinfo) and from chlist.
	 */
	public class DeleteClick implements View.OnClickListener {
		int pos;

		public DeleteClick(int index) {
			pos = index;
		}

		public void onClick(View v) {
			Dialog dialog2 = null;
			if (dialog2 == null) {
				AlertDialog.Builder builder2 = new AlertDialog.Builder(
						QiangHaoActivity.this);
				builder2.setMessage("确认删除?");
				builder2.setTitle(TimeData.getInstance().chlist.get(pos).getGamename());

				builder2.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog2,
									int which) {
								mylovedb.deleteCunHao( TimeData.getInstance().chlist.get(pos).getCardinfo());
								// remove is given the element rather than the index, so
								// List.remove(Object) removes the first entry equal to it.
								TimeData.getInstance().chlist.remove(TimeData.getInstance().chlist
										.get(pos));
								cunhaoAdapter.notifyDataSetChanged();
								dialog2.dismiss();
								    
							}
						});
				builder2.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog2,
									int which) {
								dialog2.dismiss();
							}
						});
				dialog2 = builder2.create();
			}
			dialog2.show();
		}

	}
	
	/**
	 * The single-argument constructor leaves id at 0 and the URL null.
	 */
	public class qhButtonListener implements View.OnClickListener {

		private long id;
		private String name;
		private String xiazaiurl;
		public qhButtonListener(long id,String name,String url) {
			this.id = id;
			this.name = name;
			xiazaiurl=url;
		}
		public qhButtonListener(String name) {
			this.name = name;
		}

		public void onClick(View v) {

			if (Tools.isNetWork(con)) {
				// A click is ignored while a request is in flight or when name is empty. Otherwise
				// the interest count is sent, gameinfo is taken from gameinfobyname, and the
				// detail request goes out, answered by message 14.
				if(!TimeData.getInstance().isrequesting && !"".equals(name)){
				TimeData.getInstance().androidclient.addQHInterestNum(id);
				TimeData.getInstance().gameinfo = TimeData.getInstance().gameinfobyname.get(name);
				TimeData.getInstance().androidclient.getQiangHaoInfo(id, name);
				xiazaidis = xiazaiurl;
				// cardinfoid and qhgamename are kept in TimeData because the grab button on the
				// detail screen later sends getCardInfo with this id.
				TimeData.getInstance().cardinfoid = id;
				TimeData.getInstance().qhgamename = name;
				TimeData.getInstance().isrequesting = true;
				loading.setVisibility(View.VISIBLE);
				}
			} else {
				Toast toast = Toast.makeText(con, "请连接网络!",
						Toast.LENGTH_SHORT);
				toast.show();

			}

		}

	}
	
	

}
