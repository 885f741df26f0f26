/*
 * Builds the launcher's app lists from two sources. One is a category XML, read from the system
 * etc directory or else from the bundled asset, which becomes categories of cells sorted by
 * position. The other is the installed package list, filtered by the white and black lists held in
 * LauncherApp. Local cells come from the bundled asset alone. Failures are logged or printed and
 * never thrown, so callers get null, partial or empty lists instead.
 */
package com.qi.gsmobileqijian.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Xml;

import com.qi.gsmobileqijian.launcher.data.ApplicationInfo;
import com.qi.gsmobileqijian.launcher.data.Category;
import com.qi.gsmobileqijian.launcher.data.CellInfo;
import com.qi.gsmobileqijian.launcher.data.Constants;
import com.qi.gsmobileqijian.launcher.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class LoadApplicationInfo {
	
    /**
     * Shared formatter used only to timestamp the start and end log lines of
     * getAllApplicationInfo.
     */
    public static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");//设置日期格式


    /**
     * Prefers the system copy of default_category.xml and falls back to the bundled asset when
     * that file is absent or cannot be opened. Returns null if both fail, and the caller owns and
     * must close the stream.
     */
    private static InputStream getCategoryXML(Context context) {
		InputStream sysInputStream = null;
		File xmlFile = new File(Constants.PATH_SYSTEM_ETC
				+ "default_category.xml");
		if (xmlFile.exists()){
			try {
				sysInputStream = new FileInputStream(xmlFile);
			} catch (Exception e) {
				Utils.log("open file err!");
				try {
					sysInputStream = context
							.getResources()
							.getAssets()
							.open("default_category.xml");
				} catch (Exception e1) {
					Utils.log("open file err!");
				}
			}
		}
		
		else {
			try {
				sysInputStream = context
						.getResources()
						.getAssets()
						.open("default_category.xml");

			} catch (Exception e1) {
				Utils.log("open file err!");
			}
		}
		return sysInputStream;
	}
    
    /**
     * Walks pull-parser events. A category start tag begins a new cell list, and each application
     * tag is added to the list currently open. Any exception ends the walk early and keeps what
     * was built so far unless the asset fallback below replaces it.
     */
    private static ArrayList<Category> parse(Context context,InputStream is){
		ArrayList<Category> categoryList = new ArrayList<Category>();
		try {
			ArrayList<CellInfo> cellInfoList = null;
			Category category = null;
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int event_type = parser.getEventType();
			while (event_type != XmlPullParser.END_DOCUMENT) {
				switch (event_type) {
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					if (parser.getName().equals("category")) {
						cellInfoList = new ArrayList<CellInfo>();
						category = new Category();
						category.headline = parser.getAttributeValue(null,
								"headline");
						category.enHeadlineString = parser.getAttributeValue(
								null, "enheadline");
						String strPosition = parser.getAttributeValue(null,
								"position");
						// Position and type are set only when the attribute is non-empty;
						// otherwise the Category defaults stay. A non-numeric value throws here
						// and goes to the catch below.
						if (strPosition != null && !strPosition.equals("")) {
							category.position = Integer.valueOf(strPosition);
						}
						String strType = parser
								.getAttributeValue(null, "type");
						if (strType != null && !strType.equals("")) {
							category.type = Integer.valueOf(strType);
						}
					}
					
					if (parser.getName().equals("application")) {

						CellInfo cellInfo = new CellInfo();
						cellInfo.title = parser.getAttributeValue(null, "title");
						cellInfo.enTitleString = parser.getAttributeValue(null,
								"enTitle");
						if (category != null) {
							// The cell inherits its category's type, while mtype comes from the
							// application's own type attribute and is 0 when it is missing or
							// empty.
							cellInfo.type = category.type;
						}
						cellInfo.packageName = parser.getAttributeValue(null, "packageName");
						cellInfo.className = parser.getAttributeValue(null, "className");
						String mtype = parser.getAttributeValue(null, "type");
						if (mtype != null 
								&& !mtype.equals("")) {
							cellInfo.mtype = Integer.valueOf(mtype);
						}
						else {
							cellInfo.mtype = 0;
						}
						cellInfo.icon = parser.getAttributeValue(null, "icon");
						// The literal "@null" in the XML means no icon, so the field is cleared
						// rather than kept as text.
						if ("@null".equals(cellInfo.icon)){
							cellInfo.icon = null;
						}
						cellInfo.illustration = parser.getAttributeValue(null, "illustration");
						cellInfo.backgroundPic = parser.getAttributeValue(null,"backgroundPic");
						cellInfo.backgroundColour = parser.getAttributeValue(null, "backgroundColour");
						cellInfo.portrait = parser.getAttributeValue(null, "portrait");

	
						// Application tags that appear before any category start are dropped,
						// because no list exists yet.
						if (cellInfoList != null) {
							cellInfoList.add(cellInfo);
						}
					}
					
					break;

				case XmlPullParser.END_TAG:
					if (parser.getName().equals("category")) {
						// Only categories with at least one application are kept; an empty
						// category tag is silently skipped.
						if (cellInfoList != null && cellInfoList.size()>0 && category != null && categoryList != null) {
							category.cellInfoList = cellInfoList;
							categoryList.add(category);
						}
					}
					break;
				}
				event_type = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utils.log("aaaaa == "+e.getMessage());
			// When the system file fails, the partly built list is replaced by a parse of the
			// bundled asset. If the asset itself fails or cannot be opened, the partial list is
			// returned.
			if (is instanceof FileInputStream) {
				try {
					InputStream asInputStream = context
							.getResources()
							.getAssets()
							.open("default_category.xml");
					// The recursive call closes the asset stream in its own finally, and because
					// that stream is not a FileInputStream it cannot recurse again.
					categoryList = parse(context,asInputStream);
				} catch (Exception e1) {
					Utils.log("open file err!");
				}
			}
		} finally {
			try {
				// Closes the caller's stream on every path, including after the asset fallback.
				is.close();
			} catch (Exception e) {
			}
		}
		return categoryList;
	}
    
    /**
     * Returns null when no XML stream could be opened, otherwise the parsed categories in
     * ascending position order. Collections.sort is stable, so equal positions keep file order:
     * positions 3, 1, 1 become 1, 1, 3 with the two 1s unchanged.
     */
    public static ArrayList<Category> loadCellInfoFromSysXml(Context context) {
		ArrayList<Category> categoryList = null;
		InputStream asInputStream = getCategoryXML(context);
		
		if (asInputStream != null ){
			categoryList = parse(context,asInputStream);
		}
		
		if (categoryList != null) {
			Comparator comp = new Comparator() {
				public int compare(Object o1, Object o2) {
					Category p1 = (Category) o1;
					Category p2 = (Category) o2;
					if (p1.position < p2.position) {
						return -1;
					} else if (p1.position == p2.position) {
						return 0;
					} else if (p1.position > p2.position) {
						return 1;
					}
					return 0;
				}
			};
			Collections.sort(categoryList, comp);
		}
		return categoryList;
	}
    
    /**
     * Counts a package as installed only if it has a launch intent, so an installed package with
     * no launcher activity yields false.
     */
    public static boolean isInstalled(Context context, String pkg) {
    	PackageManager packageManager = context.getPackageManager(); 
    	Intent intent = packageManager.getLaunchIntentForPackage(pkg);
    	if(intent == null){  
    		return false;  
    	} else{  
    		return true;
    	}
    }
    
    /**
     * System packages are listed only when named in the white list, and every other package is
     * listed unless named in the black list. If either loop throws, for example when the black
     * list is null, the catch returns an empty list instead of a partial one.
     */
    public static ArrayList<ApplicationInfo> getAllApplicationInfo(Context context) {
    	Utils.log("开始时间 = "+df.format(new Date(System.currentTimeMillis())));//Date()为获取当前系统时间
		ArrayList<ApplicationInfo> applist = new ArrayList<ApplicationInfo>();
		try {
			PackageManager packageManager = context.getPackageManager();  
			List<PackageInfo> packages = packageManager.getInstalledPackages(0);
			
			//获取白名单列表
			ArrayList<String> whiteList = LauncherApp.gWhiteList;
			//获取黑名单列表
			ArrayList<String> blackList = LauncherApp.gBlackList;
			for (PackageInfo packageInfo : packages) {
				//屏蔽系统应用
				if ((packageInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM)
						!= 0) {
					//白名单列表默认都设置成系统应用
					if (whiteList != null) {
						// A package named twice in the white list is added twice, because the loop
						// does not stop at the first match.
						for (String string : whiteList) {
							if (packageInfo.packageName.equals(string)) {
								ApplicationInfo appInfo = new ApplicationInfo();
								appInfo.title = packageInfo
										.applicationInfo.loadLabel(
												packageManager).toString();
								appInfo.pkg = packageInfo.packageName;
								appInfo.iconView = packageInfo
										.applicationInfo.loadIcon(packageManager);
								applist.add(appInfo);
							}
						}
					}
					// System packages never reach the black-list check, whether or not they were
					// whitelisted.
					continue;
				}
				boolean addFlag = true;
				//屏蔽掉黑名单中包含的应用信息
				for (String blackItem : blackList) {						
					if (packageInfo.packageName.equals(blackItem)) {
						addFlag = false;
						break;
					}					
				}
				if (addFlag) {
					ApplicationInfo appInfo = new ApplicationInfo();
					appInfo.title = packageInfo.applicationInfo.loadLabel(
							packageManager).toString();
					appInfo.pkg = packageInfo.packageName;
					appInfo.iconView = packageInfo.applicationInfo.loadIcon(packageManager);
					applist.add(appInfo);
				}				
			}
		} catch (Exception e) {
			applist = new ArrayList<ApplicationInfo>();
		}
		Utils.log("结束时间 = "+df.format(new Date(System.currentTimeMillis())));//Date()为获取当前系统时间
		return applist;
	}
    
    /**
     * Opens only the bundled asset, ignoring any system copy; returns null if it cannot be opened.
     */
    private static InputStream getAssetXML(Context context) {
		InputStream sysInputStream = null;
		try {
			sysInputStream = context.getResources().getAssets()
					.open("default_category.xml");
		} catch (Exception e1) {
			Utils.log("open file err!");
		}
		return sysInputStream;
	}
    
    /**
     * Collects only LocalApp tags from the bundled asset, with no category context, so cell type
     * is never set here. On any exception the cells gathered before the failure are returned.
     */
    public static ArrayList<CellInfo> getLocalInfo(Context context) {
    	//LocalApp
    	ArrayList<CellInfo> cellInfoList = new ArrayList<CellInfo>();
    	try {
			InputStream inputStream = getAssetXML(context);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int event_type = parser.getEventType();
			while (event_type != XmlPullParser.END_DOCUMENT) {
				switch (event_type) {
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					
					if (parser.getName().equals("LocalApp")) {

						CellInfo cellInfo = new CellInfo();
						cellInfo.title = parser.getAttributeValue(null, "title");
						cellInfo.enTitleString = parser.getAttributeValue(null,
								"enTitle");

						cellInfo.packageName = parser.getAttributeValue(null, "packageName");
						cellInfo.className = parser.getAttributeValue(null, "className");
						String mtype = parser.getAttributeValue(null, "type");
						if (mtype != null 
								&& !mtype.equals("")) {
							cellInfo.mtype = Integer.valueOf(mtype);
						}
						else {
							cellInfo.mtype = 0;
						}
						cellInfo.icon = parser.getAttributeValue(null, "icon");
						if ("@null".equals(cellInfo.icon)){
							cellInfo.icon = null;
						}
						cellInfo.illustration = parser.getAttributeValue(null, "illustration");
						cellInfo.backgroundPic = parser.getAttributeValue(null,"backgroundPic");
						cellInfo.backgroundColour = parser.getAttributeValue(null, "backgroundColour");
						cellInfo.portrait = parser.getAttributeValue(null, "portrait");
						
						if (cellInfoList != null) {
							cellInfoList.add(cellInfo);
						}
					}					
					break;
				}
				event_type = parser.next();
			}
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cellInfoList;
    }
}
