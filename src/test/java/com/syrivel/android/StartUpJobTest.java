package com.syrivel.android;

import static org.junit.Assert.assertNotNull;

import com.syrivel.android.gui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartUpJobTest {

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	@Test
	public void launcherOpensTheHomeScreen() throws Exception {
		ShadowLog.stream = System.out;
		AppTestSupport.startServer();
		MainActivity main = AppTestSupport.startApp();
		assertNotNull(main);
	}
}
