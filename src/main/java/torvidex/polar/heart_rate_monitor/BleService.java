/*
 * Keeps one GATT connection at a time and turns its callbacks into broadcasts that activities
 * receive. A bound client calls initialize, then connect with an address. The connection state,
 * service discovery and every characteristic value come back through gattCallback, which sends
 * ACTION_GATT_* or ACTION_DATA_AVAILABLE. Once services are discovered, enableSensor and
 * updateSensor find a sensor's data characteristic by its UUIDs and switch on notifications or
 * request a read. bluetoothGatt, bluetoothDeviceAddress and connected are the shared state:
 * connect sets them, close clears them, and the callback updates connected.
 */
package torvidex.polar.heart_rate_monitor;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.UUID;

import torvidex.polar.heart_rate_monitor.sensor.BleSensor;
import torvidex.polar.heart_rate_monitor.sensor.BleSensors;

/**
 * Manages the GATT connection to one BLE device and reports its events as broadcasts.
 */
public class BleService extends Service {
	private final static String TAG = BleService.class.getSimpleName();

	/**
	 * Receivers filter on ACTION_DATA_AVAILABLE and read EXTRA_SERVICE_UUID and EXTRA_TEXT from
	 * its intent; the other actions carry no extras.
	 */
	public final static String ACTION_GATT_CONNECTED = "torvidex.polar.heart_rate_monitor.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "torvidex.polar.heart_rate_monitor.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "torvidex.polar.heart_rate_monitor.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "torvidex.polar.heart_rate_monitor.ACTION_DATA_AVAILABLE";
	public final static String EXTRA_SERVICE_UUID = "torvidex.polar.heart_rate_monitor.EXTRA_SERVICE_UUID";
	public final static String EXTRA_TEXT = "torvidex.polar.heart_rate_monitor.EXTRA_TEXT";

	/* The descriptor that switches a characteristic's notifications on and off. */
	private final static UUID CLIENT_CHARACTERISTIC_CONFIG = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;
	private String bluetoothDeviceAddress;
	private BluetoothGatt bluetoothGatt;
	/**
	 * Written by the GATT callback and read by connect on the caller's thread, hence volatile; it
	 * is true only while the last reported state was STATE_CONNECTED.
	 */
	private volatile boolean connected;

	/**
	 * These callbacks run on a Bluetooth binder thread, not the main thread, so they only update
	 * connected and send broadcasts.
	 */
	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// Any state other than connected clears the flag, but only STATE_DISCONNECTED is
			// broadcast; the connecting and disconnecting states send nothing.
			connected = newState == BluetoothProfile.STATE_CONNECTED;
			if (connected) {
				broadcastUpdate(ACTION_GATT_CONNECTED);
				// Discovery starts only after connecting. Its result comes back in
				// onServicesDiscovered, and the logged boolean says only whether the request was
				// accepted.
				Log.i(TAG, "Connected, starting service discovery: " + gatt.discoverServices());
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				Log.i(TAG, "Disconnected from GATT server.");
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// On a failed discovery no ACTION_GATT_SERVICES_DISCOVERED is sent for this attempt,
			// so listeners are not told to enable sensors.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
			} else {
				Log.w(TAG, "onServicesDiscovered received: " + status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			// A failed read sends nothing.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(characteristic);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			// Notifications arrive here once enableSensor has switched them on, and they take the
			// same route as read results.
			broadcastUpdate(characteristic);
		}
	};

	private void broadcastUpdate(final String action) {
		sendBroadcast(new Intent(action));
	}

	/**
	 * The sensor is found by the service UUID as lowercase text, which is how UUID.toString writes
	 * it and how BleSensors keys its map. For example, a Heart Rate Measurement with bytes 00 48
	 * becomes "heart rate=72". A characteristic of an unknown service is sent as its value read as
	 * a string from offset 0.
	 */
	private void broadcastUpdate(final BluetoothGattCharacteristic characteristic) {
		final String serviceUuid = characteristic.getService().getUuid().toString();
		final BleSensor<?> sensor = BleSensors.getSensor(serviceUuid);
		final Intent intent = new Intent(ACTION_DATA_AVAILABLE);
		intent.putExtra(EXTRA_SERVICE_UUID, serviceUuid);
		intent.putExtra(EXTRA_TEXT, sensor != null ? sensor.getDataString(characteristic)
				: characteristic.getStringValue(0));
		sendBroadcast(intent);
	}

	/**
	 * Gives clients bound in the same process direct access to this service instance.
	 */
	public class LocalBinder extends Binder {
		public BleService getService() {
			return BleService.this;
		}
	}

	private final IBinder binder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// The connection ends with the last client.
		close();
		return super.onUnbind(intent);
	}

	/**
	 * Returns false when the device has no Bluetooth adapter.
	 */
	public boolean initialize() {
		// The manager is looked up once and kept, while the adapter is read again on every call.
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		return true;
	}

	/**
	 * Connects to the GATT server of the device at address; the result arrives through the
	 * callback's broadcasts. Returns false when there is no adapter or no address.
	 */
	public boolean connect(final String address) {
		// Unless initialize has succeeded, bluetoothAdapter is null and no connection is tried.
		if (bluetoothAdapter == null || address == null) {
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		// The same device again reuses its connection rather than opening a second one, and a
		// live connection is left as it is.
		if (address.equals(bluetoothDeviceAddress) && bluetoothGatt != null) {
			// If the link is already up, this returns true without calling connect again.
			// Otherwise it asks the existing BluetoothGatt to reconnect and returns whether that
			// request was accepted.
			return connected || bluetoothGatt.connect();
		}
		// A different address first releases the previous device's BluetoothGatt, so at most one
		// is open.
		close();
		// autoConnect false asks for a direct connection. The outcome is reported only through
		// gattCallback, so true here means only that the attempt started.
		bluetoothGatt = bluetoothAdapter.getRemoteDevice(address).connectGatt(this, false,
				gattCallback);
		bluetoothDeviceAddress = address;
		return true;
	}

	/**
	 * Releasing the GATT client also drops its discovered services. Until the next connect,
	 * getSupportedGattServices returns null and the sensor calls do nothing.
	 */
	private void close() {
		if (bluetoothGatt != null) {
			bluetoothGatt.close();
			bluetoothGatt = null;
		}
		connected = false;
		bluetoothDeviceAddress = null;
	}

	/**
	 * The discovered services of the connected device; null before a connection.
	 */
	public List<BluetoothGattService> getSupportedGattServices() {
		return bluetoothGatt == null ? null : bluetoothGatt.getServices();
	}

	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		// Without a connection the request is dropped silently; with one, the value comes back
		// through onCharacteristicRead.
		if (bluetoothGatt != null) {
			bluetoothGatt.readCharacteristic(characteristic);
		}
	}

	/**
	 * Switches the notifications of the sensor's data characteristic on or off.
	 */
	public void enableSensor(BleSensor<?> sensor, boolean enable) {
		final BluetoothGattCharacteristic characteristic = getDataCharacteristic(sensor);
		if (characteristic == null) {
			return;
		}
		// This only tells the local stack to deliver notifications; the descriptor write below is
		// what asks the device to send them.
		bluetoothGatt.setCharacteristicNotification(characteristic, enable);
		final BluetoothGattDescriptor descriptor = characteristic
				.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		// A characteristic without the configuration descriptor gets only the local switch.
		if (descriptor != null) {
			descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			bluetoothGatt.writeDescriptor(descriptor);
		}
	}

	/**
	 * Reads the sensor's data again; the value arrives as ACTION_DATA_AVAILABLE.
	 */
	public void updateSensor(BleSensor<?> sensor) {
		final BluetoothGattCharacteristic characteristic = getDataCharacteristic(sensor);
		if (characteristic != null) {
			readCharacteristic(characteristic);
		}
	}

	/**
	 * Returns null when there is no GATT client, when the device lacks the sensor's service (as
	 * before discovery completes), or when that service lacks the data characteristic.
	 */
	private BluetoothGattCharacteristic getDataCharacteristic(BleSensor<?> sensor) {
		if (bluetoothGatt == null) {
			return null;
		}
		final BluetoothGattService service = bluetoothGatt.getService(UUID
				.fromString(sensor.getServiceUUID()));
		return service == null ? null
				: service.getCharacteristic(UUID.fromString(sensor.getDataUUID()));
	}
}
