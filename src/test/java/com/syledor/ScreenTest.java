package com.syledor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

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

	/** Holds background tasks from here on; presses Boost, leaves the app before its wait ends, and comes back. */
	List<Runnable> boostAcrossALeave() {
		List<Runnable> tasks = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		screen.findViewById(R.id.btnBoost).performClick();
		controller.pause().stop().saveInstanceState(new Bundle());
		tasks.remove(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		controller.start().resume();
		return tasks;
	}
}
