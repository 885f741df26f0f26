/*
 * Checks two learning buttons on the home screen. With a network, the first button starts
 * QiActivity, whose web view loads genius_problem.html from the test server. With no network, the
 * second button only shows a toast and starts nothing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.qi.gsmobileqijian.launcher.R;
import com.qi.gsmobileqijian.launcher.util.QiActivity;
import com.qi.gsmobileqijian.launcher.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LearningPagesTest extends LauncherTestSupport {

	@Test
	public void exerciseButtonOpensTheLearningPage() throws Exception {
		View decor = launch().get().getWindow().getDecorView();
		viewWithText(decor, "做习题").performClick();
		Intent intent = nextStarted();
		assertEquals(QiActivity.class.getName(), intent.getComponent().getClassName());
		// The recorded intent is replayed into a built QiActivity, because Robolectric records
		// activity starts but does not perform them.
		QiActivity page = Robolectric.buildActivity(QiActivity.class, intent).setup().get();
		assertEquals(Utils.SERVER + "/files/genius_problem.html",
				shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());

		// The network goes off only after the first page is checked; the same decor view is
		// clicked again.
		setNetwork(false);
		viewWithText(decor, "看课本").performClick();
		assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
	}
}
