/*
 * Tests of plugins opened from home-screen cells. A missing plugin APK is fetched from the test
 * server into Utils.sdcardPathQQ and handed to the installer. A download with the wrong MD5 is
 * deleted and attempted three times in total. An installed plugin first asks for activation, then
 * fetches a helper APK, then opens. A package-added broadcast for the plugin's package starts its
 * main activity. Downloads run on a background thread, so install intents are awaited with
 * waitForActivity.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.qi.gsmobileqijian.launcher.R;
import com.qi.gsmobileqijian.launcher.activity.LaunchActivity;
import com.qi.gsmobileqijian.launcher.util.SharedPreUtil;
import com.qi.gsmobileqijian.launcher.util.Utils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PluginTest extends LauncherTestSupport {
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	@Test
	public void missingPluginIsDownloadedAndInstalled() throws Exception {
		serve("qichildgenuisstudy.apk", "registration plugin");
		// The APK is removed first so the click has to fetch it from the server.
		new File(Utils.sdcardPathQQ, "qichildgenuisstudy.apk").delete();
		LaunchActivity activity = launch().get();
		setNetwork(false);
		cell(activity, "儿童视频").performClick();
		// Offline, the click is answered with a toast.
		assertEquals("请连接网络!", ShadowToast.getTextOfLatestToast());

		setNetwork(true);
		cell(activity, "儿童视频").performClick();
		Intent install = waitForActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(APK_TYPE, install.getType());
		// The install intent points at the downloaded file, and its content must equal what
		// serve() wrote, so the bytes came from the server.
		assertEquals("file://" + Utils.sdcardPathQQ + "/qichildgenuisstudy.apk", install.getDataString());
		assertEquals("registration plugin", read(Utils.sdcardPathQQ + "/qichildgenuisstudy.apk"));

		// Another app, not signed with the launcher's key, is not heard.
		install("com.example.other", "其他", false, false);
		app().createPackageContext("com.example.other", 0).sendBroadcast(new Intent(
				"com.ococci.apk.newdown_suc").putExtra("path", Utils.sdcardPathQQ + "/qichildgenuisstudy.apk"));
		idle(100);
		assertNull(nextStarted());
	}

	@Test
	public void wrongMd5DeletesTheFileAndStopsAfterThreeTries() throws Exception {
		serve("badplugin.apk", "corrupt");
		LaunchActivity activity = launch().get();
		// The JSON stored under badplugin supplies the url, an md5 that does not match the served
		// bytes, and the type.
		SharedPreUtil.setDownAppInfo("badplugin", "{\"url\":\"" + Utils.SERVER
				+ "/files/badplugin.apk\",\"md5\":\"0123456789abcdef0123456789abcdef\",\"type\":\"badplugin\"}");
		// Cleared so downloads() counts only this test's attempts.
		LauncherServer.requests.clear();
		activity.sendBroadcast(new Intent("com.ococci.apk.newdown").putExtra("para_data", "badplugin"));
		waitFor("three downloads", () -> downloads("badplugin.apk") == 3);
		// Waiting again after three downloads gives a fourth attempt time to appear, so the count
		// below shows the retries stop at three.
		Thread.sleep(500);
		idle(1000);
		assertEquals(3, downloads("badplugin.apk"));
		assertFalse(new File(Utils.sdcardPathQQ, "badplugin.apk").exists());
		assertNull(nextStarted());
	}

	@Test
	public void installedPluginAsksForActivationThenPreparesTheHelperThenOpens() throws Exception {
		install("com.wyt.laucher.studyclassone", "学习", false, true);
		LaunchActivity activity = launch().get();
		cell(activity, "启智学习").performClick();
		// Without activation the click shows a dialog containing tv_show instead of opening
		// anything.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_show));

		// Behind the licence: the test stores the activation itself.
		SharedPreUtil.setDownAppInfo("gs_mobile_qijian_actcode", "suc");
		serve("wytdownload.apk", "download helper");
		new File(Utils.sdcardPathQQ, "wytdownload.apk").delete();
		cell(activity, "启智学习").performClick();
		// With activation stored but the helper package absent, the click fetches wytdownload.apk
		// and starts its install.
		assertEquals("正在准备学习助手!", ShadowToast.getTextOfLatestToast());
		assertEquals("file://" + Utils.sdcardPathQQ + "/wytdownload.apk", waitForActivity().getDataString());

		install("com.wyt.download", "下载", false, false);
		// Once both the helper and the plugin package are installed, the click starts the plugin
		// package's launcher activity.
		install("qichildgenuisstudy", "启智学习", false, true);
		cell(activity, "启智学习").performClick();
		assertEquals("qichildgenuisstudy", nextStarted().getComponent().getPackageName());
	}

	@Test
	public void installedPluginStartsItsMainActivity() throws Exception {
		LaunchActivity activity = launch().get();
		// A package-added broadcast for an unrelated package starts nothing; only the plugin's own
		// package leads to its main activity, with versionType 2.
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
		idle(100);
		assertNull(nextStarted());
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
				Uri.parse("package:com.wyt.laucher.studyclassone")));
		idle(100);
		Intent started = nextStarted();
		assertEquals(new ComponentName("com.wyt.laucher.studyclassone", "com.wyt.cl.MainActivity"),
				started.getComponent());
		assertEquals(2, started.getIntExtra("versionType", 0));
	}
}
