/*
 * Tests of the no-network dialog. After the launcher gains window focus, nothing is shown at 4.9
 * s, and a NetCheckDialog is showing by 5.1 s when there is no network; with a network there is
 * none. Its buttons close it. The settings button launches a system settings package, and picks
 * the second installed one over the first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.qi.gsmobileqijian.launcher.R;
import com.qi.gsmobileqijian.launcher.view.NetCheckDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NetDialogTest extends LauncherTestSupport {

	private static Dialog dialogAfterFiveSeconds() throws Exception {
		// Gaining focus starts the delay. Idling 4900 ms and then 200 ms brackets five seconds, so
		// the dialog must appear between 4.9 and 5.1 s.
		launch().windowFocusChanged(true);
		idle(4900);
		assertNull(ShadowDialog.getLatestDialog());
		idle(200);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void withoutANetworkTheDialogShowsAndIgnoreClosesIt() throws Exception {
		setNetwork(false);
		Dialog dialog = dialogAfterFiveSeconds();
		assertTrue(dialog instanceof NetCheckDialog);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.ignore).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void networkSettingsPrefersTheDevicesOwnSettingsApp() throws Exception {
		// Installed as a system app with a launcher activity so the package manager can resolve
		// it.
		install("com.android.settings", "设置", true, true);
		setNetwork(false);
		Dialog dialog = dialogAfterFiveSeconds();
		dialog.findViewById(R.id.wifi_setting).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("com.android.settings", nextStarted().getComponent().getPackageName());

		install("com.allwinner.theatreplayer.settings", "设置", true, true);
		// ShadowDialog.reset clears the latest dialog so the null check inside
		// dialogAfterFiveSeconds holds for the second launch.
		ShadowDialog.reset();
		dialog = dialogAfterFiveSeconds();
		dialog.findViewById(R.id.wifi_setting).performClick();
		assertEquals("com.allwinner.theatreplayer.settings", nextStarted().getComponent().getPackageName());
	}

	@Test
	public void noDialogWithANetwork() throws Exception {
		assertNull(dialogAfterFiveSeconds());
	}
}
