/*
 * The service UUID is read from the starting intent in onCreate. The receiver is registered in
 * onResume and removed in onPause, and each subclass only implements onDataReceived to show the
 * text on its own views.
 */
package torvidex.polar.heart_rate_monitor.demo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import torvidex.polar.heart_rate_monitor.BleService;

/**
 * Base of the demo screens: while shown, it takes BleService's data broadcasts for the service
 * named in the SERVICE_UUID extra and hands their text to onDataReceived.
 */
public abstract class DemoSensorActivity extends Activity {
	public static final String EXTRAS_SENSOR_UUID = "SERVICE_UUID";

	private String serviceUuid;

	private final BroadcastReceiver gattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra must equal the UUID as lowercase text, the way BleService sends it; a
			// screen started without the extra shows nothing.
			if (serviceUuid != null
					&& serviceUuid.equals(intent.getStringExtra(BleService.EXTRA_SERVICE_UUID))) {
				onDataReceived(intent.getStringExtra(BleService.EXTRA_TEXT));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		serviceUuid = getIntent().getStringExtra(EXTRAS_SENSOR_UUID);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered only while the screen is resumed, so broadcasts sent while it
		// is hidden are lost, not queued.
		registerReceiver(gattUpdateReceiver, new IntentFilter(BleService.ACTION_DATA_AVAILABLE));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(gattUpdateReceiver);
	}

	public abstract void onDataReceived(String text);
}
