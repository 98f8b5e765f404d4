package com.syledor;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts MainActivity and looks at one of its screens; background tasks run in place. */
@RunWith(RobolectricTestRunner.class)
abstract class ScreenTest {
	private final int screenId;
	ActivityController<MainActivity> controller;
	View screen;

	ScreenTest(int screenId) {
		this.screenId = screenId;
	}

	@Before
	public void runTasksInPlace() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		screen = controller.get().findViewById(screenId);
	}

	String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
