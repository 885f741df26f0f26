/*
 * Runs the launcher end to end inside Robolectric. It starts LauncherServer on the port taken from
 * Utils.SERVER, then resolves and sets up the package's entry activity. It steps the ViewPager
 * through every page, printing the vip_title text and each cell's CellInfo title, and finally
 * measures, lays out and draws the window's decor view into a bitmap. The server is started first
 * so it is already listening when the activity is set up. The main looper is drained before any
 * view is read.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qi.gsmobileqijian.launcher.R;
import com.qi.gsmobileqijian.launcher.data.CellInfo;
import com.qi.gsmobileqijian.launcher.data.CellViews;
import com.qi.gsmobileqijian.launcher.util.LayoutTraverserUtil;
import com.qi.gsmobileqijian.launcher.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The launcher's start with Robolectric as its host: the server stand-in on launcher.server, the
 * activity the manifest's MAIN/LAUNCHER intent names, each page's headline and cell titles
 * printed, and a picture of the home screen in target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class LauncherStart {

	@Test
	public void start() throws Exception {
		// getAbsoluteFile pins the folder to the working directory; the result of mkdirs is
		// ignored, so an existing folder is fine.
		File folder = new File("target/launcher-server").getAbsoluteFile();
		folder.mkdirs();
		LauncherServer.start(URI.create(Utils.SERVER).getPort(), folder);

		// Limiting the MAIN/LAUNCHER query to the app's own package lets resolveActivity pick the
		// manifest's entry activity, so no class name is written here.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String name = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(main, 0).activityInfo.name;
		// setup() runs the create, start, resume and visible steps in order, so the view tree
		// exists before findViewById is called.
		android.app.Activity activity = Robolectric.buildActivity(
				Class.forName(name).asSubclass(android.app.Activity.class), main).setup().get();
		// Runs all work posted to the main looper during setup before the pager and its pages are
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		TextView title = (TextView) activity.findViewById(R.id.vip_title);
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			// false switches pages without the scroll animation, so the change takes effect at
			// once.
			pager.setCurrentItem(page, false);
			System.out.println("page " + (page + 1) + ": " + title.getText());
			// Each page gets a fresh traverser, so its list holds only that page's cells.
			LayoutTraverserUtil traverser = new LayoutTraverserUtil();
			traverser.addLayout((ViewGroup) pager.getChildAt(page));
			for (CellViews cell : traverser.getCellViewsList()) {
				// The title printed comes from the CellInfo kept in the cell's tag, not from the
				// on-screen text.
				System.out.println("  " + ((CellInfo) cell.iLayout.getTag()).title);
			}
		}
		// Returns to the first page so the picture shows the home screen.
		pager.setCurrentItem(0, false);

		View decor = activity.getWindow().getDecorView();
		// The view is measured and laid out by hand with EXACTLY specs of 800 by 480, the same
		// size as the bitmap. Without this step it could still have zero size and draw nothing.
		decor.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 800, 480);
		Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File picture = new File("target/home-screen.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("home screen picture: " + picture.getAbsolutePath());
	}
}
