package com.fv;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import org.robolectric.RuntimeEnvironment;

import com.fv.fv.MyFloatView;
import com.fv.fv.MyFloatViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherPutsFloatingButtonIntoWindow() {
		Robolectric.buildActivity(MyFloatViewActivity.class).setup();
		Context app = RuntimeEnvironment.getApplication();
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		List<View> views = ((ShadowWindowManagerImpl) Shadows.shadowOf(wm)).getViews();
		System.out.println("views: " + views);
	}
}
