package com.syledor;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.syledor.fragment.StorageFragment;
import com.syledor.fragment.WifiFragment;

/**
 * The launcher activity: shows the Storage screen and the Wi-Fi screen side by side.
 */
public class MainActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		// The fragment manager restores both screens itself after a restart
		if (savedInstanceState==null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.storageScreen, new StorageFragment())
					.add(R.id.wifiScreen, new WifiFragment())
					.commit();
		}
	}
}
