package com.syledor.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.syledor.R;
import com.syledor.adapter.ItemListAdapter;
import com.syledor.dialog.MemoryInfoDialog;
import com.syledor.model.Item;

import java.util.ArrayList;

/**
 * Shows Wi-Fi details, live upload and download throughput, and signal level, and lets the user
 * toggle Wi-Fi. The broadcast receivers are active only between onResume and onPause. Throughput
 * polling runs from onActivityCreated until onDestroy.
 */
public class WifiFragment extends Fragment implements View.OnClickListener {
	private ListView lvWifiInfo;
	private Button btnWifi;
	private TextView txtWifiUpload,txtWifiDownload;
	private ItemListAdapter adapter;
	private WifiInfo wifiInfo;
	private WifiManager wifiManager;
	private DhcpInfo dhcpInfo;
	/**
	 * These fields stay null until WifiInfoTask has run (speedWifi) and a tick has run while
	 * connected (boostUpload, boostDownload). The boost dialog receives them as they are.
	 */
	private String boostUpload, boostDownload, speedWifi;
	// Variable get information traffic current
	private long startRx;
	/**
	 * startRx and startTx hold the totals read at the previous tick. Each tick reports the
	 * difference and then advances them.
	 */
	private long startTx;
	private Handler handler;
	private ProgressDialog dialog;
	// Admob variable
	private AdView adView=null;
	private Button btnBoost;
	private AdRequest bannerRequest; // banner advertise request
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.wifi_fragment_layout, container,false);
		// Set up button Wifi
		btnWifi=(Button)view.findViewById(R.id.btnWifi);
		btnWifi.setOnClickListener(this);
		txtWifiUpload=(TextView)view.findViewById(R.id.txtWifiUpload);
		txtWifiDownload=(TextView)view.findViewById(R.id.txtWifiDownload);
		lvWifiInfo=(ListView)view.findViewById(R.id.lvWifiInfo);
		// Recognize component
		adView = (AdView) view.findViewById(R.id.adView); // banner
		bannerRequest = new AdRequest.Builder().build(); // initialize
															// request
		adView.loadAd(bannerRequest); // adView loads the request
		// Init button boost
		btnBoost=(Button)view.findViewById(R.id.btnBoost);
		btnBoost.setOnClickListener(this);	
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Get information traffic current
		startRx = TrafficStats.getTotalRxBytes(); // get total bytes the device receives
		startTx = TrafficStats.getTotalTxBytes(); // get total bytes the device sends
		// if the device supports TrafficStats
		if(startRx != TrafficStats.UNSUPPORTED && startTx != TrafficStats.UNSUPPORTED){
			handler = new Handler();
			handler.postDelayed(mRunnable, 1000);
		}
		
		// call system service wifi
		wifiManager=(WifiManager)getActivity().getSystemService(Context.WIFI_SERVICE);
	}
	// Runnable
	private Runnable mRunnable = new Runnable() {		
		@Override
		public void run() {
			// create an object from the connectivity manager
			ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			// get Wi-Fi network information
			NetworkInfo netInfoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Both branches repost the runnable, so polling continues every second until onDestroy
			// removes it. The "/s" units from formatMemSize are correct only because of this 1000
			// ms interval.
			if(netInfoWifi!=null&&netInfoWifi.isConnected()){
				/** received bytes **/
				// get total bytes the device is currently received
			    long rxBytes = TrafficStats.getTotalRxBytes() - startRx;
			    // rxBytes counts the bytes received since the previous tick. For example, totals
			    // of 10,000,000 and then 10,204,800 give 204,800, shown as "200 KB/s".
			    Log.d("RX", formatMemSize(rxBytes, 0));
			    // show information on the TextView
			    txtWifiDownload.setText("Download: "+formatMemSize(rxBytes, 0));
			    // save value boost
			    boostDownload=formatMemSize(rxBytes, 0);
			    /** sent bytes **/
			    // get total bytes the device is currently sent
			    long txBytes = TrafficStats.getTotalTxBytes() - startTx;
			    Log.d("TX", formatMemSize(txBytes, 0));
			    // show information on the TextView
			    txtWifiUpload.setText("Upload: "+formatMemSize(txBytes, 0));
			    // save value boost
			    boostUpload=formatMemSize(txBytes, 0);
			    // store previous totals
			    startRx += rxBytes; 
			    // Adding each delta sets startRx and startTx to the totals just read, so the next
			    // tick measures only the next interval.
			    startTx += txBytes;
			    // postDelayed() method
			    handler.postDelayed(mRunnable, 1000);
			}else{
				// show information on the TextView
				txtWifiUpload.setText("Upload: 0 B/s");
				txtWifiDownload.setText("Download: 0 B/s");
				// postDelayed() method
			    handler.postDelayed(mRunnable, 1000);
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Register the broadcast receivers
		getActivity().registerReceiver(rssiListener, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
		// The two receivers are registered here and unregistered in onPause as a pair.
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so change both places together. NETWORK_STATE_CHANGED_ACTION is sticky, so
		// WifiInfoTask also runs right after each registration.
		getActivity().registerReceiver(wifiListener, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
	}
	@Override
	public void onPause() {
		super.onPause();
		// Unregister listener
		getActivity().unregisterReceiver(rssiListener);
		getActivity().unregisterReceiver(wifiListener);
	}
	@Override
	public void onDestroy() {
		// handler is null when TrafficStats is unsupported.
		if(handler != null){
			// remove mRunnable
            handler.removeCallbacks(mRunnable);
        }
		super.onDestroy();
	}
	// Transform IP Integer to IP String
	private String intToIP(int ip){
		// The lowest byte becomes the first octet, so 0x0101A8C0 gives 192.168.1.1. Because >>
		// binds tighter than &, each shift is masked after shifting. The mask also removes sign
		// extension for octets of 128 and above.
		return new StringBuilder().append(ip & 0xff).append(".").append(ip >> 8 & 0xff).append(".").append(ip >> 16 & 0xff).append(".").append(ip >> 24 & 0xff).toString();
	}
	// Inner class detect RSSI (Received Signal Strength Indicator) Level
	private class RSSIInfoTask extends AsyncTask<Void, Void, Void>{
	
		@Override
		protected Void doInBackground(Void... params) {
			// Get information of connection
			wifiInfo=wifiManager.getConnectionInfo();
			// These fields are filled on the background thread and read later by onPostExecute on
			// the UI thread.
			dhcpInfo=wifiManager.getDhcpInfo();
			return null;
		}
	
		@Override
		protected void onPostExecute(Void result) {
			// The screen may be gone by the time the task ends.
			if (!isAdded()) {
				return;
			}
			// Get current information of Wi-Fi
			ConnectivityManager connectivityManager=(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfoWifi=connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// The RSSI is only used when the network is connected and Wi-Fi is enabled. Otherwise
			// the button shows the disabled image.
			if (netInfoWifi!=null&&netInfoWifi.isConnected()&&wifiManager.isWifiEnabled()) {
				// Calculate Signal Level
				int rssi=wifiInfo.getRssi();
				// With 3 levels, calculateSignalLevel returns 0 to 2. The default case is only a
				// fallback.
				int level=WifiManager.calculateSignalLevel(rssi, 3);
				switch (level) {
				case 0:
					btnWifi.setBackgroundResource(R.drawable.wifi_level_one);
					break;
				case 1:
					btnWifi.setBackgroundResource(R.drawable.wifi_level_two);
					break;
				case 2:
					btnWifi.setBackgroundResource(R.drawable.wifi_level_three);
					break;
				default:
					btnWifi.setBackgroundResource(R.drawable.wifi_level_disable);
					break;
				}
			}else{
				btnWifi.setBackgroundResource(R.drawable.wifi_level_disable);
			}
			
		}
	}
	// Inner class detect of Wifi status
	private class WifiInfoTask extends AsyncTask<Void, Void, ArrayList<Item>>{
	
		@Override
		protected ArrayList<Item> doInBackground(Void... params) {
			ArrayList<Item> mList=new ArrayList<Item>();
			// Get information of connection
			wifiInfo=wifiManager.getConnectionInfo();
			dhcpInfo=wifiManager.getDhcpInfo();
			/*--------------- Set up data for list view wifi----------------------*/
			// IP Address
			Item itemIP=new Item();
			itemIP.setTitle("IP Address");
			itemIP.setDescription(intToIP(wifiInfo.getIpAddress()));
			mList.add(itemIP);
			// MAC Address
			Item itemMAC=new Item();
			itemMAC.setTitle("MAC Address");
			itemMAC.setDescription(wifiInfo.getMacAddress());
			mList.add(itemMAC);
			// DNS 1
			Item itemDNS1=new Item();
			itemDNS1.setTitle("DNS 1");
			itemDNS1.setDescription(intToIP(dhcpInfo.dns1));
			mList.add(itemDNS1);
			// DNS 2
			Item itemDNS2=new Item();
			itemDNS2.setTitle("DNS 2");
			itemDNS2.setDescription(intToIP(dhcpInfo.dns2));
			mList.add(itemDNS2);
			// Gateway
			Item itemGW=new Item();
			itemGW.setTitle("Gateway");
			itemGW.setDescription(intToIP(dhcpInfo.gateway));
			mList.add(itemGW);
			// Speed
			Item itemSpeed=new Item();
			itemSpeed.setTitle("Speed");
			// getLinkSpeed returns -1 when the speed is unknown, and this is shown as "0 Mbps".
			// The same text feeds the boost dialog through speedWifi.
			if (wifiInfo.getLinkSpeed()!=WifiInfo.LINK_SPEED_UNKNOWN) {
				itemSpeed.setDescription(wifiInfo.getLinkSpeed()+" Mbps");
				speedWifi=wifiInfo.getLinkSpeed()+" Mbps";
			}else{
				itemSpeed.setDescription("0 Mbps");
				speedWifi="0 Mbps";
			}
			mList.add(itemSpeed);
			return mList;
		}
	
		@Override
		protected void onPostExecute(ArrayList<Item> result) {
			// The screen may be gone by the time the task ends.
			if (!isAdded()) {
				return;
			}
			// A new adapter is built on each network state change and replaces the previous list.
			adapter=new ItemListAdapter(getActivity(), result);
			lvWifiInfo.setAdapter(adapter);
		}
		
	}
	// First receiver is for displaying signal strength
	private BroadcastReceiver rssiListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// Signal strength change:
			// Calculate Signal Level
			RSSIInfoTask task=new RSSIInfoTask();
			task.execute();
		}
	};
	// Second receiver is for displaying status wifi
	private BroadcastReceiver wifiListener = new BroadcastReceiver(){
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// Wi-Fi State changed
			WifiInfoTask task =new WifiInfoTask();
			task.execute();
		}		
	};
	/**
	 * Uses 1024-based steps. dec sets the decimals for KB and MB only; GB always shows 2 decimals.
	 * For example, 1023 gives "1023 B/s" and 2048 with dec 0 gives "2 KB/s". Negative values fall
	 * into the byte branch. String.format uses the default locale, so the decimal separator can be
	 * a comma.
	 */
	public static String formatMemSize(long bytes, int dec) {
		// declaring variables
		String formattedDiff = "";
   	 	// if less than 1 KB, show bytes
   	 	if (1024L > bytes) {
   	 		formattedDiff = String.valueOf(bytes); // B value
   	 		formattedDiff += " B/s"; 
   	 	}else if(1024L*1024L > bytes){
   	 		formattedDiff = String.format("%."+dec+"f", (bytes/1024.0f)); // KB value
   	 		formattedDiff += " KB/s";
   	 	}else if(1024L*1024L*1024L > bytes){
   	 		formattedDiff = String.format("%."+dec+"f", (bytes/(1024.0f*1024.0f))); // MB value
   	 		formattedDiff += " MB/s";
   	 	}else{
   	 		formattedDiff = String.format("%.2f", (bytes/(1024.0f*1024.0f*1024.0f))); // GB value
   	 		formattedDiff += " GB/s";
   	 	}
   	 return formattedDiff;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnWifi:
			// Check current status of wifi
			if (wifiManager.isWifiEnabled()) {
				// Set wifi disable
				wifiManager.setWifiEnabled(false);
				btnWifi.setBackgroundResource(R.drawable.wifi_level_disable);
				Toast.makeText(getActivity(), "WiFi disabled", Toast.LENGTH_SHORT).show();
			}else{
				// Set wifi enable
				wifiManager.setWifiEnabled(true);
				// Detect level signal
				wifiInfo=wifiManager.getConnectionInfo();
				dhcpInfo=wifiManager.getDhcpInfo();
				// Calculate Signal Level
				int rssi=wifiInfo.getRssi();
				// This level-to-image mapping is the same as in RSSIInfoTask, so change both
				// together.
				int level=WifiManager.calculateSignalLevel(rssi, 3);
				switch (level) {
				case 0:
					btnWifi.setBackgroundResource(R.drawable.wifi_level_one);
					break;
				case 1:
					btnWifi.setBackgroundResource(R.drawable.wifi_level_two);
					break;
				case 2:
					btnWifi.setBackgroundResource(R.drawable.wifi_level_three);
					break;
				default:
					btnWifi.setBackgroundResource(R.drawable.wifi_level_disable);
					break;
				}
			}
			
			break;
		case R.id.btnBoost:
			// Create object from inner class DialogTask
			DialogTask task=new DialogTask();
			// Call method execute
			task.execute();
			break;
		}
		
	}
	// Inner class Dialog Task
	public class DialogTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			dialog=new ProgressDialog(getActivity());
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The background step only waits 1.5 s while the non-cancelable progress dialog is
				// showing.
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog!=null) {
				dialog.dismiss();
			}
			// Init dialog
			MemoryInfoDialog mDialog=new MemoryInfoDialog();
			mDialog.setNDialog(3);
			// Pass data to dialog
			mDialog.setProcessKilled(speedWifi);
			mDialog.setMemoryCleaned(boostDownload);
			mDialog.setCacheCleaned(boostUpload);
			
			mDialog.setCancelable(false);
			// The wait may end after the user has left (state saved: the dialog shows on return) or
			// after the screen is gone, as on rotation (no dialog).
			if (isAdded()) {
				getFragmentManager().beginTransaction().add(mDialog, "dialog").commitAllowingStateLoss();
			}
		}
		
	}
}
