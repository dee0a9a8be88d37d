/*
 * Registry that maps a service UUID string to its sensor. It is filled once when the class loads
 * and only read afterwards.
 */
package torvidex.polar.heart_rate_monitor.sensor;

import java.util.HashMap;
import java.util.Map;

/**
 * The one shared sensor instance for each known GATT service UUID.
 */
public class BleSensors {
    private static final Map<String, BleSensor<?>> SENSORS = new HashMap<>();

    static {
        final BleHeartRateSensor heartRateSensor = new BleHeartRateSensor();
        SENSORS.put(heartRateSensor.getServiceUUID(), heartRateSensor);
    }

    /**
     * Returns null for a service that no sensor class handles.
     */
    public static BleSensor<?> getSensor(String serviceUuid) {
        // An exact, case-sensitive string match; BleService passes UUID.toString, which is
        // lowercase.
        return SENSORS.get(serviceUuid);
    }
}
