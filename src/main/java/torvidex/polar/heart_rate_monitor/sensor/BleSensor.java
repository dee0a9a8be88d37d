/*
 * Abstract description of one sensor, implemented once per GATT service and registered in
 * BleSensors.
 */
package torvidex.polar.heart_rate_monitor.sensor;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * A sensor of a BLE device: the GATT service that holds it, the characteristic that carries its
 * data, and how that characteristic's value turns into T and into the text the screens show.
 */
public abstract class BleSensor<T> {

    /**
     * Both UUIDs must parse with UUID.fromString and be lowercase, since lookups compare them with
     * UUID.toString.
     */
    public abstract String getServiceUUID();

    public abstract String getDataUUID();

    public abstract T parse(BluetoothGattCharacteristic characteristic);

    /**
     * The text shown for a value, "name=value".
     */
    public abstract String getDataString(BluetoothGattCharacteristic characteristic);
}
