/*
 * Checks the Wi-Fi screen against the connection, counters and broadcasts that Device sets up.
 * Broadcasts fill the info list and pick the button's picture, a one-second poll of the
 * TrafficStats totals writes the throughput lines, and Boost reports the link speed with the last
 * throughput. tick moves the main looper's clock by a second, so each call gives one poll.
 */
package com.syledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.fragment.WifiFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiManager;

import java.time.Duration;
import java.util.List;

public class WifiFragmentTest extends ScreenTest {
	public WifiFragmentTest() {
		super(R.id.wifiScreen);
	}

	/**
	 * The drawable resource behind the Wi-Fi button's background, which tells which signal picture
	 * is shown.
	 */
	private int picture() {
		return shadowOf(screen.findViewById(R.id.btnWifi).getBackground()).getCreatedFromResId();
	}

	private static void tick() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Builds each row through the adapter, so rows outside the visible part count too, joined as
	 * title=description;.
	 */
	private String rows() {
		ListView list = screen.findViewById(R.id.lvWifiInfo);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.append(((TextView) row.findViewById(android.R.id.text1)).getText()).append('=')
					.append(((TextView) row.findViewById(android.R.id.text2)).getText()).append(';');
		}
		return rows.toString();
	}

	@Test
	public void networkStateFillsTheList() throws Exception {
		Device.wifi(true, 72);
		start();
		Device.broadcast(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// Device's DhcpInfo ints come out as dotted addresses, and the link speed gains Mbps.
		assertEquals("IP Address=192.168.1.23;MAC Address=02:11:22:33:44:55;DNS 1=192.168.1.1;DNS 2=8.8.8.8;"
				+ "Gateway=192.168.1.254;Speed=72 Mbps;", rows());

		// A link speed of -1, the value WifiInfo gives when the speed is unknown, is shown as 0.
		Device.wifi(true, -1);
		Device.broadcast(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		assertTrue(rows().endsWith("Speed=0 Mbps;"));
	}

	@Test
	public void throughputIsShownEachSecondUntilDestroyed() throws Exception {
		Device.counters(10_000_000, 5_000_000);
		Device.wifi(true, 72);
		start();
		// In one second 204,800 bytes arrive, 200 KB/s in units of 1024, and 1,000 are sent, under
		// 1 KB so shown in B/s.
		Device.counters(10_204_800, 5_001_000);
		tick();
		assertEquals("Download: 200 KB/s", text(R.id.txtWifiDownload));
		assertEquals("Upload: 1000 B/s", text(R.id.txtWifiUpload));
		// The totals did not move, so the rate drops to 0.
		tick();
		assertEquals("Download: 0 B/s", text(R.id.txtWifiDownload));

		// Disconnected, a jump of nearly 10 MB in received bytes still shows 0 in both lines.
		Device.wifi(false, 72);
		ShadowTrafficStats.setTotalRxBytes(20_000_000);
		tick();
		assertEquals("Download: 0 B/s", text(R.id.txtWifiDownload));
		assertEquals("Upload: 0 B/s", text(R.id.txtWifiUpload));
		// With no Wi-Fi network info at all, the lines also show 0.
		shadowOf((ConnectivityManager) Device.context().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		tick();
		assertEquals("Download: 0 B/s", text(R.id.txtWifiDownload));

		// After destroy, a further tick must not fail; no assertion follows.
		controller.pause().stop().destroy();
		tick();
	}

	@Test
	public void noPollingWithoutTrafficStats() throws Exception {
		Device.wifi(true, 72);
		start();
		// Device.counters is not called, so the totals are Robolectric's defaults and no
		// throughput line is written.
		tick();
		assertEquals("", text(R.id.txtWifiDownload));
	}

	@Test
	public void formatMemSizeStepsBy1024() {
		// The second argument sets the decimals: 1536 / 1024 = 1.5 with one, 2 << 20 is 2 MB, and
		// 3 GB/s shows two decimals though none were asked.
		assertEquals("1023 B/s", WifiFragment.formatMemSize(1023, 0));
		assertEquals("1.5 KB/s", WifiFragment.formatMemSize(1536, 1));
		assertEquals("2 MB/s", WifiFragment.formatMemSize(2L << 20, 0));
		assertEquals("3.00 GB/s", WifiFragment.formatMemSize(3L << 30, 0));
	}

	@Test
	public void signalSetsTheWifiPicture() throws Exception {
		Device.wifi(true, 72);
		start();
		// Signal levels 0, 0.5 and 1 pick pictures one, two and three; a disconnected Wi-Fi picks
		// the disabled one.
		ShadowWifiManager.setSignalLevelInPercent(0f);
		Device.broadcast(WifiManager.RSSI_CHANGED_ACTION);
		assertEquals(R.drawable.wifi_level_one, picture());
		ShadowWifiManager.setSignalLevelInPercent(0.5f);
		Device.broadcast(WifiManager.RSSI_CHANGED_ACTION);
		assertEquals(R.drawable.wifi_level_two, picture());
		ShadowWifiManager.setSignalLevelInPercent(1f);
		Device.broadcast(WifiManager.RSSI_CHANGED_ACTION);
		assertEquals(R.drawable.wifi_level_three, picture());

		Device.wifi(false, 72);
		Device.broadcast(WifiManager.RSSI_CHANGED_ACTION);
		assertEquals(R.drawable.wifi_level_disable, picture());
	}

	@Test
	public void wifiButtonTurnsWifiOffAndOn() throws Exception {
		Device.wifi(true, 72);
		start();
		WifiManager wifiManager = (WifiManager) Device.context().getSystemService(Context.WIFI_SERVICE);
		// The click turns Wi-Fi off, shows the disabled picture and a toast.
		screen.findViewById(R.id.btnWifi).performClick();
		assertFalse(wifiManager.isWifiEnabled());
		assertEquals(R.drawable.wifi_level_disable, picture());
		assertEquals("WiFi disabled", ShadowToast.getTextOfLatestToast());

		// While Wi-Fi is off, a signal broadcast leaves the disabled picture in place.
		Device.broadcast(WifiManager.RSSI_CHANGED_ACTION);
		assertEquals(R.drawable.wifi_level_disable, picture());

		// Turning Wi-Fi back on picks the picture from the level at that moment, here 0.5.
		ShadowWifiManager.setSignalLevelInPercent(0.5f);
		screen.findViewById(R.id.btnWifi).performClick();
		assertTrue(wifiManager.isWifiEnabled());
		assertEquals(R.drawable.wifi_level_two, picture());
	}

	@Test
	public void boostShowsSpeedAndLastThroughput() throws Exception {
		Device.counters(10_000_000, 5_000_000);
		Device.wifi(true, 72);
		start();
		Device.broadcast(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		Device.counters(10_204_800, 5_001_000);
		// After this tick the last throughput is 200 KB/s down and 1000 B/s up, which Boost's
		// dialog repeats after the link speed.
		tick();

		screen.findViewById(R.id.btnBoost).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Speed: 72 Mbps\nDownload: 200 KB/s\nUpload: 1000 B/s", shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable());
	}

	@Test
	public void tasksEndingAfterTheUserLeaves() throws Exception {
		Device.wifi(true, 72);
		start();
		// Broadcasts arrive after the return, then the activity is destroyed before the held tasks
		// run; the test passes if none of them throws.
		List<Runnable> tasks = boostAcrossALeave();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		Device.broadcast(WifiManager.RSSI_CHANGED_ACTION);
		Device.broadcast(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		controller.pause().stop().destroy();
		tasks.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
