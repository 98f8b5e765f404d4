/*
 * Checks that a fresh MainActivity holds a StorageFragment and a WifiFragment in their two
 * containers, each with a view that is shown.
 */
package com.syledor;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.syledor.fragment.StorageFragment;
import com.syledor.fragment.WifiFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startShowsBothScreens() {
		// setup() takes the activity through create, start, resume and visible, which isShown
		// needs to return true.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment storage = activity.getSupportFragmentManager().findFragmentById(R.id.storageScreen);
		Fragment wifi = activity.getSupportFragmentManager().findFragmentById(R.id.wifiScreen);
		assertTrue(storage instanceof StorageFragment && storage.getView().isShown());
		assertTrue(wifi instanceof WifiFragment && wifi.getView().isShown());
	}
}
