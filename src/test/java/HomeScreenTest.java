import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.qi.gsmobileqijian.launcher.LoadApplicationInfo;
import com.qi.gsmobileqijian.launcher.R;
import com.qi.gsmobileqijian.launcher.activity.LaunchActivity;
import com.qi.gsmobileqijian.launcher.data.Category;
import com.qi.gsmobileqijian.launcher.data.CellInfo;
import com.qi.gsmobileqijian.launcher.view.iLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends LauncherTestSupport {

	@Test
	public void homeScreenShowsBothPagesAndKeepsThePageOnRecreation() throws Exception {
		ActivityController<LaunchActivity> controller = launch();
		LaunchActivity activity = controller.get();
		TextView title = (TextView) activity.findViewById(R.id.vip_title);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		assertEquals("学习乐园", title.getText().toString());
		assertEquals(2, pager.getAdapter().getCount());

		List<String> expected = new ArrayList<String>();
		for (Category category : LoadApplicationInfo.loadCellInfoFromSysXml(activity)) {
			for (CellInfo info : category.cellInfoList) {
				expected.add(info.title);
			}
		}
		List<String> shown = new ArrayList<String>();
		for (iLinearLayout cell : cells(activity.getWindow().getDecorView())) {
			shown.add(((CellInfo) cell.getTag()).title);
		}
		assertEquals(expected, shown);

		pager.setCurrentItem(1);
		assertEquals("应用天地", title.getText().toString());
		assertEquals(R.drawable.dot_focused,
				shadowOf(activity.findViewById(R.id.dot_2).getBackground()).getCreatedFromResId());

		controller.recreate();
		controller.windowFocusChanged(true);
		idle(100);
		pager = (ViewPager) controller.get().findViewById(R.id.viewpager);
		assertEquals(1, pager.getCurrentItem());
	}
}
