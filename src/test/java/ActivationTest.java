/*
 * Robolectric tests of LaunchActivity's activation, using LauncherTestSupport's launch,
 * server-log, network and waiting helpers. They check the dialog's input rules and the server's
 * refusal. They also check that start-up and a connectivity broadcast each send
 * LAUNCHER_ACT_SERVER without storing anything, and that a stored "suc" stops the check.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.qi.gsmobileqijian.launcher.R;
import com.qi.gsmobileqijian.launcher.activity.LaunchActivity;
import com.qi.gsmobileqijian.launcher.util.SharedPreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest extends LauncherTestSupport {
	/**
	 * Preference key where SharedPreUtil keeps the activation state.
	 */
	private static final String ACTIVATION = "gs_mobile_qijian_actcode";

	@Test
	public void activationDialogChecksTheCodeAndTheServerRefusesIt() throws Exception {
		LaunchActivity activity = launch().get();
		activity.openLauncherDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText code = (EditText) dialog.findViewById(R.id.tv_show);

		// An empty code gives the input_launcher_null toast; a five-digit code is refused locally,
		// while the eight-digit one below reaches the server.
		dialog.findViewById(R.id.btn_act).performClick();
		assertEquals(text(R.string.input_launcher_null), ShadowToast.getTextOfLatestToast());
		code.setText("12345");
		dialog.findViewById(R.id.btn_act).performClick();
		assertEquals(text(R.string.input_launcher_8act), ShadowToast.getTextOfLatestToast());

		// Clears the server's request log so the assertion sees only this submission.
		LauncherServer.requests.clear();
		code.setText("12345678");
		dialog.findViewById(R.id.btn_act).performClick();
		// The refusal arrives only after the server replies, so the toast is polled for rather
		// than read at once.
		waitFor("the refusal", () -> text(R.string.input_launcher_error)
				.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(asked("LAUNCHER_ACT type=" + ACTIVATION + ";act_num=12345678"));
		// A refused code clears the field and leaves the key empty.
		assertEquals("", code.getText().toString());
		assertEquals("", SharedPreUtil.getDownAppInfo(ACTIVATION));

		// With the network off, the same valid code stops at the wifi toast.
		setNetwork(false);
		code.setText("12345678");
		dialog.findViewById(R.id.btn_act).performClick();
		assertEquals(text(R.string.input_launcher_wifi), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startAndConnectivityChecksStoreNothingOnZero() throws Exception {
		LauncherServer.requests.clear();
		LaunchActivity activity = launch().get();
		waitFor("the start-up check", () -> asked("LAUNCHER_ACT_SERVER"));

		LauncherServer.requests.clear();
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("the check on a connectivity change", () -> asked("LAUNCHER_ACT_SERVER"));
		// Sleeping and idling give a late reply time to be handled, so the empty-key and
		// nothing-started checks do not pass merely by running early.
		Thread.sleep(500);
		idle(100);
		assertEquals("", SharedPreUtil.getDownAppInfo(ACTIVATION));
		assertNull(nextStarted());
	}

	@Test
	public void noCheckOnceActivated() throws Exception {
		// Marks activation done before launch.
		SharedPreUtil.setDownAppInfo(ACTIVATION, "suc");
		Thread.sleep(1500);
		LauncherServer.requests.clear();
		launch();
		// Waits long enough for a start-up check to reach the server, had one been sent.
		Thread.sleep(1500);
		idle(100);
		assertFalse(asked("LAUNCHER_ACT_SERVER"));
	}
}
