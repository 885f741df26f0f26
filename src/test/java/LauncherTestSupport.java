/*
 * Helpers inherited by every launcher test. A static initializer creates target/launcher-server
 * and starts LauncherServer on the port in Utils.SERVER, serving that folder, once per JVM and
 * before any helper runs. The other helpers start the launcher activity, find cells and texts in
 * the view tree, install fake packages, set connectivity in Robolectric's shadows, drive the main
 * looper, and drain started activities and services. Files placed with serve() are what downloads
 * receive. asked() and downloads() read LauncherServer.requests, so clearing that list resets what
 * they see.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qi.gsmobileqijian.launcher.activity.LaunchActivity;
import com.qi.gsmobileqijian.launcher.data.CellInfo;
import com.qi.gsmobileqijian.launcher.util.Utils;
import com.qi.gsmobileqijian.launcher.view.iLinearLayout;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Shared by the tests: the server stand-in on launcher.server, and ways to drive the launcher. */
class LauncherTestSupport {
	/**
	 * Resolved against the working directory; serve() writes here and the server reads from its
	 * absolute form.
	 */
	static final File FOLDER = new File("target/launcher-server");

	static {
		try {
			FOLDER.mkdirs();
			// The port comes from Utils.SERVER so the launcher's own URLs reach this server. Any
			// startup exception becomes ExceptionInInitializerError, so this class and its
			// subclasses fail to initialize.
			LauncherServer.start(URI.create(Utils.SERVER).getPort(), FOLDER.getAbsoluteFile());
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the activity that the manifest's MAIN/LAUNCHER intent names. */
	@SuppressWarnings("unchecked")
	static ActivityController<LaunchActivity> launch() throws Exception {
		// setPackage limits resolution to this app, so a launcher activity from another installed
		// package is not chosen.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app().getPackageName());
		String name = app().getPackageManager().resolveActivity(main, 0).activityInfo.name;
		// The class is loaded by the resolved name, so the test follows whichever LaunchActivity
		// subclass the manifest declares.
		return (ActivityController<LaunchActivity>) (Object) Robolectric
				.buildActivity(Class.forName(name).asSubclass(LaunchActivity.class), main).setup();
	}

	/**
	 * Collects iLinearLayout views depth first in child order. It does not look inside an
	 * iLinearLayout, so nested ones are not listed, and it returns an empty list when none is
	 * reachable from view.
	 */
	static List<iLinearLayout> cells(View view) {
		List<iLinearLayout> cells = new ArrayList<iLinearLayout>();
		if (view instanceof iLinearLayout) {
			cells.add((iLinearLayout) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				cells.addAll(cells(((ViewGroup) view).getChildAt(i)));
			}
		}
		return cells;
	}

	/**
	 * Returns the first cell whose tag title matches and fails the test with an AssertionError
	 * instead of returning null. Every tag visited must be a CellInfo or the cast throws.
	 */
	static iLinearLayout cell(LaunchActivity activity, String title) {
		for (iLinearLayout cell : cells(activity.getWindow().getDecorView())) {
			if (title.equals(((CellInfo) cell.getTag()).title)) {
				return cell;
			}
		}
		throw new AssertionError("no cell " + title);
	}

	/**
	 * Depth-first search returning the first TextView, subclasses such as Button included, whose
	 * text equals text exactly, or null when none matches.
	 */
	static View viewWithText(View view, String text) {
		if (view instanceof android.widget.TextView
				&& text.equals(((android.widget.TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Installs a package; with a launcher activity when launchable. */
	static void install(String pkg, String label, boolean system, boolean launchable) {
		// Registers a PackageInfo in the shadow package manager; system sets FLAG_SYSTEM,
		// otherwise no flags are set. nonLocalizedLabel gives the label without resources.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(app().getPackageManager()).installPackage(info);
		if (launchable) {
			// A launchable package gets activity <pkg>.Main with a MAIN/LAUNCHER filter, so
			// queries for launcher activities resolve to it.
			ComponentName component = new ComponentName(pkg, pkg + ".Main");
			shadowOf(app().getPackageManager()).addActivityIfNotPresent(component);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
		}
	}

	static void setNetwork(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) app()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected installs an active Wi-Fi NetworkInfo in CONNECTED state; false sets the active
		// network to null, which is how having no network is shown.
		shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	static void idle(long millis) {
		// Advances the main looper clock by millis and runs whatever falls due, so posted delays
		// run without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds, for 20 seconds at most. */
	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// Downloads and the server run on other threads in real time, so the deadline uses
		// wall-clock time. Each round advances the looper 100 ms to deliver posted callbacks, then
		// sleeps 20 ms so those threads can progress.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			idle(100);
			Thread.sleep(20);
		}
	}

	static Intent nextStarted() {
		// Pops the next started activity intent, or returns null when none is queued; each intent
		// is returned only once.
		return shadowOf(app()).getNextStartedActivity();
	}

	static Intent waitForActivity() throws InterruptedException {
		// A one-element array lets the lambda keep the popped intent, because it cannot be popped
		// a second time.
		Intent[] started = new Intent[1];
		waitFor("an activity to start", () -> (started[0] = nextStarted()) != null);
		return started[0];
	}

	/** The next service started of this class, skipping others. */
	static Intent startedService(Class<?> service) {
		Intent intent;
		// Pops service intents until one matches by class name. Non-matching intents popped along
		// the way are discarded, and null comes back once the queue is empty.
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(service.getName())) {
				return intent;
			}
		}
		return null;
	}

	static boolean asked(String request) {
		// Prefix match on each recorded line, so asked("AREA_REQUEST x") also matches a line that
		// continues after x.
		for (String line : LauncherServer.requests) {
			if (line.startsWith(request)) {
				return true;
			}
		}
		return false;
	}

	/** How often the server stand-in was asked for /files/name. */
	static long downloads(String name) {
		// Counts lines exactly equal to "GET /files/" + name, so a request with a query string or
		// another method is not counted.
		return LauncherServer.requests.stream().filter(("GET /files/" + name)::equals).count();
	}

	static String text(int resId) {
		return app().getString(resId);
	}

	static String read(String path) throws Exception {
		return Files.readString(new File(path).toPath());
	}

	static void serve(String name, String content) throws Exception {
		// Writes into the served folder, replacing any earlier file of that name.
		Files.writeString(new File(FOLDER, name).toPath(), content);
	}
}
