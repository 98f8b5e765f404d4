package com.syledor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

/**
 * Plays the device's part under Robolectric: a data partition, an SD card, a Wi-Fi connection
 * with its addresses, traffic counters, and broadcasts.
 */
public final class Device {
	static final int GIB = (1 << 30) / ShadowStatFs.BLOCK_SIZE; // blocks in 1 GiB

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** A data partition of 32 GiB with 8 available, and an SD card of 16 GiB with 2 available. */
	static void storage() {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 32 * GIB, 8 * GIB, 8 * GIB);
		ShadowStatFs.registerStats(context().getExternalFilesDir(null).getPath().split("/Android/")[0], 16 * GIB, 2 * GIB, 2 * GIB);
	}

	/** A Wi-Fi connection at 192.168.1.23 with the given link speed, or a Wi-Fi that is not connected. */
	static void wifi(boolean connected, int linkSpeed) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
		shadowOf(info).setMacAddress("02:11:22:33:44:55");
		shadowOf(info).setLinkSpeed(linkSpeed);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.dns1 = 0x0101A8C0; // 192.168.1.1
		dhcp.dns2 = 0x08080808; // 8.8.8.8
		dhcp.gateway = 0xFE01A8C0; // 192.168.1.254
		WifiManager wifiManager = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifiManager).setConnectionInfo(info);
		shadowOf(wifiManager).setDhcpInfo(dhcp);
		NetworkInfo network = connected
				? ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
				: ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
	}

	/** Sets the totals of bytes received and sent that TrafficStats reports. */
	static void counters(int received, int sent) {
		ShadowTrafficStats.setTotalRxBytes(received);
		ShadowTrafficStats.setTotalTxBytes(sent);
	}

	/** Sends a broadcast and runs what it starts on the main thread. */
	static void broadcast(String action) {
		context().sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
