/*
 * Robolectric tests of the shipped configuration. They cover LoadLauncherConfig's black, white and
 * protect lists, and LoadApplicationInfo's categories, local apps and install check. A second test
 * covers LaunchActivity's parameter parsing and its fail dialog.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;

import com.qi.gsmobileqijian.launcher.LoadApplicationInfo;
import com.qi.gsmobileqijian.launcher.LoadLauncherConfig;
import com.qi.gsmobileqijian.launcher.R;
import com.qi.gsmobileqijian.launcher.data.Category;
import com.qi.gsmobileqijian.launcher.data.CellInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest extends LauncherTestSupport {

	@Test
	public void shippedConfigurationIsRead() {
		assertEquals(Arrays.asList("com.qi.gsmobileqijian.launcher", "com.wyt.download"),
				LoadLauncherConfig.getBlackList(app()));
		assertEquals(Arrays.asList("com.android.gallery3d", "com.android.settings"),
				LoadLauncherConfig.getWhiteList(app()));
		assertEquals(Arrays.asList("com.qi.gsmobileqijian.launcher", "com.wyt.laucher.studyclassone"),
				LoadLauncherConfig.getProtectList(app()));

		// Two categories at positions 1 and 2; the second one's first cell is the all-apps cell,
		// with type and mtype both 2, while the first one's first cell has mtype 0.
		List<Category> categories = LoadApplicationInfo.loadCellInfoFromSysXml(app());
		assertEquals(2, categories.size());
		assertEquals(1, categories.get(0).position);
		assertEquals(2, categories.get(1).position);
		CellInfo allApps = categories.get(1).cellInfoList.get(0);
		assertEquals(2, allApps.type);
		assertEquals(2, allApps.mtype);
		assertEquals(0, categories.get(0).cellInfoList.get(0).mtype);

		// Here getLocalInfo yields only com.android.music.
		List<CellInfo> local = LoadApplicationInfo.getLocalInfo(app());
		assertEquals(1, local.size());
		assertEquals("com.android.music", local.get(0).packageName);

		install("com.example.launchable", "可启动", false, true);
		install("com.example.service", "后台", false, false);
		// Both packages are installed, yet isInstalled is false for the one whose last install
		// flag is false.
		assertTrue(LoadApplicationInfo.isInstalled(app(), "com.example.launchable"));
		assertFalse(LoadApplicationInfo.isInstalled(app(), "com.example.service"));
	}

	@Test
	public void parseParameterAndTheFailDialogThatBackDoesNotClose() throws Exception {
		HashMap<String, String> expected = new HashMap<String, String>();
		expected.put("a", "1");
		expected.put("b", "2");
		// "a==1;b==2" is split into pairs and then into key and value, giving {a=1, b=2}.
		assertEquals(expected, launch().get().parseParameter("a==1;b==2"));

		// Resets the dialog record so getLatestDialog returns the dialog from openDialog.
		ShadowDialog.reset();
		launch().get().openDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(viewWithText(dialog.getWindow().getDecorView(), text(R.string.launcher_fail)));
		// A full back press, down then up, is sent; the dialog still showing proves back does not
		// close it.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog.isShowing());
	}
}
