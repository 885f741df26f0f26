/*
 * Binds application entries to grid tiles and handles taps on them. The tile's root view is tagged
 * with its entry, and the click handlers on the inner layout read that tag through the clicked
 * view's parent. Icons are tried in order: the system shortcut icon (for system entries), then a
 * class-path resource named by the entry's icon path, then the package manager icon. Names come
 * from the title or English title by language, with the package label as a fallback. Context,
 * activity and the uninstall flag are static, so every holder and openAboutDialog use the values
 * from the most recently built adapter.
 */
package com.qi.gsmobileqijian.launcher.adpter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qi.gsmobileqijian.launcher.LauncherApp;
import com.qi.gsmobileqijian.launcher.R;
import com.qi.gsmobileqijian.launcher.activity.NewFunActivity;
import com.qi.gsmobileqijian.launcher.data.ApplicationInfo;
import com.qi.gsmobileqijian.launcher.util.ImageUtils;
import com.qi.gsmobileqijian.launcher.util.SharedPreUtil;
import com.qi.gsmobileqijian.launcher.view.iLinearLayout;

import java.io.InputStream;
import java.util.ArrayList;

public class RecyclerAdapter extends
		RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

	// 定义recyclerView的adapter，通过它可以将RecyclerView与它绑定的View自动创建或销毁

	private LayoutInflater mInflater;

	/**
	 * Static so that the static openAboutDialog and the nested ViewHolder can reach it.
	 */
	private static Context mContext;

	/**
	 * Static because the static nested ViewHolder reads it in onLongClick.
	 */
	private static boolean isUninstallable;

	// 定义recyclerView的子View的数据List集合容器
	private ArrayList<ApplicationInfo> mAppInfoList;
	private PackageManager mPManager;
	/**
	 * Used for startActivityForResult, so the uninstall result comes back to this activity's
	 * onActivityResult.
	 */
	private static Activity mActivity;


	public static Context getContext() {
		return mContext;
	}

	public static void setContext(Context context) {
		RecyclerAdapter.mContext = context;
	}

	public RecyclerAdapter(Context context, boolean isUninstallable,
			ArrayList<ApplicationInfo> appInfoList, Activity activity) {
		setContext(context);
		setmActivity(activity);
		setUninstallable(isUninstallable);
		// The owner's list object is kept by reference, so its later changes show up after
		// notifyDataSetChanged.
		this.mAppInfoList = appInfoList;
		this.mInflater = LayoutInflater.from(context);
		mPManager = context.getPackageManager();
	}


	public static void setUninstallable(boolean isUninstallable) {
		RecyclerAdapter.isUninstallable = isUninstallable;
	}

	public static void setmActivity(Activity mActivity) {
		RecyclerAdapter.mActivity = mActivity;
	}

	/**
	 * 返回此adapter回调recyclerView中子View的个数
	 */
	@Override
	public int getItemCount() {
		return mAppInfoList.size();
	}

	/***
	 * 初始化列表的内容
	 */
	@Override
	public void onBindViewHolder(final ViewHolder view, final int position) {
		ApplicationInfo appInfo = mAppInfoList.get(position);
		// The click handlers sit on the inner layout and find this tag through getParent(). They
		// rely on that layout being a direct child of the item view.
		view.itemView.setTag(appInfo);
		ImageView app_icon = view.getAppIcon();
		Drawable icon = null;
		// A system entry first tries the system shortcut icon. If that fails, or the entry is not
		// a system one, the icon path is loaded as a class-path resource. If both fail, the
		// package manager icon is used.
		if (appInfo.icon != null) {
			if (appInfo.fromsystem) {
				icon = ImageUtils.getShortcutIconFromSys(mContext,
						appInfo.icon);
				if (icon != null) {
					app_icon.setImageDrawable(icon);
				}
			}
			if (icon == null) {
				icon = getShortcutIconByPath(app_icon, appInfo.icon);
			}
			if (icon != null) {
				app_icon.setImageDrawable(icon);
			} else
				setShortcutIconByPkg(app_icon, appInfo.pkg);
		} else {
			if (appInfo.pkg != null) {
				setShortcutIconByPkg(app_icon, appInfo.pkg);
			}
		}

		TextView app_name = view.getAppName();
		String names;
		// For example, a language of "zh" shows the title, while "en" shows enTitleString. If the
		// chosen string is null, the installed package label is used instead.
		if (SharedPreUtil.getLanguage().endsWith("zh")) {
			names = appInfo.title;
		} else {
			names = appInfo.enTitleString;
		}
		if (names != null) {
			setShortcutNameByString(app_name, names);
		} else {
			if (appInfo.pkg != null) {
				setShortcutNameByPkg(app_name, appInfo.pkg);
			}
		}

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, final int position) {

		View convertView = mInflater.inflate(R.layout.gridview_adapter, null);
		ViewHolder viewHolder = new ViewHolder(convertView,position);
		return viewHolder;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder implements
			OnClickListener, OnLongClickListener, OnTouchListener {

		public View baseView;// gv的子布局视图
		public ImageView appIcon;// 应用图标
		public TextView appName;// 应用名称
		public LinearLayout layout;
		public int position;

		public ViewHolder(View itemView, int position) {
			super(itemView);
			baseView = itemView;
			this.position = position;
			layout = (LinearLayout) itemView.findViewById(R.id.layout);
			appIcon = (ImageView) itemView.findViewById(R.id.app_icon);
			appName = (TextView) itemView.findViewById(R.id.app_name);
			// Listeners go on the inner layout, not the item view, which is why the handlers step
			// up to the parent to get the tag.
			layout.setOnClickListener(this);
			layout.setOnLongClickListener(this);
			layout.setOnTouchListener(this);
		}

		public ImageView getAppIcon() {
			if (appIcon == null) {
				appIcon = (ImageView) baseView.findViewById(R.id.app_icon);
			}
			return appIcon;
		}

		public TextView getAppName() {
			if (appName == null) {
				appName = (TextView) baseView.findViewById(R.id.app_name);
			}
			return appName;
		}

		@Override
		public boolean onLongClick(View v) {
			 // When uninstall is off, this still returns true, so the long press is consumed.
			 if (isUninstallable) {
                 View mView = (View) v.getParent();
                 ApplicationInfo appInfo = (ApplicationInfo) mView.getTag();
                 String packageName = appInfo.pkg;
                 // The about entry has no installed package to remove. It returns false, leaving
                 // the press unconsumed.
                 if (packageName.equals("yulebao_about")) {
                         return false;
                 } else {
                	 // Recorded first so that onActivityResult knows which package to check after
                	 // the uninstall screen closes.
                	 NewFunActivity.deletePackage = packageName;
                         Log.e("jim", "delete " + packageName);
                         // For example, "com.example.app" becomes the URI
                         // "package:com.example.app", which ACTION_DELETE needs.
                         String packname = "package:" + packageName;
                         Uri uri = Uri.parse(packname);
                         Intent intent = new Intent();
                         intent.setAction(Intent.ACTION_DELETE);
                         intent.setData(uri);
                         mActivity.startActivityForResult(intent, 0);
                 }
			 }
                 return true;
         
		}

		@Override
		public void onClick(View v) {
			View mView = (View) v.getParent();
			ApplicationInfo appInfo = (ApplicationInfo) mView.getTag();
			// The same package opens in "gallery" mode when the title matches the local-gallery
			// string, and in "movie" mode otherwise.
			if (appInfo.pkg.equals("com.android.gallery3d")) {
				if (appInfo.title.equals(LauncherApp.getInstance().getResources().getString(R.string.app_local_gallery))) {
					LauncherApp.getInstance().getModel().startThirdApk(appInfo.pkg, "gallery");
				} else {
					LauncherApp.getInstance().getModel().startThirdApk(appInfo.pkg, "movie");
				}
			} else if (appInfo.pkg.equals("com.allwinner.theatreplayer.album")) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName cn = new ComponentName("com.allwinner.theatreplayer.album",
						"com.allwinner.theatreplayer.album.ui.GalleryActivity");
				intent.setComponent(cn);
				mContext.startActivity(intent);
			} else if (appInfo.pkg.equals("yulebao_about")) {
				openAboutDialog();
			} else {
				LauncherApp.getInstance().getModel().startThirdApk(appInfo.pkg);
			}

		}

		/**
		 * Posted 100 ms after a press, so the fade starts only if the finger is still down by
		 * then.
		 */
		class ViewOnTouchAnimationTask implements Runnable {
			private View view;

			public void setView(View view) {
				this.view = view;
			}

			@Override
			public void run() {
				onViewTouched(view, true);
			}
		}

		private AnimationSet mDownAnimatorSet, mUpAnimatorSet;
		private ViewOnTouchAnimationTask mViewOnTouchAnimationTask = new ViewOnTouchAnimationTask() ;
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			View mView = view;
			// When the layout sits inside an iLinearLayout, the parent is animated instead.
			if (mView.getParent() instanceof iLinearLayout) {
				mView = (View) mView.getParent();
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				// One task instance is shared per holder. Any earlier pending run is removed
				// before reposting, so at most one is queued.
				mView.removeCallbacks(mViewOnTouchAnimationTask);
				mViewOnTouchAnimationTask.setView(mView);
				mView.postDelayed(mViewOnTouchAnimationTask, 100);
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mView.removeCallbacks(mViewOnTouchAnimationTask);
				onViewTouched(mView, false);
				break;
			}
			// Returning false leaves the event unconsumed, so click and long-click still fire.
			return false;
		}

		private void onViewTouched(View view, boolean touched) {
			playAnimationOnTouch(view, touched);
			view.invalidate();
		}

		private void playAnimationOnTouch(View view, boolean touched) {
			// The animation sets are built once per holder and reused. Down fades alpha from 1.0
			// to 0.5 over 100 ms, and up goes from 0.5 back to 1.0.
			if (mDownAnimatorSet == null) {
				mDownAnimatorSet = new AnimationSet(true);
				mDownAnimatorSet.setDuration(100);
				mDownAnimatorSet.setFillAfter(true);
				
				mUpAnimatorSet = new AnimationSet(true);
				mUpAnimatorSet.setDuration(100);
				mDownAnimatorSet.setFillAfter(true);
				
				
				AlphaAnimation aa = new AlphaAnimation(1.0f, 0.5f);
				
				AlphaAnimation ab = new AlphaAnimation(0.5f, 1.0f);
				mDownAnimatorSet.addAnimation(aa);
				mUpAnimatorSet.addAnimation(ab);
			}
			// Stops any running fade so the new one starts from a clean state.
			view.clearAnimation();

			if (touched) {
				view.startAnimation(mDownAnimatorSet);
			} else {
				view.startAnimation(mUpAnimatorSet);
			}
		}
	}

	public static void openAboutDialog() {
		// Built on the static context, so it belongs to the context of the most recently
		// constructed adapter.
		final Dialog mDialog = new Dialog(mContext, R.style.CustomDialog);
		mDialog.setContentView(R.layout.launcher_about);
		final TextView tv_title = (TextView) mDialog.findViewById(R.id.tv_title);
		tv_title.setText("娱乐宝");
		Button btn_finish = (Button) mDialog.findViewById(R.id.btn_about_finish);
		btn_finish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	private void setShortcutIconByPkg(ImageView app_icon, String pkg) {
		android.content.pm.ApplicationInfo appInfo;
		try {
			// The about entry is not an installed package, so a bundled drawable is used instead.
			if (pkg.equals("yulebao_about")) {
				app_icon.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.menu_icon_about_default));
			} else {
				appInfo = mPManager.getApplicationInfo(pkg, 0);
				app_icon.setImageDrawable(mPManager.getApplicationIcon(appInfo));
			}
		} catch (NameNotFoundException e) {
			// For an unknown package, the stack trace is printed and the image is left as it was.
			e.printStackTrace();
		}
	}

	private Drawable getShortcutIconByPath(ImageView app_icon, String icon) {
		Drawable drawable = null;
		InputStream is;
		Bitmap bitmap = null;
		try {
			is = mContext.getClassLoader().getResourceAsStream(icon);
			// Any exception from lookup, decoding or close is swallowed. A null bitmap then makes
			// this return null, and the caller falls back to the package icon.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();

		} catch (Exception e) {
		}
		if (bitmap == null) {
			return null;
		}
		drawable = new BitmapDrawable(bitmap);
		return drawable;
	}

	private void setShortcutNameByString(TextView app_name, String names) {
		app_name.setText(names);
	}

	private void setShortcutNameByPkg(TextView app_name, String pkg) {
		android.content.pm.ApplicationInfo appInfo;
		try {
			appInfo = mPManager.getApplicationInfo(pkg, 0);
			// Used only when the entry has no name for the current language.
			String title = (String) mPManager.getApplicationLabel(appInfo);
			app_name.setText(title);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onViewRecycled(ViewHolder holder) {
		super.onViewRecycled(holder);
	}
}
