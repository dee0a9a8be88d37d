/*
 * Wraps the list of GATT services discovered on a device and offers lookups into it. A
 * characteristic is found by service position and characteristic position, and the Heart Rate
 * service and its measurement characteristic are found by UUID. A listener can be stored for
 * clicks that ask for a service's demo, for enabling it, or for a fresh read.
 */
package torvidex.polar.heart_rate_monitor.adapters;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import java.util.List;
import java.util.UUID;

import torvidex.polar.heart_rate_monitor.sensor.BleHeartRateSensor;
import torvidex.polar.heart_rate_monitor.sensor.BleSensor;
import torvidex.polar.heart_rate_monitor.sensor.BleSensors;

/**
 * Holds the discovered GATT services of a device, each a group of its characteristics.
 */
public class BleServicesAdapter {

    /**
     * Told when the user asks for a service's demo, enables a service or asks it for new data.
     */
    public interface OnServiceItemClickListener {
        void onDemoClick(BluetoothGattService service);

        void onServiceEnabled(BluetoothGattService service, boolean enabled);

        void onServiceUpdated(BluetoothGattService service);
    }

    /**
     * The list passed in is kept as is, not copied, so later changes to it show here.
     */
    private final List<BluetoothGattService> services;
    private OnServiceItemClickListener serviceListener;

    public BleServicesAdapter(Context context, List<BluetoothGattService> gattServices) {
        services = gattServices;
    }

    public void setServiceListener(OnServiceItemClickListener listener) {
        this.serviceListener = listener;
    }

    /**
     * Positions index the services list and then that service's characteristics; an out-of-range
     * position throws IndexOutOfBoundsException.
     */
    public BluetoothGattCharacteristic getChild(int groupPosition, int childPosition) {
        return services.get(groupPosition).getCharacteristics().get(childPosition);
    }

    /**
     * The device's Heart Rate service, or null when it has none.
     */
    public BluetoothGattService getHeartRateService() {
        // UUID.toString is lowercase, matching the lowercase constant; the first matching service
        // wins.
        for (BluetoothGattService service : services) {
            if (service.getUuid().toString().equals(BleHeartRateSensor.getServiceUUIDString())) {
                return service;
            }
        }
        return null;
    }

    /**
     * The Heart Rate Measurement characteristic, or null when the device has no Heart Rate
     * service.
     */
    public BluetoothGattCharacteristic getHeartRateCharacteristic() {
        final BluetoothGattService service = getHeartRateService();
        if (service == null) {
            return null;
        }
        // The heart-rate sensor is always registered in BleSensors, so this lookup is not null.
        // The result is null when the service has no characteristic with that UUID.
        final BleSensor<?> sensor = BleSensors.getSensor(BleHeartRateSensor.getServiceUUIDString());
        return service.getCharacteristic(UUID.fromString(sensor.getDataUUID()));
    }
}
