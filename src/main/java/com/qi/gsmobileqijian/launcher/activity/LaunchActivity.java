/*
 * Runs the launcher home screen and the device's activation and download flows. onCreate loads
 * category data from system XML, builds ViewPager pages and their cell views, binds each CellInfo
 * to a cell by list index, registers two broadcast receivers, starts UpdateService and asks the
 * server whether the device is already activated. Cell clicks open apps through LauncherModel,
 * except two package names that first need an installed study package and an activation record.
 * Background threads post form requests and report results as Message codes to myHandler, which
 * shows dialogs or starts downloads on the main thread. APK downloads share the static downlist of
 * in-flight URLs and check an MD5 before broadcasting an install.
 */
package com.qi.gsmobileqijian.launcher.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.qi.gsmobileqijian.launcher.LauncherApp;
import com.qi.gsmobileqijian.launcher.LoadApplicationInfo;
import com.qi.gsmobileqijian.launcher.LoadLauncherConfig;
import com.qi.gsmobileqijian.launcher.PreferencesHelper;
import com.qi.gsmobileqijian.launcher.R;
import com.qi.gsmobileqijian.launcher.data.Category;
import com.qi.gsmobileqijian.launcher.data.CellInfo;
import com.qi.gsmobileqijian.launcher.data.CellViews;
import com.qi.gsmobileqijian.launcher.data.Constants;
import com.qi.gsmobileqijian.launcher.data.DownAppInfo;
import com.qi.gsmobileqijian.launcher.data.UpdateInfo;
import com.qi.gsmobileqijian.launcher.model.LauncherModel;
import com.qi.gsmobileqijian.launcher.service.UpdateService;
import com.qi.gsmobileqijian.launcher.util.DownloadAllTask;
import com.qi.gsmobileqijian.launcher.util.HttpHelper;
import com.qi.gsmobileqijian.launcher.util.ImageUtils;
import com.qi.gsmobileqijian.launcher.util.JsonUtils;
import com.qi.gsmobileqijian.launcher.util.LayoutTraverserUtil;
import com.qi.gsmobileqijian.launcher.util.MD5;
import com.qi.gsmobileqijian.launcher.util.NetWorkUtil;
import com.qi.gsmobileqijian.launcher.util.SharedPreUtil;
import com.qi.gsmobileqijian.launcher.util.UmengTools;
import com.qi.gsmobileqijian.launcher.util.Utils;
import com.qi.gsmobileqijian.launcher.view.CellViewTouchListener;
import com.qi.gsmobileqijian.launcher.view.NetCheckDialog;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 主界面
 */
@SuppressLint({ "SimpleDateFormat", "NewApi", "ShowToast" })
public class LaunchActivity extends BaseActivity implements OnClickListener,
		OnPageChangeListener {
	public static final String PREFS_KEY = "com.qi.gsmobileqijian.launcher.util.prefs";
	public static final int TYPE_NURSERY_RHYMES = 0;
	public static final int TYPE_OTHER = 1;
	// Message code for myHandler; msg.obj must be a "name;type" string, which the handler splits
	// and passes to sendapkmonitordata after a 300 ms delay.
	public static final int UPAPK_DATA = 70;
	
	public static final int DOWNLOADAPK = 10;
	// Posted when a connectivity broadcast arrives while connected; myHandler then restarts
	// UpdateService and repeats the server activation query.
	public static final int CHECKLICENSE = 11;
	// Posted by checkLauncher_act when the server answers "num_error"; the handler clears the
	// input field and shows a toast.
	public static final int CHECKLAUNCHER_FAIL = 14;
	// Posted for a "suc_admin" activation answer and also by getLauncherFromServer for any answer
	// other than "0"; the handler dismisses dialogs and launches the study app.
	public static final int CHECKLAUNCHER_SUC = 15;
	// Posted for a "mac_imei_error" answer; handled like CHECKLAUNCHER_FAIL but with a different
	// toast text.
	public static final int CHECKLAUNCHER_MACIMEIFAIL = 16;
	public static int downappsize = 0;
	 
    // FAC_SUC follows a plain "suc" activation, which also writes the local activation record;
    // FAC_SUCED only dismisses open dialogs.
    public static final int FAC_SUC = 62;
    public static final int FAC_ERROR = 60;
    public static final int FAC_OUT_NUM = 63;
    public static final int FAC_SUCED = 64;
    // MYDOWN carries a URL in msg.obj and replaces any running DownloadAllTask with a new one.
    public static final int MYDOWN = 101;
	public static final int MYDOWN_STATUS=102;
	   // Holds at most one DownloadAllTask; it is reset before being replaced and again after the
	   // download-all install intent is sent.
	   DownloadAllTask myTask;
    
	// Static, so every instance shares it; a URL is added before its download starts and removed
	// on success, failure or before a retry, so isdowning can reject a second concurrent download
	// of the same URL.
	public static ArrayList<String> downlist=new ArrayList<String>();//存放正在更新的url
	
	private TextView vip_time,vip_title;
	private Button  btn_act; 

	// Taken from the LauncherApp singleton in onCreate; onClick uses it to open the app a cell
	// stands for.
	private LauncherModel mLauncherModel = null;

	private Handler mHandler = new Handler();
	
	// Used only to timestamp the progress lines logged from the download callbacks.
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
	private CellViewTouchListener mTouchListener = new CellViewTouchListener();

	// Static flag, set to true when the system XML config loads and overwritten from preferences
	// in initViews.
	public static boolean mLiveAppAuthorized = true;
	// The initial 4 is replaced in initViewPager by the number of pages actually built.
	private int mPageCount = 4;
	private final BroadcastReceiver mAppBroadcastReceiver = new AppBroadcastReceiver();
	private final BroadcastReceiver mPackageReceiver = new PackageReceiver();

	private SimpleDateFormat mDateFormat;
	private SimpleDateFormat mWeekdayFormat;
	private boolean bIsShowing = false;
	private DateFormatChangeObserver mDateFormatChangeObserver;

	private ArrayList<Category> mCategoryList = null;
	private ArrayList<CellInfo> mCellInfoList = null;

	// Index of the page in view; onSaveInstanceState stores it so a re-created activity can return
	// to the same page.
	private int mViewPageIndex = 0;

	private String Key_Int = "key_int";
	// -1 means nothing to restore; onWindowFocusChanged applies only values above 0 and then puts
	// it back to -1.
	private int mSaveInt = -1;
	private PreferencesHelper mDBHelper;
	private NetCheckDialog mDialog;
	private LayoutTraverserUtil mLayoutTraverserUtil = null;
	private LayoutInflater inflater = null;
	private LinearLayout.LayoutParams mMatchLayoutParams = null;
	private RelativeLayout.LayoutParams mTopLayoutParams = null;
	
	private boolean mIsFiveLayout = false;
	private boolean mIsFirstWindowFocus = true;
	
	
	// Pattern mixes date letters with literal Chinese year, month and day characters; formatting
	// uses the device's default time zone.
	DateFormat format = new SimpleDateFormat("yyyy年MM月dd日");  
	
	// Formats an epoch millisecond value with the pattern above, so the day shown for the same
	// value can differ between time zones.
	private String transferMilliToTime(long millis) {
		
		String result =format.format(new Date(millis)); 
		return result;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under Key_Int and read back in onCreate into mSaveInt.
		outState.putInt(Key_Int, mViewPageIndex);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager);
		// Called before any other work in onCreate, so it is in effect before the screen is built.
		UmengTools.enableEncrypt(true);
		if (savedInstanceState != null) {
			mSaveInt = savedInstanceState.getInt(Key_Int);
		}
		
		
		// The download helpers write APKs into this directory, so it is created up front when
		// missing.
		File fileRoot = new File(Utils.sdcardPathQQ);
		if (!(fileRoot.exists())) {
			fileRoot.mkdirs();
		}

		mLauncherModel = LauncherApp.getInstance().getModel();
		bIsShowing = true;

		// Order matters: initData fills mCategoryList and mCellInfoList, initViewPager turns
		// categories into pages and cell views, initViews binds data to those views and sets
		// mDBHelper, and setViewListener needs the mCellViews list built by initViewPager.
		setBackground();
		setWeightSum();
		initData();
		initViewPager();
		initViews();
		setViewListener();

		registerAllReceiver();
		startUpdateService();

		// Must come after initViews, because mDBHelper is only assigned there and would still be
		// null before it.
		if (LoadLauncherConfig.loadConfigFromSysXml(this)) {
			mLiveAppAuthorized = true;
			mDBHelper.saveLiveAuthorized(true);
		}
		Utils.log("=====111111111====fromserver");
		// Runs on every create; it returns without a request when offline or when an activation
		// record is already stored.
		getLauncherFromServer();

		
	}
	
	// Linear scan of the shared downlist with String.equals, so only an exact URL match counts as
	// already downloading.
	private boolean isdowning(String url){
		
		  for(String item:downlist){
		      if(item.equals(url))
		      {
		    	  return true;
		      }
		  }
		  return false;
		}
	// Counts consecutive openDownTask attempts; it is reset to 0 when an MD5 check passes or when
	// the limit is hit.
	int model_downsize = 0;
	private void openDownTask(final String url,final String apkname){
		Utils.log("model_downsize = "+model_downsize);
	// Post-increment: calls that see 0, 1 and 2 go on, so three attempts run; the fourth sees 3 >
	// 2, resets the counter to 0 and returns without downloading.
	if(model_downsize++>2){
		model_downsize = 0;
		 return;
	}
	 
	 // A second request for a URL already being fetched is dropped, so retries must remove the URL
	 // from downlist first.
	 if(isdowning(url)){
		 return;
	 }
	 
	 downlist.add(url);
		HttpUtils http = HttpHelper.getHttpUtils();
		
		http.download(url, Utils.sdcardPathQQ+"/"+apkname+".apk", true,true,
				new RequestCallBack<File>() {
			
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {

			   // Removed first so that a retry triggered below is not rejected by isdowning.
			   downlist.remove(url);
			   
			   try {
				   // The expected MD5 comes from the JSON that checkApkDown or checkApkDownHelp
				   // stored under this name before the newdown broadcast.
				   DownAppInfo mydownappInfo = JsonUtils.object(SharedPreUtil.getDownAppInfo(apkname), DownAppInfo.class);
					// A hash mismatch deletes the file and retries through openDownTask, so the
					// attempt counter bounds these retries.
					if(!MD5.checkMd5(mydownappInfo.md5, Utils.sdcardPathQQ+"/"+apkname+".apk")){
					File md5File = new File(Utils.sdcardPathQQ+"/"+apkname+".apk");
					md5File.delete();
					 Utils.log("checkMd5 md5 false retry down");
					 downlist.remove(url);
					 openDownTask(url,apkname); 
					}else{
					Utils.log("checkMd5 md5 true install");
					// A verified file resets the attempt counter and sends newdown_suc, which
					// AppBroadcastReceiver turns into an install prompt for this path.
					model_downsize = 0;
					Intent intent = new Intent();
					intent.setAction("com.ococci.apk.newdown_suc");
					intent.putExtra("path", Utils.sdcardPathQQ+"/"+apkname+".apk");
					sendBroadcast(intent);
					}
					// The launcherprocess broadcast is sent whether or not the hash matched.
					Intent intent = new Intent();
					intent.setAction("com.ococci.launcherprocess");
					sendBroadcast(intent);
			} catch (Throwable e) {
				 Utils.log("444444"+ e.getMessage());
			} 
			
		
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
				// Whole-number percentage, for example current 512 of total 2048 bytes gives 25.
				long currpro = (100*current)/total;
				long totalpro = 100;
				 Utils.log("2222222222 Launcher proccess "+currpro+"/"+totalpro+"time = "+ df.format(System.currentTimeMillis()));
			}
			
			
			@Override
			public void onFailure(HttpException error, String message) {
				
				// A failed download deletes the partial file and retries, again limited by
				// model_downsize.
				File md5File = new File(Utils.sdcardPathQQ+"/"+apkname+".apk");
				md5File.delete();
				downlist.remove(url);//下载终止
				openDownTask(url,apkname);
				Intent intent = new Intent();
				intent.setAction("com.ococci.launcherprocess");
				sendBroadcast(intent);
				
			}
		});
		
	 
	}

	private View space;
	private LinearLayout mainLayout;
	private int mWeightSumBig, mWeightSumSmall;

	// The two sums come from string resources parsed as integers; a nav status of true hides the
	// spacer view and uses the small sum, false shows it and uses the big sum.
	private void setWeightSum() {
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		space = findViewById(R.id.space);
		mWeightSumBig = Integer.valueOf(getResources().getString(
				R.string.sumbig));
		mWeightSumSmall = Integer.valueOf(getResources().getString(
				R.string.sumsmall));
		boolean status = SharedPreUtil.getNavStatus();
		if (status) {
			space.setVisibility(View.GONE);
			mainLayout.setWeightSum(mWeightSumSmall);
		} else {
			space.setVisibility(View.VISIBLE);
			mainLayout.setWeightSum(mWeightSumBig);
		}
	}

	private void setBackground() {
		// Passes 1 to ImageUtils.getBackground; when it returns null the layout keeps the
		// background from XML.
		Drawable background = ImageUtils.getBackground(this, 1);
		if (background != null) {
			findViewById(R.id.main_layout).setBackground(background);
		}
	}

	private void initData() {
		
		
		// Reads the category list; if it is null or empty, default_category.xml under
		// PATH_SYSTEM_ETC is deleted and the list is read once more, and a second empty result
		// returns early, leaving mCellInfoList unchanged (null on first creation).
		mCategoryList = LoadApplicationInfo.loadCellInfoFromSysXml(this);
		if (mCategoryList == null || mCategoryList.size() == 0) {
			
			Utils.log("==来这里了3==");
			File f = new File(Constants.PATH_SYSTEM_ETC + "default_category.xml");
			f.delete();
			mCategoryList = LoadApplicationInfo.loadCellInfoFromSysXml(this);
			if (mCategoryList == null || mCategoryList.size() == 0) {
				return;
			}
			
		}
		
		// The list is reused and cleared when it exists, so an earlier reference to it stays
		// valid.
		if (mCellInfoList == null) {
			mCellInfoList = new ArrayList<CellInfo>();
		} else {
			mCellInfoList.clear();
		}
		// Flattens the cells of all categories in category order; setCellDate pairs the cell at
		// index i with the cell view at index i.
		for (int i = 0; i < mCategoryList.size(); i++) {
			Category category = mCategoryList.get(i);
			if (category != null) {
				mCellInfoList.addAll(category.cellInfoList);
			}
		}
		Utils.log("celllist size = "+mCellInfoList.size());
		// Shared through static fields so other parts of the launcher can read the same cells and
		// the black and white lists.
		LauncherApp.gCellInfoList = mCellInfoList;

		LauncherApp.gBlackList = LoadLauncherConfig.getBlackList(LaunchActivity.this);
		LauncherApp.gWhiteList = LoadLauncherConfig.getWhiteList(LaunchActivity.this);
	}

	
	/**
	 * 初始化ViewPager 的屏幕布局
	 */
	@SuppressLint("InflateParams")
	private void initViewPager() {
		inflater = LayoutInflater.from(this);
		mCellViews = new ArrayList<CellViews>();
		mPageViews = new ArrayList<View>();
		mLayoutTraverserUtil = new LayoutTraverserUtil();
		mMatchLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Null-safe count, so a failed initData yields zero pages instead of an exception.
		int categoryCount = mCategoryList == null ? 0 : mCategoryList.size();
		for (int i = 0; i < categoryCount; i++) {
			Category category = mCategoryList.get(i);
			// Sets the language preference to "zh" once for every category.
			SharedPreUtil.setLanguage("zh");
			if (category != null) {
				// Only types 0 and 2 create a page in addScreenLayout; other types add no page, so
				// page positions can differ from category indices.
				addScreenLayout(category.type, category.cellInfoList.size());
			}
		}
		// Sets up the two page dots before the adapter is attached.
		setDot();
		// Replaces the empty list made above with the cell views collected from every page layout,
		// in the order the pages were added.
		mCellViews = mLayoutTraverserUtil.getCellViewsList();
		// Example: categories of types 0, 1 and 2 give two pages, so mPageCount becomes 2.
		mPageCount = mPageViews.size();
		Utils.log(" mPageCount = "+mPageCount);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(mPagerAdapter);
		// An offscreen limit equal to the page count keeps every page attached, so no page view is
		// removed and added again while swiping.
		mViewPager.setOffscreenPageLimit(mPageCount);
		mViewPager.setOnPageChangeListener(this);
	}

	private int currentItem;
	private List<View> dots;
	
	// Creates exactly two dot views with the first one focused; onPageSelected indexes this list
	// by page position.
	private void setDot() {
		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.dot_1));
		dots.add(findViewById(R.id.dot_2));
		dots.get(0).setBackgroundResource(R.drawable.dot_focused);
	}

	private ArrayList<CellViews> mCellViews;
	private ArrayList<View> mPageViews;
	private ViewPager mViewPager;
	private LinearLayout mFirstScreen, mSecondScreen, 
			mThirdScreen, mFourthScreen, mFifthScreen;

	@SuppressLint("InflateParams")
	private void addScreenLayout(int type, int cellCount) {
		LinearLayout screen_layout = null;
		switch (type) {
		case 0:
			mFirstScreen = (LinearLayout) inflater.inflate(R.layout.activity_launch_screen1, null);
			screen_layout = (LinearLayout) inflater.inflate(
					R.layout.launch_screen4_1, null);
			if (mMatchLayoutParams != null) {
				mFirstScreen.addView(screen_layout, mMatchLayoutParams);
				mLayoutTraverserUtil.addLayout(mFirstScreen);
				mPageViews.add(mFirstScreen);
			}
			break;
		case 2:
				mThirdScreen = (LinearLayout) inflater.inflate(R.layout.launch_screen4_2, null);
				mLayoutTraverserUtil.addLayout(mThirdScreen);
				mPageViews.add(mThirdScreen);
			
			break;
	
		default:
			break;
		}
	}

	private void addTopTextView(String iTypeNameRID, int cellCount, int type) {
	}
	
	/**
	 * 界面初始化工作
	 */
	private void initViews() {
		// IndexOutOfBoundsException and other exceptions are caught separately, so a layout with
		// fewer cell views than cells leads to the config reload path below instead of a crash.
		try {
			vip_time = (TextView)findViewById(R.id.vip_time);
			vip_title = (TextView)findViewById(R.id.vip_title);
			
			if(mCategoryList != null && mCategoryList.size() > 0)
			{
				// The title starts with the first category's headline; onPageSelected changes it
				// when the page changes.
				Category category = mCategoryList.get(0);
				vip_title.setText(category.headline);
			}
			
			// First assignment of mDBHelper; onCreate calls saveLiveAuthorized on it only after
			// this method returns.
			mDBHelper = PreferencesHelper.getInstance(getApplicationContext());
			mDateFormatChangeObserver = new DateFormatChangeObserver();
			// Watches every Settings.System entry, descendants included, so any change rebuilds
			// the date format.
			getContentResolver().registerContentObserver(Settings.System.CONTENT_URI,
					true, mDateFormatChangeObserver);
			setDateFormat();
			setWeekdayFormat();
			// Replaces the static authorization flag with the stored value; onCreate may then set
			// it to true again from the system config.
			mLiveAppAuthorized = mDBHelper.getLiveAuthorized();

			setCellDate();
		} catch (IndexOutOfBoundsException ie) {
			 
			 Utils.log("==来这里了1==");
			File f = new File(Constants.PATH_SYSTEM_ETC + "default_category.xml");
			f.delete();
			mCategoryList = LoadApplicationInfo.loadCellInfoFromSysXml(this);
			uiFresh();
			ie.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			 Utils.log("==来这里了2==");
			 File f = new File(Constants.PATH_SYSTEM_ETC + "default_category.xml");
			 f.delete();
		}
	}

	/**
	 * application information show on mCellViews
	 * 
	 */
	private void setCellDate() {
		// Runs in two passes. The first, only when there are at most 36 cells, hides type 4 cells
		// with INVISIBLE (space kept) and type 3 cells with GONE (space removed). The second tags
		// every cell view with its CellInfo for onClick and shows all other cells. Example: types
		// 1, 4, 3 become VISIBLE, INVISIBLE, GONE. With more than 36 cells, type 3 and 4 views
		// keep the visibility they already had.
		if (mCellInfoList == null || mCellViews == null) {
			return;
		}
		int listCount = mCellInfoList.size();
		if (36 >= listCount) {
			// The first pass walks a shallow copy, which is cleared afterwards without touching
			// the cells.
			ArrayList<CellInfo> cloneList = (ArrayList<CellInfo>) mCellInfoList
					.clone();
			for (int i = 0; i < listCount; i++) {
				CellInfo cellInfo = cloneList.get(i);
				CellViews cellViews = mCellViews.get(i);
				if (cellInfo == null || cellViews == null
						|| cellViews.iLayout == null) {
					continue;
				}
				if (cellInfo.type == 4) {
					cellViews.iLayout.setVisibility(View.INVISIBLE);
				} else if (cellInfo.type == 3) {
					cellViews.iLayout.setVisibility(View.GONE);
				}
			}
			cloneList.clear();
			listCount = mCellInfoList.size();
		}
		for (int i = 0; i < listCount; i++) {
			CellInfo cellInfo = mCellInfoList.get(i);
			// get(i) throws IndexOutOfBoundsException when there are fewer views than cells;
			// initViews catches it.
			CellViews cellViews = mCellViews.get(i);
			if ((cellViews != null) && (cellViews.iLayout != null)) {
				// The tag is what onClick casts back to a CellInfo, so every clickable cell must
				// pass through this step.
				cellViews.iLayout.setTag(cellInfo);
				if (cellInfo == null || (cellInfo.type != 3 && cellInfo.type != 4)) {
					cellViews.iLayout.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	@SuppressLint("ClickableViewAccessibility")
	private void setViewListener() {
		// Each cell layout gets the activity as its click listener and one shared
		// CellViewTouchListener; elements of mCellViews must not be null.
		for (int i = 0; i < mCellViews.size(); i++) {
			CellViews cellViews = mCellViews.get(i);
			if (cellViews.iLayout != null) {
				cellViews.iLayout.setOnClickListener(this);
				cellViews.iLayout.setOnTouchListener(mTouchListener);
			}
		}
	}

	// Also called from the CHECKLICENSE handler case, so the service can receive more than one
	// start request.
	private void startUpdateService() {
		Intent startUpdateIntent = new Intent(this, UpdateService.class);
		startService(startUpdateIntent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// bIsShowing is true only between onResume and onPause (and from onCreate).
		bIsShowing = false;
	};

	@Override
	protected void onResume() {
		super.onResume();
		bIsShowing = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	// Stays true until checkNetWork schedules its one delayed network check.
	private boolean isFirstLaunch = true;
	
	@Override
	protected void onDestroy() {
		if (!isFirstLaunch) {
			isFirstLaunch = true;
		}
		// Both receivers were registered in onCreate; the content observer is unregistered only if
		// initViews created it.
		unregisterAllReceiver();
		if (mDateFormatChangeObserver != null) {
			getContentResolver().unregisterContentObserver(mDateFormatChangeObserver);
		}
		super.onDestroy();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		try {
			// The saved page is applied only on gaining focus, when it is above 0, differs from
			// the current page and is below the pager's child count; example: saved 1 with 2
			// children selects page 1 and clears mSaveInt, so it is applied only once.
			if (hasFocus && (mSaveInt > 0) && (mViewPageIndex != mSaveInt)
					&& (mViewPager != null)
					&& (mSaveInt < mViewPager.getChildCount())) {
				mViewPager.setCurrentItem(mSaveInt);
				mSaveInt = -1;
			}
			if (hasFocus && mIsFirstWindowFocus) {
				mIsFirstWindowFocus = false;
			}
			super.onWindowFocusChanged(hasFocus);
			// Called on every focus change, but checkNetWork acts only while isFirstLaunch is
			// true.
			checkNetWork();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 检测网络状态是否关闭
	 */
	private void checkNetWork() {
		// isFirstLaunch is set to false after scheduling, so each instance schedules the check
		// once.
		if (!isFirstLaunch) {
			return;
		}
		// The delay comes from the launcher config; the dialog appears only if the network is
		// still down when the delay ends.
		int delay = LoadLauncherConfig.loadWifiCheckDelay(this);
		// The Handler is bound to the calling (main) thread, so showNetDialog runs on the UI
		// thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				showNetDialog();
			}
		}, delay);
		isFirstLaunch = false;
	}
	
	/**
	 * show net dialog
	 */
	private void showNetDialog(){
		if(!NetWorkUtil.checkNetWorkStatus(this)){
			try {
				// The dialog is created and shown once; later calls with a non-null mDialog show
				// nothing.
				if (mDialog == null) {
					mDialog = new NetCheckDialog(this);
					mDialog.show();
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 点击应用回调事件
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		// The tag was set in setCellDate; the two package names below start the study flow instead
		// of opening the cell directly.
		CellInfo cellInfo = (CellInfo) (view.getTag());
		
		if(cellInfo.packageName.equals("qichildgenuisstudy") || cellInfo.packageName.equals("com.qi.childvideo"))
		{
            Utils.log(">>>>>111111>>>>>>");
			// With the study package installed, an empty activation record opens the activation
			// dialog; otherwise the download helper package must also be installed, or it is
			// fetched first.
			if(Utils.isPkgInstalled(this, "com.wyt.laucher.studyclassone"))
			{
				 // getDownAppInfo must return a non-null string here; activation or the server
				 // check writes "suc" under this key.
				 String fac_info = SharedPreUtil.getDownAppInfo("gs_mobile_qijian_actcode");
	
			     if(fac_info.length() == 0)
			     {
			        openLauncherDialog();
			     }else{
						if(!Utils.isPkgInstalled(this, "com.wyt.download"))
						{  
							Toast.makeText(LaunchActivity.this, "正在准备学习助手!", Toast.LENGTH_LONG).show();
							// The network request runs on a new thread because these runnables
							// make blocking HTTP calls.
							new Thread(checkApkDownHelp).start();
							
						}
						else{
				
							mLauncherModel.openApp(cellInfo);
						}
			     }
				
			}
			else{
						
				// Without the study package, its registration plugin is fetched when online;
				// offline only a toast is shown.
				if(Utils.checkConnectivity(LaunchActivity.this))
				{
					Toast.makeText(LaunchActivity.this, "正在准备学习宝注册插件!", Toast.LENGTH_LONG).show();
					new Thread(checkApkDown).start();
					
				}else{
					Toast.makeText(LaunchActivity.this, "请连接网络!", Toast.LENGTH_SHORT).show();
				}
			}
			
		}else {
			 Utils.log(">>>>>222222>>>>>>");
			mLauncherModel.openApp(cellInfo);
		}

	}

	 // Asks the server for download info of the helper package. A 200 response whose body is not
	 // "error" is stored as JSON under the serial and announced with a newdown broadcast, whose
	 // receiver branch either installs a matching file or starts a download.
	 Runnable checkApkDownHelp = new Runnable(){
			
			@Override
			public void run() {
					
					final HttpPost post = new HttpPost(Utils.SERVER_APKDOWNSTRING);
					

			         List <NameValuePair>  params = new ArrayList<NameValuePair>();  
			         params.add(new BasicNameValuePair("service_type", "APK_DOWN_NEW"));
			         String para_serial = "wytdownload";
			         params.add(new BasicNameValuePair("para_serial",para_serial));
			      
			         HttpParams httpParameters = new BasicHttpParams();
				    
				    // Socket timeout is 300000 ms, which is five minutes; no connection timeout is
				    // set.
				    HttpConnectionParams.setSoTimeout(httpParameters, 300000);
					
					final HttpClient httpClient = new DefaultHttpClient(httpParameters); 
					try{
						post.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8)); 
					    final HttpResponse response = httpClient.execute(post);
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							String data = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
							// The body is stored under the same serial that the broadcast carries
							// as para_data, so the receiver can read this record back.
							if (!data.equals("error")) {
								//接收成功之后记录在本地 并下发广播启动下载
								SharedPreUtil.setDownAppInfo("wytdownload",data);
								Intent intent = new Intent();
								intent.setAction("com.ococci.apk.newdown");
								intent.putExtra("data", data);
								intent.putExtra("para_data", "wytdownload");
								sendBroadcast(intent);
							} 
						}
						
					}catch(Exception e ){
						e.printStackTrace();
					}

			  }

		};
	
		 // Same request and flow as checkApkDownHelp, but for the study registration plugin's
		 // serial.
		 Runnable checkApkDown = new Runnable(){
				
				@Override
				public void run() {
						
						final HttpPost post = new HttpPost(Utils.SERVER_APKDOWNSTRING);
						

				         List <NameValuePair>  params = new ArrayList<NameValuePair>();  
				         params.add(new BasicNameValuePair("service_type", "APK_DOWN_NEW"));
				         String para_serial = "qichildgenuisstudy";
				         params.add(new BasicNameValuePair("para_serial",para_serial));
				      
				         HttpParams httpParameters = new BasicHttpParams();
					    
					    HttpConnectionParams.setSoTimeout(httpParameters, 300000);
						
						final HttpClient httpClient = new DefaultHttpClient(httpParameters); 
						try{
							post.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8)); 
						    final HttpResponse response = httpClient.execute(post);
							if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
								String data = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
								if (!data.equals("error")) {
									//接收成功之后记录在本地 并下发广播启动下载
									SharedPreUtil.setDownAppInfo("qichildgenuisstudy",data);
									 Intent intent = new Intent(); 
	       					          intent.setAction("com.ococci.apk.newdown");
	       					          intent.putExtra("data",data);
	       					          intent.putExtra("para_data", "qichildgenuisstudy");
	       					          sendBroadcast(intent);
								}
								
							}
							
						}catch(Exception e ){
							e.printStackTrace();
						}

				  }

			};
	

	/** 应用广播 */
	private void registerAllReceiver() {
		// Both receivers are registered here and unregistered together in unregisterAllReceiver,
		// so registration must happen before onDestroy runs.
		registerAppBroadcastReceiver();
		registerPackageBroadcastReceiver();
	}

	private void registerPackageBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// PACKAGE_ADDED intents carry a package: data URI, so the filter needs this scheme to
		// match them.
		intentFilter.addDataScheme("package");
		registerReceiver(mPackageReceiver, intentFilter);
	}

	private void unregisterAllReceiver() {
		unregisterReceiver(mAppBroadcastReceiver);
		unregisterReceiver(mPackageReceiver);
	}

    // Dispatches by action; download and network work is handed to myHandler as Message codes so
    // it runs on the main thread.
    class AppBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.ococci.launcherconfigupdate") ) {
				Utils.log("==== 来这里更新====");
				uiFresh();
			}else if(action.equals("com.ococci.launcherprocess")){

				Message message = new Message();
				message.what = MYDOWN_STATUS;
				myHandler.sendMessage(message);
					
			}else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) && Utils.checkConnectivity(context)) {
				 Message message = new Message();
				 message.what = CHECKLICENSE;
				 myHandler.sendMessage(message);
			}else if (intent.getAction().equals("com.launcher.service.APKONCHECKED")) {
				try {
					String json = SharedPreUtil.getUpdateInfo(); 
					UpdateInfo myupdateinfo = JsonUtils.object(json,UpdateInfo.class);
					if(!MD5.checkMd5(myupdateinfo.md5, Utils.DOWNLOAD_PATH)){
					 todownApk(myupdateinfo.md5,myupdateinfo.url);
					}else{
				        Intent i = new Intent();
				        i.setAction("com.launcher.service.APKDOWNSUC");
				        sendBroadcast(i);
					}
				} catch (Exception e) {
				}
			
		}
			
	  else if (intent.getAction().equals("com.launcher.service.APKDOWNSUC")) 
	  {
				openUpdateDialog();
	  }else if (action.equals("com.ococci.downloadAllapp") ){
				// The URL extra is passed as msg.obj so the MYDOWN case can start a
				// DownloadAllTask with it.
				String url = intent.getExtras().getString("url");
				
				Message message = new Message();
				message.what = MYDOWN;
				message.obj=url;
				myHandler.sendMessage(message);
				
			}else if(action.equals("com.ococci.apk.newdown")){

				try {
					// para_data names the stored record; the APK path is sdcardPathQQ/<type>.apk
					// built from that record's type field.
					String para_data = intent.getExtras().getString("para_data");
					Utils.log("获取到的 == "+SharedPreUtil.getDownAppInfo(para_data));
					String json = SharedPreUtil.getDownAppInfo(para_data);
					final DownAppInfo mydownappinfo = JsonUtils.object(json,DownAppInfo.class);
					if(!MD5.checkMd5(mydownappinfo.md5, Utils.sdcardPathQQ+"/"+mydownappinfo.type+".apk")){
						Utils.log("new checkMd5 md5 false");
					    Message message = new Message();
						message.what = 20000;
						// msg.obj is "<url>;<type>", and the 20000 case splits it on ';', so the
						// URL itself must not contain a semicolon.
						message.obj= mydownappinfo.url+";"+mydownappinfo.type;
						myHandler.sendMessage(message);
						
					}else{
						Utils.log("new checkMd5 md5 true");
						Intent i = new Intent(Intent.ACTION_VIEW);
					    // A matching file is installed directly through ACTION_VIEW with the APK
					    // MIME type.
					    i.setDataAndType(Uri.parse("file://"+Utils.sdcardPathQQ+"/"+mydownappinfo.type+".apk"), "application/vnd.android.package-archive");
					    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    startActivity(i);
					}
					
				} catch (Exception e) {
					 e.printStackTrace();
					 Utils.log("error = "+ e.getMessage());
				}
				
			}else if(intent.getAction().equals("com.ococci.apk.newdown_suc")){

				// The path extra is set by openDownTask after its MD5 check passed.
				String path = intent.getExtras().getString("path");
					Intent i = new Intent(Intent.ACTION_VIEW);
				    i.setDataAndType(Uri.parse("file://"+path), "application/vnd.android.package-archive");
				    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    startActivity(i);
				
			}else if(intent.getAction().equals("com.ococci.downloadAllapp_succ")){

				
				Intent i = new Intent(Intent.ACTION_VIEW);
			    i.setDataAndType(Uri.parse("file://"+Utils.DOWNLOADALL_PATH), "application/vnd.android.package-archive");
			    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    startActivity(i);
			    
			    // The download-all task is reset only when getRunningStatus() returns 1.
			    if(myTask!=null && myTask.getRunningStatus()==1){
					 
					myTask.reset();
					
				}
			     
					

			}  

		}
    }


	// Listens for the update, download, install and config-update actions handled in
	// AppBroadcastReceiver, plus connectivity changes.
	private void registerAppBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.launcher.service.APKDOWNSUC");//更新包下载完成
		intentFilter.addAction("com.launcher.service.APKONCHECKED");//从服务端获取到更新信息
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//网络状态发生改变
		intentFilter.addAction("com.ococci.downloadAllapp");//下载全量包
		intentFilter.addAction("com.ococci.apk.newdown");
		intentFilter.addAction("com.ococci.apk.newdown_suc");
		intentFilter.addAction("com.ococci.downloadAllapp_succ");
		intentFilter.addAction("com.ococci.launcherconfigupdate");
		// Only this app, the system and apps signed with its key may send these.
		registerReceiver(mAppBroadcastReceiver, intentFilter,
				"com.qi.gsmobileqijian.launcher.permission.BROADCAST", null);
	}

	

	/**
	 * 上报应用监控数据
	 * @param apk_name
	 * @param type
	 */
	
	private void sendapkmonitordata(final String apk_name,final String type) {
     	
     	// Waits a random 1 to 10 seconds before posting; for example nextInt returning 4 gives
     	// number 5 and a 5000 ms sleep.
     	Thread send = new Thread(new Runnable() {
     	
     		public void run() {
				Random rand =  new Random();
				int number = rand.nextInt(10) +1; // 生成一个随机数从1-10
				long l = number*1000;
				try {
					Thread.sleep(l);
				} 
				catch (InterruptedException e1)
				{
					e1.printStackTrace();
				}
     			final HttpPost post = new HttpPost(Utils.SERVER_URL_USE_DOMAIN);
     	    	
     	    	List <NameValuePair>  params=new ArrayList<NameValuePair>();  
     	    	params.add(new BasicNameValuePair("service_type", "APK_MONITOR"));
     	    	// Fields are sent as key=value pairs joined by ';' in a single para_serial
     	    	// parameter.
     	    	String para_serial = "device_name="+Utils.getDeviceNameForConfigSystem()+";apk_name="+apk_name+";type="+type+";rcid=gs_mobile_qijian_actcode";
     	       
     	    	params.add(new BasicNameValuePair("para_serial",para_serial ));
 		       
					 HttpParams httpParameters = new BasicHttpParams();
					    
					    HttpConnectionParams.setSoTimeout(httpParameters, 300000);
						
						HttpClient httpClient = new DefaultHttpClient(httpParameters); 
						try {
							post.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8)); 
						    final HttpResponse response = httpClient.execute(post);
							// Only a non-200 status is logged; the response body is not read.
							if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
								 Utils.log("sendapkmonitordata 1: response status:  "
												+ response.getStatusLine().getStatusCode());
							}
						} catch (Exception e) {
							e.printStackTrace();
							Utils.log("sendapkmonitordata Exception ERROR_UNKNOWN" +e.getMessage());
						}
 			}

 		});

 		send.start();
     }
	

	
	//下载应用
	private void todownAllApk(final String md5 , final String url, final String type){

		
	    File myfile = new File(Utils.sdcardPathQQ+"/"+type+".apk");
        myfile.delete();//每次正常更新将原更新包删除
	    
		HttpUtils http = HttpHelper.getHttpUtils();
		
		http.download(url, Utils.sdcardPathQQ+"/"+type+".apk", true,true,
				new RequestCallBack<File>() {
			
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {

				
				if(MD5.checkMd5(md5, Utils.sdcardPathQQ+"/"+type+".apk"))
				{
	
				}else{
					todownAllApk(md5 , url, type);
				}
				
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
				long currpro = (100*current)/total;
				long totalpro = 100;
				 Utils.log("应用升级进度 proccess "+currpro+"/"+totalpro+"time = "+ df.format(System.currentTimeMillis()));
			}
			
			 
			@Override
			public void onFailure(HttpException error, String message) {
				
			}
		});
	}
	
	int downsize = 0;
	//apk downloading
	private void todownApk(final String md5 , final String url){
	
		if((downsize++)>1){
			downsize = 0;
			 return;
		}
	    // A file already matching the MD5 skips the download and goes straight to the APKDOWNSUC
	    // broadcast.
	    boolean flag = MD5.checkMd5(md5, Utils.DOWNLOAD_PATH);
	    if(flag){
	    	Utils.log("====1==== 文件已存在 可以开始更新 is exists");
	        Intent i = new Intent();
	        i.setAction("com.launcher.service.APKDOWNSUC");
	        sendBroadcast(i);
        	return;
	    }
		
	    if(isdowning(url)){
	    	 Utils.log("launcher 更新线程 已存在 url = "+url);
	    	 return;
	    }
	    downlist.add(url);
	    
	    // The old file is deleted first, so the download starts from nothing instead of resuming
	    // over stale content.
	    File myfile = new File(Utils.DOWNLOAD_PATH);
        myfile.delete();//每次正常更新将原更新包删除
	    
		HttpUtils http = HttpHelper.getHttpUtils();
		
		http.download(url, Utils.DOWNLOAD_PATH, true,true,
				new RequestCallBack<File>() {
			
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
       
				
				// Success with a matching hash resets the attempt counter and broadcasts
				// APKDOWNSUC, which opens the update dialog.
				if(MD5.checkMd5(md5, Utils.DOWNLOAD_PATH))
				{
					downlist.remove(url);
					 downsize = 0;
					 Utils.log("文件下载完成 删除下载线程 = "+url);
					Intent i = new Intent();
					i.setAction("com.launcher.service.APKDOWNSUC");
				    sendBroadcast(i);
					
				}else{
					Utils.log( " ====2====网络下载完成，但是文件不存在 可以开始更新 is exists");
					downlist.remove(url);
					todownApk(md5 ,url);
				}
				
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
				long currpro = (100*current)/total;
				long totalpro = 100;
				 Utils.log("应用升级进度 proccess "+currpro+"/"+totalpro+"time = "+ df.format(System.currentTimeMillis()));
			}
			
			 
			@Override
			public void onFailure(HttpException error, String message) {
				Utils.log("下载文件 失败 onFailure == "+message);
				// Failure only frees the URL in downlist; a later APKONCHECKED broadcast can start
				// the download again.
				downlist.remove(url);
			}
		});
	}
	
	private void uiFresh() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
			}
		});
	}


	// Splits on ';' into pairs and each pair on the two-character "==", for example "a==1;b==2"
	// gives {a=1, b=2}; a later duplicate key overwrites an earlier one, and a pair with no "=="
	// throws ArrayIndexOutOfBoundsException.
	public HashMap<String, String> parseParameter(String para){
		HashMap<String, String> paraMap = new HashMap<String, String>();
		String[] pairs = para.split(";");
		for(int i =0; i < pairs.length;i++){
			String[] kv = pairs[i].split("==");
			paraMap.put(kv[0], kv[1]);
		}
		return paraMap;
	}
	
	// Strips the "package:" prefix from the data URI; when the study package is installed, the
	// study app is launched at once.
	class PackageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String data = intent.getDataString().replace("package:", "");
			Utils.log("===========data = "+data);
			if (action.equals(Intent.ACTION_PACKAGE_ADDED) && "com.wyt.laucher.studyclassone".equals(data) ) {
				
				setGsData();
				
			} 
		}
	}

	class DateFormatChangeObserver extends ContentObserver {
		
		/**
		 * The Handler is made on the constructing thread (the main thread via initViews), so
		 * onChange runs there.
		 */
		public DateFormatChangeObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			setDateFormat();
		}
	}
	
	// The month and day resource texts are inserted unquoted into the pattern, so ASCII letters in
	// them would be read as pattern letters.
	private void setDateFormat() {
		String pattern = "MM"
				+ getResources().getString(R.string.month)
				+ "dd"
				+ getResources().getString(R.string.day);
		mDateFormat = new SimpleDateFormat(pattern);
	}

	private void setWeekdayFormat() {
		// "EEEE" gives the full weekday name in the default locale.
		mWeekdayFormat = new SimpleDateFormat("EEEE");
	}
	
	private int oldPosition=0;
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The title is taken from the category at the page position, so it assumes page index and
		// category index match.
		highlightCurDot(mViewPageIndex, position);
		mViewPageIndex = position;
		// Swaps focus between dots using the last selected position; the list holds two dots.
		dots.get(oldPosition).setBackgroundResource(R.drawable.dot_mynormal);
		dots.get(position).setBackgroundResource(R.drawable.dot_focused);
		oldPosition = position;
		currentItem = position;
	}

	private void highlightCurDot(int oldItem, int newItem) {
		if (mCategoryList == null || (mCategoryList.size() <= 0)) {
			return;
		}
		vip_title.setText(mCategoryList.get(newItem).headline);
	}

	// Serves the prebuilt views in mPageViews, which are added and removed but never recreated;
	// POSITION_NONE makes the pager drop and re-add every page on a data change.
	private PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the page view itself, as instantiateItem returns it.
			return view == object;
		}

		@Override
		public int getCount() {
			return mPageViews.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mPageViews.get(position));
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mPageViews.get(position));
			return mPageViews.get(position);
		}
	};
	
	int width = 0;  
	int height = 0;

	  // Sends the typed code with MAC and IMEI. "suc" stores the activation record and posts
	  // FAC_SUC, "num_error" and "mac_imei_error" post their failure codes, and "suc_admin" posts
	  // CHECKLAUNCHER_SUC without storing a record; any other answer, a non-200 status or an
	  // exception posts nothing.
	  Runnable checkLauncher_act =new Runnable(){

			@Override
		public void run() {
					final HttpPost post = new HttpPost(Utils.SERVER_LAUNCHER_ACT);
					
					 List <NameValuePair>  params=new ArrayList<NameValuePair>();
					 params.add(new BasicNameValuePair("service_type", "LAUNCHER_ACT"));
				     // mTextView is read on this background thread; it exists only after
				     // openLauncherDialog has run.
				     String number = mTextView.getText().toString();
					 String para_serial = "type=gs_mobile_qijian_actcode";
					 para_serial = para_serial + ";act_num="+number+";mac="+Utils.getMacAddress();
					 String imei =  Utils.getDeviceIMEI(LaunchActivity.this);
					 if (imei != null) {
						 para_serial = para_serial+";imei="+imei;
					 } else {
						 // With no IMEI available, a fixed digit string is sent in its place.
						 para_serial = para_serial+";imei="+ "1234567890";
					}
					
				   params.add(new BasicNameValuePair("para_serial",para_serial));
					 
					
					 HttpParams httpParameters = new BasicHttpParams();
					    
					    HttpConnectionParams.setSoTimeout(httpParameters, 300000);
						
						HttpClient httpClient = new DefaultHttpClient(httpParameters); 
						try{
							post.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8)); 
						    HttpResponse response = httpClient.execute(post);
							if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
								String data = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
								if(data.equals("suc")){
								  	 SharedPreUtil.setDownAppInfo("gs_mobile_qijian_actcode","suc");
									 Message message = new Message();
									 message.what = FAC_SUC;
		                             myHandler.sendMessage(message);
								}else if(data.equals("num_error")){
			                    	 Message message = new Message();
									 message.what = CHECKLAUNCHER_FAIL;
		                             myHandler.sendMessage(message);
			                     }else if(data.equals("mac_imei_error")){
			                    	 Message message = new Message();
									 message.what = CHECKLAUNCHER_MACIMEIFAIL;
		                             myHandler.sendMessage(message);
			                     }else if (data.equals("suc_admin")) {
									 Message message = new Message();
									 message.what = CHECKLAUNCHER_SUC;
		                             myHandler.sendMessage(message);
								}
							}
							
						}catch(Exception e ){
						}
			  }

		};
		  
	// Appends a key's tag to the input, for example "12" plus tag "3" gives "123".
	private void inputNumber(String tag) {
		String number = mTextView.getText().toString() + tag;
		mTextView.setText(number);
	}

	
   // Created on the main thread during field setup, so every case below runs on the UI thread.
   Handler myHandler = new Handler() { 
		 
		 public void handleMessage(Message msg) { 
		   switch (msg.what) { 
			   
			 case FAC_SUC:
				 
				 if(dialog!=null)
				   {
					   dialog.dismiss();
				   }
				  if(dialog_pro!=null){
					   dialog_pro.dismiss(); 
				  }
				  // The success dialog is built only once; later FAC_SUC messages dismiss the open
				  // dialogs but show nothing new.
				  if(dialog62==null)
				  {
					  
				    // Starts the study app before showing the success dialog.
				    setGsData();
								
			        dialog62 = new Dialog(LaunchActivity.this,
					   R.style.CustomDialog);
			        dialog62.setContentView(R.layout.launcher_about_shiyong);
			        TextView t62 = (TextView)dialog62
			    			.findViewById(R.id.tv_title_shiyong);
			    	t62.setText  (Html.fromHtml("激活成功,欢迎使用!"));
					Button btn62 = (Button) dialog62
							.findViewById(R.id.btn_about_finish_shiyong);
					btn62.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog62.dismiss();
						}
					});
					dialog62.show();
				  }
			   break;
			   
			   case FAC_SUCED:
				 
				 if(dialog!=null)
				   {
					   dialog.dismiss();
				   }
				  if(dialog_pro!=null){
					   dialog_pro.dismiss(); 
				  }
				  if(dialog62!=null)
				  {

				  }
				 
				   
			   break;
			   
             case MYDOWN:
            	
            	// The previous task is reset before a new one takes its place, so only the latest
            	// URL is downloaded.
            	if(myTask!=null){
            		myTask.reset();
            	}
            	
				myTask = new DownloadAllTask(LaunchActivity.this,myHandler,(String)msg.obj,null);
				myTask.start();
				
				break;

			 case UPAPK_DATA:
				 
				 
				 // The lambda keeps this array, so the split result is used 300 ms later on the
				 // main thread.
				 String[] apkNameAndType = ((String)msg.obj).split(";");
				
				 Handler handler = new Handler(); 
				    //延迟执行 
				    handler.postDelayed(new Runnable() { 
				        public void run() { 
                       
				        	sendapkmonitordata(apkNameAndType[0], apkNameAndType[1]);
				        } 
				    }, 300); 
				 
				   
				   
				 break;  
				 
			   case CHECKLICENSE:
				   
				   startUpdateService();
			        Utils.log("=====222====fromserver");
					getLauncherFromServer();
			
			   break;

	             case CHECKLAUNCHER_SUC:
 				 if(dialog!=null)
				   {
					   dialog.dismiss();
				   }
				  if(dialog_pro!=null){
					   dialog_pro.dismiss(); 
				  }
				
				// Unlike FAC_SUC, no success dialog is shown; the study app is launched directly.
				setGsData();
				   
			   break;
				   
        	 case CHECKLAUNCHER_FAIL:
        		 
        		 if(mTextView!=null){
        			 mTextView.setText("");
        		 }
        		 
			     // A duration of 0 equals Toast.LENGTH_SHORT.
			     Toast.makeText(LaunchActivity.this,getResources().getString(R.string.input_launcher_error), 0).show();
				   
			   break;

        	 case CHECKLAUNCHER_MACIMEIFAIL:
        		 
        		 if(mTextView!=null){
        			 mTextView.setText("");//输入框清空
        		 }
        		
			     Toast.makeText(LaunchActivity.this,getResources().getString(R.string.input_launcher_used), 0).show();
				   
			   break;

			// Sleeps 500 ms on the main thread, then splits "<url>;<type>" into openDownTask's
			// arguments; any exception is swallowed.
			case 20000:
		         
				try {
	            	
					Thread.sleep(500);
					
				    String urlAndType = (String) msg.obj;
				    openDownTask(urlAndType.split(";")[0], urlAndType.split(";")[1]);
					
				} catch (Exception e) {
				}
			
			  break;			

			default:
				break;
		   }
		  } 
		    
		 };  
		 
		  
		 
		  // Consumes the first press of Back so the dialog stays open; repeated presses and other
		  // keys return false and are handled normally.
		  DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() 
			 {
			     @Override
			     public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) 
			     {
			              if(keyCode ==  KeyEvent.KEYCODE_BACK&&event.getRepeatCount() == 0)
			              {
                               
			                 return true;
			              }
			           return false;
			     }
			 };

    
	 // The activation dialog; openLauncherDialog dismisses and replaces it, and the success
	 // handlers dismiss it.
	 Dialog dialog = null;
	 Dialog dialog_pro = null;
	 //激活成功对话框
     Dialog dialog62 = null;
     // Input field of the activation dialog; it is null until openLauncherDialog runs.
     private EditText mTextView;
     
     OnClickListener myOnclick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			// btn_act checks the typed code: empty and 1 to 5 characters each show a toast, 6 or
			// more start checkLauncher_act, so "12345" is rejected and "123456" is sent. Unmatched
			// ids append the view's tag as a digit.
			switch (v.getId()) {
			
			case R.id.btn_act :
					//需要检查网络是否可用
		            if(Utils.checkConnectivity(LaunchActivity.this))
		            {
		            	String aaa = mTextView.getText().toString();
		            	
		            	if(aaa.length()==0)
		            	{
		            		Toast.makeText(LaunchActivity.this,getResources().getString(R.string.input_launcher_null), 0).show();
		            		break;
		            		
		            	}else if(aaa.length()<6 && aaa.length()>0)
		            	{
		            		Toast.makeText(LaunchActivity.this,getResources().getString(R.string.input_launcher_8act), 0).show();
		            		break;
		            	}
		            	
		            	new Thread(checkLauncher_act).start();
		            	
		            }else{
		            	Toast.makeText(LaunchActivity.this,getResources().getString(R.string.input_launcher_wifi), 0).show();
		                
		            }
				         
			       break;

			case R.id.btn_fatgolauncher:
				// Tries the stock launcher package first and launcher3 second; with neither
				// installed the click does nothing.
				if (Utils.isPkgInstalled(LaunchActivity.this, "com.android.launcher")) {
					ComponentName componentName = new ComponentName("com.android.launcher",
							"com.android.launcher2.Launcher");
					Intent intent = new Intent();
					intent.setComponent(componentName);
					startActivity(intent);
				} else if (Utils.isPkgInstalled(LaunchActivity.this, "com.android.launcher3")) {
					ComponentName componentName = new ComponentName("com.android.launcher3",
							"com.android.launcher3.Launcher");
					Intent intent = new Intent();
					intent.setComponent(componentName);
					startActivity(intent);
				}
				break;

			case R.id.btn_facAct:
				if (Utils.checkConnectivity(LaunchActivity.this)) {
					openLauncherDialog();
				} else {
					Toast.makeText(LaunchActivity.this,getResources().getString(R.string.input_launcher_wifi), 0).show();
				}
				break;

			case R.id.btn_fac_act:
				break;

			default:
				//数字按键输入
				inputNumber((String) v.getTag());
				break;
			}
			
		}
     };
     
     
	public void openDialog() {

		// This local dialog shadows the field, so the activation dialog field is left untouched;
		// it cannot be cancelled by touch outside or Back.
		Dialog dialog = new Dialog(this, R.style.CustomDialog);
		dialog.setContentView(R.layout.launcher_fail);
		
		dialog.setOnKeyListener(keylistener);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
        dialog.show();
		
	}

	public void openLauncherDialog() {
		
		// Any earlier activation dialog is dismissed so only one stays open and mTextView points
		// at the current input.
		if (dialog != null) {
			dialog.dismiss();
		}
		
		dialog = new Dialog(this, R.style.CustomDialog);
		dialog.setContentView(R.layout.launcher_act);
	    mTextView = (EditText) dialog.findViewById(R.id.tv_show);
	    
	    btn_act = (Button) dialog.findViewById(R.id.btn_act);
		btn_act.setOnClickListener(myOnclick);
	    
		dialog.show();
	}


	public void openUpdateDialog() {

		// The install button dismisses the dialog and opens the APK at DOWNLOAD_PATH; cancel only
		// dismisses it.
		final Dialog updateDialog = new Dialog(this, R.style.CustomDialog);
		updateDialog.setContentView(R.layout.launcher_update);
		Button btn_finish = (Button) updateDialog
				.findViewById(R.id.btn_about_finish);
		btn_finish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				updateDialog.dismiss();

				// 安装 APK程序
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse("file://" + Utils.DOWNLOAD_PATH),
						"application/vnd.android.package-archive");
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});
		Button btn_cancel = (Button) updateDialog
				.findViewById(R.id.btn_about_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateDialog.dismiss();
			}
		});
		updateDialog.show();

	}


	// Launches the study app's main activity with versionType 2; if the activity cannot be
	// started, the exception is printed and nothing else happens.
	public void setGsData(){

        try {
        	Intent intent = new Intent("android.intent.action.MAIN");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory("android.intent.category.LAUNCHER");

			intent.putExtra("versionType", 2);
			ComponentName cn = new ComponentName(
					"com.wyt.laucher.studyclassone",
					"com.wyt.cl.MainActivity");
			intent.setComponent(cn);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}  
	
	}

	public void onBtnOpen(View view) {

		// Opens QiActivity with type "genius_problem" only when online; onBtnKeben does the same
		// with "genius_keben".
		if (Utils.checkConnectivity(this)) {
			ComponentName componentName = new ComponentName(
					"com.qi.gsmobileqijian.launcher",
					"com.qi.gsmobileqijian.launcher.util.QiActivity");
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("type", "genius_problem");
			intent.setComponent(componentName);
			startActivity(intent);
		} else {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
		}
	}

	public void onBtnKeben(View view) {
		if (Utils.checkConnectivity(this)) {
			ComponentName componentName = new ComponentName(
					"com.qi.gsmobileqijian.launcher",
					"com.qi.gsmobileqijian.launcher.util.QiActivity");
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("type", "genius_keben");
			intent.setComponent(componentName);
			startActivity(intent);
		} else {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	 // Queries activation only when connected and no activation record is stored; the thread waits
	 // one second, posts MAC and IMEI, and any body other than "0" stores "suc" and posts
	 // CHECKLAUNCHER_SUC.
	 private void getLauncherFromServer(){
		 if(Utils.checkConnectivity(this)){
			 
		     String fac_info = SharedPreUtil.getDownAppInfo("gs_mobile_qijian_actcode");
	
		     if(fac_info.length() != 0)
		     {
		     }else{
		     
		     new  Thread() {
					public void run() {
						 
						
			        	 
						// wait needs the monitor of the Thread object it is called on, so it is
						// held here; wait(1000) gives a delay of up to one second.
						synchronized (this) {
							try {
								this.wait(1000);
							
							    final HttpPost post = new HttpPost(Utils.SERVER_LAUNCHER_ACT);
								
								List <NameValuePair>  params=new ArrayList<NameValuePair>();
								 params.add(new BasicNameValuePair("service_type", "LAUNCHER_ACT_SERVER"));
							     String para_serial = "type=gs_mobile_qijian_actcode";
								 para_serial = para_serial + ";mac="+Utils.getMacAddress();
								 String imei =  Utils.getDeviceIMEI(LaunchActivity.this);
								 if (imei != null) {
									 para_serial = para_serial+";imei="+imei;
								 } else {
									 para_serial = para_serial+";imei="+ "1234567890";
								}
								
							   params.add(new BasicNameValuePair("para_serial",para_serial));
								 
								 HttpParams httpParameters = new BasicHttpParams();
							    
							    HttpConnectionParams.setSoTimeout(httpParameters, 300000);
								
								HttpClient httpClient = new DefaultHttpClient(httpParameters); 
								try{
								    post.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8)); 
								    HttpResponse response = httpClient.execute(post);
									if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
										String data = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
										Utils.log("launcher from server data = "+data);
										if(!data.equals("0")){
										  	 SharedPreUtil.setDownAppInfo("gs_mobile_qijian_actcode","suc");
											 Message message = new Message();
											 message.what = CHECKLAUNCHER_SUC;
				                             myHandler.sendMessage(message);
										 
										}
										
									}
									
								}catch(Exception e ){
								}
							} catch (Exception e) {
								 
							}
						
						}
					};
		       }.start();
			}
		 }

	 }

}
