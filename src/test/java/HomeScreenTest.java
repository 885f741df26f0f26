/*
 * Robolectric tests of the launcher's home screen. The first test starts the manifest's launcher
 * activity and checks the page titles, that the cells shown match the categories read from the
 * system XML in order, the page dots, and that the selected page survives recreation. The other
 * two tests start a subclass whose resources read a rebuilt package holding only a chosen
 * default_category.xml. This lets category visibility and broken or absent category XML be
 * exercised without touching the app's own assets.
 */
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.qi.gsmobileqijian.launcher.LoadApplicationInfo;
import com.qi.gsmobileqijian.launcher.R;
import com.qi.gsmobileqijian.launcher.activity.LaunchActivity;
import com.qi.gsmobileqijian.launcher.data.Category;
import com.qi.gsmobileqijian.launcher.data.CellInfo;
import com.qi.gsmobileqijian.launcher.view.iLinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends LauncherTestSupport {

	@Test
	public void homeScreenShowsBothPagesAndKeepsThePageOnRecreation() throws Exception {
		// launch() resolves the MAIN/LAUNCHER activity from the manifest, so this checks the class
		// a device would start.
		ActivityController<LaunchActivity> controller = launch();
		LaunchActivity activity = controller.get();
		TextView title = (TextView) activity.findViewById(R.id.vip_title);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		assertEquals("学习乐园", title.getText().toString());
		assertEquals(2, pager.getAdapter().getCount());

		List<String> expected = new ArrayList<String>();
		// Expected titles are flattened category by category in list order, and cells() walks
		// children depth first, so the equality below also checks the order in which cells are
		// laid out.
		for (Category category : LoadApplicationInfo.loadCellInfoFromSysXml(activity)) {
			for (CellInfo info : category.cellInfoList) {
				expected.add(info.title);
			}
		}
		List<String> shown = new ArrayList<String>();
		// Each cell carries its CellInfo as the view tag, and the titles are read back from that
		// tag rather than from any text view.
		for (iLinearLayout cell : cells(activity.getWindow().getDecorView())) {
			shown.add(((CellInfo) cell.getTag()).title);
		}
		assertEquals(expected, shown);

		// Selecting page 1 must switch the title and move the focused drawable to the second dot;
		// getCreatedFromResId tells which resource the background was made from.
		pager.setCurrentItem(1);
		assertEquals("应用天地", title.getText().toString());
		assertEquals(R.drawable.dot_focused,
				shadowOf(activity.findViewById(R.id.dot_2).getBackground()).getCreatedFromResId());

		// After recreation the window regains focus and the looper runs 100 ms so pending posts
		// settle before the restored page is read from the new activity instance.
		controller.recreate();
		controller.windowFocusChanged(true);
		idle(100);
		pager = (ViewPager) controller.get().findViewById(R.id.viewpager);
		assertEquals(1, pager.getCurrentItem());
		// A count of one means recreation leaves a single observer on the system settings URI, not
		// one per activity instance.
		assertEquals(1, shadowOf(app().getContentResolver())
				.getContentObservers(Settings.System.CONTENT_URI).size());
	}

	@Test
	public void invisibleAndHiddenCategoriesKeepTheirCellsOffScreen() throws Exception {
		// Categories built: position 1 type 0 with cells a and b, then 2 type 4 (c), 3 type 3 (d)
		// and 4 type 2 (e). Cell indexes 0 and 1 are a and b, so 2 is c, 3 is d and 4 is e. The
		// assertions tie type 4 to INVISIBLE, type 3 to GONE and type 2 to VISIBLE.
		List<iLinearLayout> cells = cells(withBundledCategories("<categories>"
				+ category(1, 0, "a", "b") + category(2, 4, "c") + category(3, 3, "d")
				+ category(4, 2, "e") + "</categories>").getWindow().getDecorView());
		assertEquals(View.VISIBLE, cells.get(1).getVisibility());
		assertEquals(View.INVISIBLE, cells.get(2).getVisibility());
		assertEquals(View.GONE, cells.get(3).getVisibility());
		assertEquals(View.VISIBLE, cells.get(4).getVisibility());
	}

	@Test
	public void brokenOrMissingBundledCategoriesStillStart() throws Exception {
		// A category with a non-numeric position and no headline must not stop setup; the pager
		// then has no pages.
		LaunchActivity broken = withBundledCategories(
				"<categories><category position=\"first\" type=\"0\"></category></categories>");
		assertEquals(0, ((ViewPager) broken.findViewById(R.id.viewpager)).getAdapter().getCount());
		// With null, assets/default_category.xml is left out of the package entirely.
		LaunchActivity missing = withBundledCategories(null);
		assertEquals(0, ((ViewPager) missing.findViewById(R.id.viewpager)).getAdapter().getCount());
	}

	/**
	 * Builds one category element whose headline and position both equal position; each title
	 * becomes an application with package name com.example.<title>. For example, category(2, 4,
	 * "c") yields headline and position 2, type 4 and one application c.
	 */
	private static String category(int position, int type, String... titles) {
		String xml = "<category headline=\"" + position + "\" position=\"" + position
				+ "\" type=\"" + type + "\">";
		for (String title : titles) {
			xml += "<application title=\"" + title + "\" packageName=\"com.example." + title + "\" />";
		}
		return xml + "</category>";
	}

	/** Starts the launcher with the app's resources but only the given bundled category file. */
	private static LaunchActivity withBundledCategories(String xml) throws Exception {
		// The temporary package is created inside target next to the resources package it copies
		// from; deleteOnExit removes it when the JVM ends.
		File apk = File.createTempFile("assets", ".ap_", new File("target"));
		apk.deleteOnExit();
		try (ZipFile resources = new ZipFile("target/resources.ap_");
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
			// Every entry outside assets/ is copied, so the app's resources stay usable while the
			// only asset the launcher sees is the one written below.
			for (ZipEntry entry : Collections.list(resources.entries())) {
				if (!entry.getName().startsWith("assets/")) {
					out.putNextEntry(new ZipEntry(entry.getName()));
					resources.getInputStream(entry).transferTo(out);
				}
			}
			if (xml != null) {
				out.putNextEntry(new ZipEntry("assets/default_category.xml"));
				out.write(xml.getBytes("UTF-8"));
			}
		}
		// The AssetManager is kept in a static field because Robolectric creates the activity
		// instance. It must be set before buildActivity so the first getResources call finds it.
		OtherAssets.assets = new AssetManager();
		OtherAssets.assets.addAssetPath(apk.getAbsolutePath());
		return Robolectric.buildActivity(OtherAssets.class).setup().get();
	}

	/**
	 * LaunchActivity subclass whose getResources builds a Resources over the static AssetManager,
	 * keeping the base display metrics and configuration.
	 */
	public static class OtherAssets extends LaunchActivity {
		static AssetManager assets;
		private Resources resources;

		@Override
		public Resources getResources() {
			// Built on the first call and cached, so every later lookup shares one Resources
			// object.
			if (resources == null) {
				Resources base = super.getResources();
				resources = new Resources(assets, base.getDisplayMetrics(), base.getConfiguration());
			}
			return resources;
		}
	}
}
