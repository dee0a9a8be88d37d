/*
 * Shows a connected BLE heart-rate device and records its readings to CSV on demand. onCreate
 * binds BleService. Once it is bound, the service connection initializes it and connects to the
 * address from the launching intent, and the service's broadcasts then drive the screen. Connect
 * and disconnect events update the status, service discovery builds a BleServicesAdapter and
 * switches on the heart-rate sensor, and data broadcasts refresh the heart-rate text. The start,
 * stop and pause buttons flip the static dumping flags, while an updater thread, started in each
 * onResume and joined in onPause, posts a CSVdumper write of the latest reading once a second.
 */
package torvidex.polar.heart_rate_monitor;

import android.app.ActionBar;
import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import torvidex.polar.heart_rate_monitor.adapters.BleServicesAdapter;
import torvidex.polar.heart_rate_monitor.demo.DemoHeartRateSensorActivity;
import torvidex.polar.heart_rate_monitor.demo.DemoSensorActivity;
import torvidex.polar.heart_rate_monitor.sensor.BleHeartRateSensor;
import torvidex.polar.heart_rate_monitor.sensor.BleSensor;
import torvidex.polar.heart_rate_monitor.sensor.BleSensors;

/**
 * For a given BLE device, this Activity provides the user interface to connect,
 * discover, and query services for BLE sensors to display.
 */

public class DeviceServicesActivity extends Activity {
	private final static String TAG = DeviceServicesActivity.class
			.getSimpleName();

	/**
	 * Keys under which the launching intent carries the device name and address; onCreate reads
	 * both.
	 */
	public static String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
	public static String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";

	/* Services list UI elements */
	private TextView connectionState;

	/* Data UI elements */
	private TextView dataField, heartRateField;

	/* Interactions via Intents to BLE service */
	private String deviceName;
	private String deviceAddress;
	private ExpandableListView gattServicesList;
	/**
	 * Null until onServiceConnected runs, and null again after onServiceDisconnected or onDestroy.
	 */
	private BleService bleService;

	private String fontPath_title_main = "digital.ttf";
	private String fontPath_title_main1 = "hemi.ttf";
	private String fontPath_title_main2 = "ERASBD.ttf";
	private String fontPath_title_main3 = "rexlia.ttf";

	private Typeface tf_main, tf_main1, tf_main2, tf_main3;

	private ImageButton start, stop, pause;
	private ImageButton csv;
	/**
	 * Static, so the dumping state outlives this activity instance. The updater writes only while
	 * isFileDataDumping is true, and isPauseDataDumping marks a paused run that Stop can still
	 * end.
	 */
	public static boolean isFileDataDumping = false,
			isPauseDataDumping = false;
	public boolean boolpause;
	private TextView status;
	private Handler handler;
	/**
	 * Latest heart-rate text, written by displayData and read by the updater's runnable; both run
	 * on the UI thread, so they never overlap.
	 */
	private String heartbeat;
	private Double m_ambientTemperature;
	private Double m_humidity;
	private Double m_pressure;
	private TextView intervalField;
	public static double m_accelX;
	public static double m_accelY;
	public static double m_accelZ;
	public static boolean updatorThread;
	private TextView title;
	private String speed_value = "00.0";
	private String elevation_value = "00.0";
	private Button demoButton;

	// connection with device
	private boolean isConnected = false;

	// sensors for handling current enabled sensor and listening to sensors
	private BleSensor<?> heartRateSensor;
	/**
	 * The sensor chosen through the services list or the adapter callbacks, kept apart from
	 * heartRateSensor, which enableHeartRateSensor manages on service discovery.
	 */
	private BleSensor<?> activeSensor;

	private ImageButton cancel;
	private BleServicesAdapter gattServiceAdapter;

	/**
	 * Used by the demo button; it stays null until enableHeartRateSensor picks up a new heart-rate
	 * sensor, so clicks before then do nothing.
	 */
	private BleServicesAdapter.OnServiceItemClickListener serviceListener;

	public void setServiceListener(
			BleServicesAdapter.OnServiceItemClickListener serviceListener) {
		this.serviceListener = serviceListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gatt_services_characteristics);

		final Intent intent = getIntent();
		deviceName = intent.getStringExtra(EXTRAS_DEVICE_NAME);
		deviceAddress = intent.getStringExtra(EXTRAS_DEVICE_ADDRESS);

		ActionBar ab = getActionBar();
		ab.setIcon(R.drawable.app);
		SpannableString s = new SpannableString(
				" Polar Heartrate monitor");
		s.setSpan(new TypefaceSpan(this, "ERASBD.ttf"), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ab.setTitle(s);
		ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F58634")));

		((TextView) findViewById(R.id.device_address)).setText(deviceAddress);

		connectionState = findViewById(R.id.connection_state);

		status = findViewById(R.id.status);
		heartRateField = findViewById(R.id.heartrate_value);

		tf_main = Typeface.createFromAsset(getAssets(), fontPath_title_main);
		tf_main1 = Typeface.createFromAsset(getAssets(), fontPath_title_main1);
		tf_main2 = Typeface.createFromAsset(getAssets(), fontPath_title_main2);
		tf_main3 = Typeface.createFromAsset(getAssets(), fontPath_title_main3);
		status.setTypeface(tf_main2);
		connectionState.setTypeface(tf_main2);
		heartRateField.setTypeface(tf_main);
		handler = new Handler();

		start = findViewById(R.id.start);
		stop = findViewById(R.id.stop);
		pause = findViewById(R.id.pause);
		// Idle state before any dumping: only Start responds, and the Start click switches on Stop
		// and Pause.
		stop.setClickable(false);
		pause.setEnabled(false);

		csv = findViewById(R.id.csv);

		// start click for data dumping
		start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Creates the CSV file through the shared CSVdumper, then raises the flag that the
				// updater thread polls. Start stays disabled until Stop's delayed reset enables it
				// again.
				CSVdumper csvdumper = CSVdumper.getInstance();
				csvdumper.generateCSVfile();
				start.setEnabled(false);
				boolpause = false;
				isFileDataDumping = true;
				isPauseDataDumping = false;
				start.setBackgroundResource(R.drawable.start2);
				stop.setBackgroundResource(R.drawable.stop1);
				pause.setBackgroundResource(R.drawable.pause1);
				stop.setEnabled(true);
				pause.setEnabled(true);
				Toast.makeText(getApplicationContext(),
						"File data dumping start", Toast.LENGTH_LONG).show();
			}
		});

		// stop click for data dumping
		stop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Stop acts while dumping or paused.
				if (isFileDataDumping || isPauseDataDumping) {
					isFileDataDumping = false;
					isPauseDataDumping = false;
					boolpause = false;
					start.setBackgroundResource(R.drawable.start1);
					stop.setBackgroundResource(R.drawable.stop2);
					pause.setBackgroundResource(R.drawable.pause1);
					Toast.makeText(getApplicationContext(),
							"File save successfully", Toast.LENGTH_LONG).show();
					if (!boolpause) {
						Handler h = new Handler();
						// Stop's pressed image stays for three seconds, and then the buttons
						// return to the idle state with only Start enabled.
						h.postDelayed(
								new Runnable() {
									public void run() {
										stop.setBackgroundResource(R.drawable.stop1);
										start.setEnabled(true);
										stop.setEnabled(false);
										pause.setEnabled(false);
									}
								}, 3000);
					}
				}
			}
		});

		// pause click for data dumping
		pause.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles the run: while dumping, a click moves the state to paused; otherwise it
				// resumes dumping into the same file without creating a new one.
				if (isFileDataDumping) {
					isFileDataDumping = false;
					isPauseDataDumping = true;
					boolpause = true;
					start.setEnabled(false);
					pause.setEnabled(true);
					stop.setEnabled(true);
					Toast.makeText(getApplicationContext(),
							"Data dumping has been paused ", Toast.LENGTH_LONG)
							.show();
					start.setBackgroundResource(R.drawable.start1);
					stop.setBackgroundResource(R.drawable.stop1);
					pause.setBackgroundResource(R.drawable.pause2);
				} else {
					isFileDataDumping = true;
					isPauseDataDumping = false;
					start.setEnabled(false);
					pause.setEnabled(true);
					stop.setEnabled(true);
					boolpause = false;
					Toast.makeText(getApplicationContext(),
							"Data dumping has been resume ", Toast.LENGTH_LONG)
							.show();
					start.setBackgroundResource(R.drawable.start2);
					stop.setBackgroundResource(R.drawable.stop1);
					pause.setBackgroundResource(R.drawable.pause1);
				}
			}
		});

		// display the csv file data
		csv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(DeviceServicesActivity.this,
						CSVGallery.class));
			}
		});
		demoButton = findViewById(R.id.demo);
		demoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d(TAG, "onClick serviceListener: "
						+ String.valueOf(serviceListener));
				// The heart-rate service handed to the listener comes from the adapter built on
				// service discovery.
				if (null != serviceListener) {
					BluetoothGattService bleService = gattServiceAdapter
							.getHeartRateService();
					serviceListener.onDemoClick(bleService);
					Log.d(TAG, "set service listener");
				}
			}
		});
	
		// Hidden from the start, so the click handler above can run only if the button is made
		// visible again.
		demoButton.setVisibility(View.INVISIBLE);

		// Bind to the peripheral device service
		Intent gattServiceIntent = new Intent(this, BleService.class);
		// BIND_AUTO_CREATE creates the service if needed; the device connection waits for
		// onServiceConnected.
		bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	CSVdumper csvfile;

	/**
	 * Starts this screen's updater thread on every onResume; onPause ends it, so one thread
	 * writes at a time.
	 */
	private void startUPDATE() {
		// A fresh thread object is needed on each resume because a finished Thread cannot be
		// started again.
		mthread = new updatorThread();
		mthread.start();
	}

	updatorThread mthread;

	// Writes the latest heart rate to the CSV file once per second while dumping is on
	private class updatorThread extends Thread {
		/**
		 * Cleared by onPause, which also interrupts the sleep so the loop ends without waiting out
		 * the full second.
		 */
		boolean running = true;

		public void run() {
			// Holds the CSVdumper write flag on for the thread's lifetime and clears it when the
			// loop exits.
			CSVdumper.iswriteEnabled = true;
			while (running) {
				// The write runs on the UI thread, where displayData updates heartbeat and the
				// buttons change the flags, so it sees them in a consistent state.
				runOnUiThread(new Runnable() {

					public void run() {
						// No row is written before the first heart-rate reading arrives.
						if (isFileDataDumping && heartbeat != null)
							CSVdumper.dumpdata("" + heartbeat);
					}
				});
				try {
					// An interrupt from onPause ends the sleep early; the exception is printed and
					// the loop then rechecks running.
					sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			CSVdumper.iswriteEnabled = false;
		}
	}

	// Code to manage Service lifecycle.
	private final ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// The local binder returns the service object itself, which this activity then calls
			// directly.
			bleService = ((BleService.LocalBinder) service).getService();
			if (!bleService.initialize()) {
				finish();
			}
			// Automatically connects to the device upon successful start-up
			// initialization.
			bleService.connect(deviceAddress);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			bleService = null;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(gattUpdateReceiver, makeGattUpdateIntentFilter());
		// On the first resume the bind is still pending, so bleService is null and the connect
		// happens in onServiceConnected; later resumes reconnect here.
		if (bleService != null) {
			final boolean result = bleService.connect(deviceAddress);
			Log.d(TAG, "Connect request result=" + result);
		}
		startUPDATE();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so broadcasts are handled only while the
		// screen is in the foreground.
		unregisterReceiver(gattUpdateReceiver);
		// Ends the updater thread and waits for it, so that it clears iswriteEnabled before the
		// next onResume's thread sets it again.
		mthread.running = false;
		mthread.interrupt();
		try {
			mthread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinding does not trigger onServiceDisconnected, so bleService is cleared by hand
		// afterwards.
		unbindService(serviceConnection);
		bleService = null;
	}

	// Handles various events fired by the Service.
	// ACTION_GATT_CONNECTED: connected to a GATT server.
	// ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
	// ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
	// ACTION_DATA_AVAILABLE: received data from the device. This can be a
	// result of read or notification operations.
	private final BroadcastReceiver gattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (BleService.ACTION_GATT_CONNECTED.equals(action)) {
				isConnected = true;
				updateConnectionState(R.string.connected);
				connectionState.setTextColor(getApplicationContext()
						.getResources().getColor(R.color.dark_yello));
				invalidateOptionsMenu();
			} else if (BleService.ACTION_GATT_DISCONNECTED.equals(action)) {
				isConnected = false;
				updateConnectionState(R.string.disconnected);
				connectionState.setTextColor(Color.RED);
				invalidateOptionsMenu();
				clearUI();
			} else if (BleService.ACTION_GATT_SERVICES_DISCOVERED
					.equals(action)) {
				// The adapter has to exist before enableHeartRateSensor runs, because that method
				// takes the heart-rate characteristic from it.
				displayGattServices(bleService.getSupportedGattServices());
				enableHeartRateSensor();
			} else if (BleService.ACTION_DATA_AVAILABLE.equals(action)) {
				displayData(intent.getStringExtra(BleService.EXTRA_SERVICE_UUID),
						intent.getStringExtra(BleService.EXTRA_TEXT));
			}
		}
	};

	/**
	 * Resets the readout to the no-data text. gattServicesList and dataField are null-checked
	 * because they may be unset, while heartRateField is always assigned in onCreate.
	 */
	private void clearUI() {
		if (gattServicesList != null) {
			gattServicesList.setAdapter((SimpleExpandableListAdapter) null);
		}
		if (dataField != null) {
			dataField.setText(R.string.no_data);
		}
		heartRateField.setText(R.string.no_data);
	}

	// If a given GATT characteristic is selected, enable its sensor or read it.
	private final ExpandableListView.OnChildClickListener servicesListClickListner = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Keeps at most one sensor streaming: the current one is switched off first. A
			// characteristic without a sensor class is read once, and tapping the already active
			// sensor's item leaves it switched off.
			if (gattServiceAdapter != null) {

				final BluetoothGattCharacteristic characteristic = gattServiceAdapter
						.getChild(groupPosition, childPosition);

				BleSensor<?> sensor = BleSensors.getSensor(characteristic.getService()
						.getUuid().toString());

				if (activeSensor != null) {
					bleService.enableSensor(activeSensor, false);
				}

				if (sensor == null) {
					bleService.readCharacteristic(characteristic);
					return true;
				} else if (sensor == activeSensor) {
					return true;
				}
				activeSensor = sensor;
				bleService.enableSensor(sensor, true);
				return true;
			}
			return false;
		}
	};

	private final BleServicesAdapter.OnServiceItemClickListener demoClickListener = new BleServicesAdapter.OnServiceItemClickListener() {
		@Override
		public void onDemoClick(BluetoothGattService service) {

			Log.d(TAG, "onDemoClick: service" + service.getUuid().toString());
			final BleSensor<?> sensor = BleSensors.getSensor(service.getUuid().toString());
			if (null != sensor) {
				if (sensor instanceof BleHeartRateSensor) {
					Class<? extends DemoSensorActivity> demoClass = DemoHeartRateSensorActivity.class;

					Intent demoIntent = new Intent();
					demoIntent.setClass(DeviceServicesActivity.this, demoClass);
					demoIntent.putExtra("DEVICE_ADDRESS", deviceAddress);
					demoIntent.putExtra("DEVICE_NAME", deviceName);
					demoIntent.putExtra("SERVICE_UUID", service
							.getUuid().toString());
					startActivity(demoIntent);
				}
			}
		}

		@Override
		public void onServiceEnabled(BluetoothGattService service, boolean enabled) {
			// Makes the service's sensor the single active one and switches off the old one. A
			// service without a sensor class, or the sensor already active, changes nothing.
			if (gattServiceAdapter != null) {
				final BleSensor<?> sensor = BleSensors.getSensor(service.getUuid()
						.toString());
				if (sensor != null && sensor != activeSensor) {
					if (activeSensor != null) {
						bleService.enableSensor(activeSensor, false);
					}
					activeSensor = sensor;
					bleService.enableSensor(sensor, true);
				}
			}
		}

		@Override
		public void onServiceUpdated(BluetoothGattService service) {
			// Forwards the update to the service only for services that have a sensor class.
			BleSensor<?> sensor = BleSensors.getSensor(service.getUuid().toString());
			if (sensor != null) {
				bleService.updateSensor(sensor);
			}
		}
	};

	private void updateConnectionState(final int resourceId) {
		// Posts the text change to the UI thread, so this method may be called from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				connectionState.setText(resourceId);
			}
		});
	}

	private void displayData(String uuid, String data) {
		if (data != null) {

			// Heart-rate text is parsed, shown and stored for the CSV writer, and it must contain
			// an '='. For "HR=72\ninterval=5", split("=")[1] is "72\ninterval", and splitting on a
			// newline followed by "i" leaves "72". Text from any other service goes straight to
			// dataField.
			if (uuid.equals(BleHeartRateSensor.getServiceUUIDString())) {

				heartbeat=data;
			    String [] heartb=heartbeat.split("=")[1].replace("\\D", "").split("\ni");
			    
			    heartbeat=heartb[0];
			    
				heartRateField.setText(heartb[0]);  
			} else if (dataField != null) {
				dataField.setText(data);
			}
		}
	}

	/**
	 * Returns true whenever the adapter exists, and false before services have been discovered. A
	 * newly found heart-rate sensor also becomes the target of the demo button's listener.
	 */
	private boolean enableHeartRateSensor() {
		boolean rv = false;
		if (gattServiceAdapter != null) {
			final BluetoothGattCharacteristic characteristic = gattServiceAdapter
					.getHeartRateCharacteristic();
			Log.d(TAG, "characteristic: " + characteristic);

			BleSensor<?> sensor = BleSensors.getSensor(characteristic.getService()
					.getUuid().toString());

			// Switches off the previously enabled heart-rate sensor before choosing the next one
			// (or the same one again).
			if (heartRateSensor != null) {
				bleService.enableSensor(heartRateSensor, false);
			}
			if (sensor == null) {
				// A characteristic without a sensor class is read once instead of being enabled.
				bleService.readCharacteristic(characteristic);
				rv = true;
			} else if (sensor == heartRateSensor) {
				// Found again after a reconnect: switched back on.
				bleService.enableSensor(heartRateSensor, true);
				rv = true;
			} else {
				heartRateSensor = sensor;
				bleService.enableSensor(heartRateSensor, true);
				setServiceListener(demoClickListener);
				rv = true;
			}
		}
		return rv;
	}

	// Builds the services adapter for the discovered GATT services.
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		// A null list keeps the previous adapter and its listener.
		if (gattServices == null) {
			return;
		}
		gattServiceAdapter = new BleServicesAdapter(this, gattServices);
		gattServiceAdapter.setServiceListener(demoClickListener);
	}

	private static IntentFilter makeGattUpdateIntentFilter() {
		// Lists exactly the four actions that gattUpdateReceiver tests for.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BleService.ACTION_GATT_CONNECTED);
		intentFilter.addAction(BleService.ACTION_GATT_DISCONNECTED);
		intentFilter.addAction(BleService.ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(BleService.ACTION_DATA_AVAILABLE);
		return intentFilter;
	}
}
