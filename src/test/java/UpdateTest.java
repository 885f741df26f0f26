/*
 * Tests of the launcher's self-update and full-package download. UpdateService asks the server
 * with LAUNCHER_UPDATE, downloads a newer launcher APK to Utils.DOWNLOAD_PATH, and shows a dialog
 * whose confirm button starts the installer. Later checks are triggered by the APKONCHECKED
 * broadcast. A full-package broadcast downloads to Utils.DOWNLOADALL_PATH, and its success and
 * failure reports end up in monitor.log in the served folder.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.qi.gsmobileqijian.launcher.R;
import com.qi.gsmobileqijian.launcher.activity.LaunchActivity;
import com.qi.gsmobileqijian.launcher.service.UpdateService;
import com.qi.gsmobileqijian.launcher.util.SharedPreUtil;
import com.qi.gsmobileqijian.launcher.util.Utils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends LauncherTestSupport {
	/**
	 * Broadcast action that makes the launcher run its update check again.
	 */
	private static final String CHECKED = "com.launcher.service.APKONCHECKED";

	@Before
	public void clearLauncherApks() {
		// Served launcher-* files and the downloaded APK are removed before each test, so neither
		// the served version nor a local download carries over from an earlier test.
		for (File file : FOLDER.listFiles()) {
			if (file.getName().startsWith("launcher-")) {
				file.delete();
			}
		}
		new File(Utils.DOWNLOAD_PATH).delete();
	}

	@Test
	public void newerLauncherIsDownloadedAndOffered() throws Exception {
		serve("launcher-2.apk", "launcher version 2");
		launch();
		Intent started = startedService(UpdateService.class);
		assertNotNull(started);
		// The recorded intent is replayed into a built service, because Robolectric records
		// service starts without running them.
		Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);
		waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("launcher version 2", read(Utils.DOWNLOAD_PATH));
		dialog.findViewById(R.id.btn_about_finish).performClick();
		assertFalse(dialog.isShowing());
		Intent install = nextStarted();
		assertEquals("file://" + Utils.DOWNLOAD_PATH, install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());

		// A second check while the download runs waits for it.
		new File(Utils.DOWNLOAD_PATH).delete();
		LauncherServer.requests.clear();
		app().sendBroadcast(new Intent(CHECKED));
		app().sendBroadcast(new Intent(CHECKED));
		waitFor("the dialog after the download", () -> ShadowDialog.getLatestDialog() != dialog);
		Dialog downloaded = ShadowDialog.getLatestDialog();
		assertEquals(1, downloads("launcher-2.apk"));

		// The file is there with the right MD5: no download, straight to the dialog.
		new File(FOLDER, "launcher-2.apk").delete();
		app().sendBroadcast(new Intent(CHECKED));
		waitFor("the second dialog", () -> ShadowDialog.getLatestDialog() != downloaded);
		Dialog again = ShadowDialog.getLatestDialog();
		// Cancel closes the dialog without starting the installer.
		again.findViewById(R.id.btn_about_cancel).performClick();
		assertFalse(again.isShowing());
		assertNull(nextStarted());
	}

	@Test
	public void versionNotAboveTheAppsGivesNothing() throws Exception {
		serve("launcher-1.apk", "launcher version 1");
		// Here the service is run directly. With only launcher-1.apk served, it stops itself
		// without broadcasting a check and leaves the stored update info empty.
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class).create()
				.startCommand(0, 1);
		waitFor("the service to stop", () -> shadowOf(service.get()).isStoppedBySelf());
		assertTrue(asked("LAUNCHER_UPDATE com.qi.gsmobileqijian.launcher"));
		assertTrue(shadowOf(app()).getBroadcastIntents().stream().noneMatch(i -> CHECKED.equals(i.getAction())));
		assertEquals("", SharedPreUtil.getUpdateInfo());
	}

	@Test
	public void fullPackageIsDownloadedInstalledAndReported() throws Exception {
		serve("full.apk", "full package");
		// Deleted so any reports found below come from this test.
		new File(FOLDER, "monitor.log").delete();
		LaunchActivity activity = launch().get();
		activity.sendBroadcast(new Intent("com.ococci.downloadAllapp").putExtra("url", Utils.SERVER + "/files/full.apk"));
		assertEquals("file://" + Utils.DOWNLOADALL_PATH, waitForActivity().getDataString());
		assertEquals("full package", read(Utils.DOWNLOADALL_PATH));

		// The server has no missing.apk, so this download fails. waitFor treats read errors as not
		// yet, because the log may not exist at first.
		activity.sendBroadcast(new Intent("com.ococci.downloadAllapp").putExtra("url", Utils.SERVER + "/files/missing.apk"));
		File log = new File(FOLDER, "monitor.log");
		waitFor("both reports", () -> {
			try {
				String reports = read(log.getPath());
				return reports.contains("apk_name=full.apk;type=down_suc")
						&& reports.contains("apk_name=missing.apk;type=down_fail");
			} catch (Exception e) {
				return false;
			}
		});
	}
}
