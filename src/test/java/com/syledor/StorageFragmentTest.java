/*
 * Checks the Storage screen against the partitions Device registers: texts and rings read again on
 * each resume, an empty partition, the external section once a storage is mounted, and Boost's two
 * dialogs, also when Boost ends while the app is away.
 */
package com.syledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.syledor.progress.CircleDisplay;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;

public class StorageFragmentTest extends ScreenTest {
	public StorageFragmentTest() {
		super(R.id.storageScreen);
	}

	private float ring(int id) {
		return ((CircleDisplay) screen.findViewById(id)).getValue();
	}

	@Test
	public void internalFiguresAreReadOnEachResume() {
		Device.storage();
		start();
		// 32 GiB is 34,359,738,368 bytes, shown as 34.36 GB in units of 1000; 8 of 32 GiB
		// available gives the ring 25.
		assertEquals("Total: 34.36 GB", text(R.id.txtTotalInternalMemory));
		assertEquals("Available: 8.59 GB", text(R.id.txtAvailInternalMemory));
		assertEquals("Used: 25.77 GB", text(R.id.txtFreeInternalMemory));
		assertEquals(25f, ring(R.id.pw_spinner_internal), 0f);

		// With 16 of 32 GiB available, the next resume must show 17.18 GB and 50.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 32 * Device.GIB, 16 * Device.GIB, 16 * Device.GIB);
		controller.pause().resume();
		assertEquals("Available: 17.18 GB", text(R.id.txtAvailInternalMemory));
		assertEquals(50f, ring(R.id.pw_spinner_internal), 0f);
	}

	@Test
	public void zeroTotalShowsZeroPercent() {
		// No stats are registered, so the partition reports 0 bytes and the ring must still show 0
		// although that share divides by a zero total.
		start();
		assertEquals("Total: 0 B", text(R.id.txtTotalInternalMemory));
		assertEquals(0f, ring(R.id.pw_spinner_internal), 0f);
	}

	@Test
	public void externalSectionAppearsOnceAStorageDirectoryExists() {
		Device.storage();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
		start();
		assertEquals(View.GONE, screen.findViewById(R.id.layoutExternalStorage).getVisibility());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		controller.pause().resume();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutExternalStorage).getVisibility());
		assertEquals("Total: 17.18 GB", text(R.id.txtTotalExternalMemory));
		assertEquals("Available: 2.15 GB", text(R.id.txtAvailExternalMemory));
		assertEquals("Used: 15.03 GB", text(R.id.txtFreeExternalMemory));
		// 2 of 16 GiB is 12.5 %, and the ring holds 12, so the share is cut to a whole number.
		assertEquals(12f, ring(R.id.pw_spinner_external), 0f);
	}

	@Test
	public void boostShowsAvailableStorageAndCleanedSizes() {
		Device.storage();
		start();
		screen.findViewById(R.id.btnBoost).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The progress dialog cannot be cancelled while the boost runs.
		assertFalse(shadowOf(progress).isCancelable());

		// Idle delivers the boost's result, which closes the progress dialog and opens the result
		// dialog.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Available storage is the data partition's 8.59 GB; the cleaned sizes vary, so only one
		// to three digits followed by KB are required.
		assertTrue(shadowOf(dialog).getMessage().toString().matches(
				"Available storage: 8.59 GB\nData cleaned: \\d{1,3}KB\nCache cleaned: \\d{1,3}KB"));
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void boostEndingAfterTheUserLeavesIsShownOnReturn() {
		Device.storage();
		start();
		// The result dialog is open on return even though the boost ended while the activity was
		// stopped.
		List<Runnable> tasks = boostAcrossALeave();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		screen.findViewById(R.id.btnBoost).performClick();
		// No assertion follows: the test passes if the task held across a recreate finishes
		// without throwing.
		controller.recreate();
		tasks.remove(0).run();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
