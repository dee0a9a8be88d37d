/*
 * Sensor description for the standard Heart Rate service: it names the service and measurement
 * characteristic UUIDs and decodes the beats per minute from a measurement value.
 */
package torvidex.polar.heart_rate_monitor.sensor;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * The Heart Rate service (0x180D) and its Heart Rate Measurement characteristic (0x2A37).
 */
public class BleHeartRateSensor extends BleSensor<Integer> {
    /**
     * Kept in lowercase so they equal UUID.toString, which the BleSensors lookups and the
     * BleServicesAdapter comparisons rely on.
     */
    private static final String SERVICE_UUID = "0000180d-0000-1000-8000-00805f9b34fb";
    private static final String DATA_UUID = "00002a37-0000-1000-8000-00805f9b34fb";

    public static String getServiceUUIDString() {
        return SERVICE_UUID;
    }

    @Override
    public String getServiceUUID() {
        return SERVICE_UUID;
    }

    @Override
    public String getDataUUID() {
        return DATA_UUID;
    }

    /**
     * Bit 0 of the flags byte tells whether the bpm that follows is a uint8 or a uint16.
     */
    @Override
    public Integer parse(BluetoothGattCharacteristic characteristic) {
        final int flags = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        final int format = (flags & 0x01) != 0
                ? BluetoothGattCharacteristic.FORMAT_UINT16
                : BluetoothGattCharacteristic.FORMAT_UINT8;
        // The bpm always starts at offset 1, after the flags. For example, bytes 01 2C 01 select
        // uint16 and read 0x012C = 300, while 00 48 reads the uint8 72.
        return characteristic.getIntValue(format, 1);
    }

    @Override
    public String getDataString(BluetoothGattCharacteristic characteristic) {
        return "heart rate=" + parse(characteristic);
    }
}
