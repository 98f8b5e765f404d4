package com.syledor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.progress.CircleDisplay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app on Robolectric as a device with a data partition, an SD card and a connected Wi-Fi
 * with traffic, lets some seconds pass, prints what the screens show and saves target/screen.png.
 * -Dtap=storage.btnBoost,wifi.btnWifi,... presses those buttons in turn, printing after each.
 * Run by name only: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h640dp")
public class Start {
	private int received = 10_000_000, sent = 5_000_000;

	@Test
	public void start() throws Exception {
		Device.storage();
		Device.wifi(true, 72);
		Device.counters(received, sent);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View decor = activity.getWindow().getDecorView();
		Device.broadcast(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		Device.broadcast(WifiManager.RSSI_CHANGED_ACTION);
		pass(3);
		print(decor);
		for (String tap : System.getProperty("tap", "").split(",")) {
			if (tap.isEmpty()) continue;
			String[] part = tap.split("\\.");
			View screen = activity.findViewById(part[0].equals("wifi") ? R.id.wifiScreen : R.id.storageScreen);
			System.out.println("== tap " + tap);
			screen.findViewById(activity.getResources().getIdentifier(part[1], "id", "com.syledor")).performClick();
			print(decor);
			pass(2);
			print(decor);
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/screen.png");
	}

	/** Lets the seconds pass on the clock of the app and of its background tasks, with traffic flowing. */
	private void pass(int seconds) throws InterruptedException {
		for (int step = 0; step < seconds * 10; step++) {
			Thread.sleep(100);
			Device.counters(received += 20_480, sent += 5_120);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Prints the texts and rings that show on the screen, then the open dialogs and the last toast. */
	private static void print(View root) {
		System.out.println("---- screen");
		printTree(root, "");
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("---- dialog");
				printTree(dialog.getWindow().getDecorView(), "");
			}
		}
		System.out.println("---- last toast: " + ShadowToast.getTextOfLatestToast());
	}

	private static void printTree(View view, String indent) {
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof CircleDisplay) {
			System.out.println(indent + "ring: " + ((CircleDisplay) view).getValue() + " %");
		}
		if (view.getId() == R.id.btnWifi) {
			System.out.println(indent + "picture: " + view.getResources().getResourceEntryName(shadowOf(view.getBackground()).getCreatedFromResId()));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTree(((ViewGroup) view).getChildAt(i), indent + " ");
			}
		}
	}
}
