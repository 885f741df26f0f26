/*
 * Tests of the location flow. Each test runs the recorded LocationService and waits until the
 * launcher's preferences hold area_req. The location manager reads nation, province and city from
 * location.* system properties and posts them on the main looper, so waitFor's looper advances
 * deliver them. With a province set, and areas.txt served listing it, area_req becomes 1 and
 * UpdateService is started. With no properties set, a default province is stored, area_req is 0,
 * and the request still reaches the server.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import com.qi.gsmobileqijian.launcher.activity.LaunchActivity;
import com.qi.gsmobileqijian.launcher.service.LocationService;
import com.qi.gsmobileqijian.launcher.service.UpdateService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationTest extends LauncherTestSupport {

	@After
	public void clearFix() {
		System.clearProperty("location.nation");
		System.clearProperty("location.province");
		System.clearProperty("location.city");
	}

	/** Runs the LocationService that LauncherApp started, and waits for the area answer. */
	private static SharedPreferences locate() throws Exception {
		Intent started = startedService(LocationService.class);
		assertNotNull(started);
		// startCommand(0, 1) passes flags 0 and start id 1.
		Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
		SharedPreferences prefs = app().getSharedPreferences(LaunchActivity.PREFS_KEY, 0);
		// The server answers on another thread, so the looper is advanced in real time until
		// area_req exists.
		waitFor("the area answer", () -> prefs.contains("area_req"));
		return prefs;
	}

	@Test
	public void fixIsStoredAndReportedThenUpdateServiceStarts() throws Exception {
		serve("areas.txt", "广东省\n");
		System.setProperty("location.nation", "中国");
		System.setProperty("location.province", "广东省");
		System.setProperty("location.city", "广州市");
		SharedPreferences prefs = locate();
		assertEquals("广东省", prefs.getString("province", null));
		assertEquals("1", prefs.getString("area_req", null));
		assertTrue(asked("AREA_REQUEST 广东省"));
		// UpdateService may be started only after the answer is handled, so the queue is polled
		// until its intent appears.
		waitFor("UpdateService", () -> startedService(UpdateService.class) != null);
	}

	@Test
	public void withoutAFixShanghaiIsStoredAndPosted() throws Exception {
		SharedPreferences prefs = locate();
		assertEquals("上海市", prefs.getString("province", null));
		assertEquals("0", prefs.getString("area_req", null));
		assertTrue(asked("AREA_REQUEST 上海市"));
	}
}
