/*
 * Robolectric tests of how cells and the all-apps list start apps. The home test clicks cells by
 * title and checks the started intents and the no_app toast. The list test drives NewFunActivity's
 * RecyclerView: it opens entries, uninstalls one by long press, and follows package broadcasts.
 * bind, titles and entry read the adapter directly, so they work without the list laying out its
 * rows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qi.gsmobileqijian.launcher.R;
import com.qi.gsmobileqijian.launcher.activity.LaunchActivity;
import com.qi.gsmobileqijian.launcher.activity.NewFunActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppsTest extends LauncherTestSupport {

	@Test
	public void homeCellsOpenTheirApps() throws Exception {
		install("com.android.settings", "设置", true, true);
		LaunchActivity activity = launch().get();
		cell(activity, "设置").performClick();
		Intent settings = nextStarted();
		assertEquals("com.android.settings", settings.getComponent().getPackageName());
		// LauncherModel's NEW_TASK flag is checked as a bit in the flags.
		assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		cell(activity, "全部应用").performClick();
		Intent allApps = nextStarted();
		// The all-apps cell opens NewFunActivity with type "2" and the uninstall flag, as
		// LauncherModel sets for mtype 2.
		assertEquals(NewFunActivity.class.getName(), allApps.getComponent().getClassName());
		assertEquals("2", allApps.getStringExtra("type"));
		assertTrue(allApps.getBooleanExtra("isUninstallable", false));

		// No app backs 浏览器, so nothing starts and the no_app toast shows.
		cell(activity, "浏览器").performClick();
		assertNull(nextStarted());
		assertEquals(text(R.string.no_app), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void allAppsScreenListsOpensUninstallsAndFollowsPackages() throws Exception {
		install("com.example.paint", "画画", false, true);
		install("com.wyt.download", "下载", false, true);
		install("com.android.gallery3d", text(R.string.app_local_gallery), true, true);
		install("com.android.music", "音乐", true, true);
		LaunchActivity home = launch().get();
		cell(home, "全部应用").performClick();
		// The intent the home cell started is handed to a new NewFunActivity, so it receives the
		// same extras.
		ActivityController<NewFunActivity> controller = Robolectric.buildActivity(NewFunActivity.class, nextStarted()).setup();
		NewFunActivity activity = controller.get();
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
		List<String> titles = titles(list);
		// 关于 must come first, and the other entries may be in any order. The black-listed
		// com.wyt.download and music are not listed, while the white-listed gallery is.
		assertEquals("关于", titles.get(0));
		assertEquals(new HashSet<String>(Arrays.asList("关于", "画画", text(R.string.app_local_gallery))),
				new HashSet<String>(titles));

		entry(list, text(R.string.app_local_gallery)).performClick();
		Intent gallery = nextStarted();
		assertEquals("com.android.gallery3d", gallery.getComponent().getPackageName());
		// The gallery entry is started with type "gallery".
		assertEquals("gallery", gallery.getStringExtra("type"));
		entry(list, "关于").performClick();
		TextView about = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
		assertEquals("娱乐宝", about.getText().toString());

		// performLongClick returns true when handled; the long press asks for a result from
		// ACTION_DELETE with a package: URI.
		assertTrue(entry(list, "画画").performLongClick());
		ShadowActivity.IntentForResult delete = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_DELETE, delete.intent.getAction());
		assertEquals("package:com.example.paint", delete.intent.getDataString());
		// The package is removed before the result comes back, so the list rebuilt on RESULT_OK no
		// longer has it.
		shadowOf(app().getPackageManager()).deletePackage("com.example.paint");
		shadowOf(activity).receiveResult(delete.intent, Activity.RESULT_OK, null);
		assertFalse(titles(list).contains("画画"));

		controller.pause().resume();
		install("com.example.songs", "儿歌", false, true);
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.songs")));
		idle(100);
		// Counting exactly one also catches a duplicate entry after the added broadcast.
		assertEquals(1, titles(list).stream().filter("儿歌"::equals).count());
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.songs")));
		idle(100);
		assertFalse(titles(list).contains("儿歌"));
	}

	/**
	 * Creates a fresh view-type-0 holder and binds it at the position, without any layout pass.
	 */
	private static RecyclerView.ViewHolder bind(RecyclerView list, int position) {
		RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
		list.getAdapter().bindViewHolder(holder, position);
		return holder;
	}

	private static List<String> titles(RecyclerView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			titles.add(((TextView) bind(list, i).itemView.findViewById(R.id.app_name)).getText().toString());
		}
		return titles;
	}

	private static View entry(RecyclerView list, String title) {
		// Finds the row by its bound title and returns its clickable R.id.layout view.
		return bind(list, titles(list).indexOf(title)).itemView.findViewById(R.id.layout);
	}
}
