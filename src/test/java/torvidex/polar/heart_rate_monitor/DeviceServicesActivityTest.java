/*
 * Robolectric tests that run DeviceServicesActivity against the real BleService, with
 * Robolectric's BluetoothGatt shadow playing the strap. Each test starts the screen with a device
 * address and builds a Heart Rate service whose measurement characteristic can notify and has a
 * configuration descriptor. The tests then push connection, disconnection and measurement
 * notifications through the shadow's callback. They check the texts shown, the descriptor value
 * written, the demo hand-off, and the CSV rows that the screen's updater thread records once a
 * second.
 */
package torvidex.polar.heart_rate_monitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothGatt;

import torvidex.polar.heart_rate_monitor.demo.DemoHeartRateSensorActivity;

/**
 * Connecting, the live heart rate, recording and the demo: the launcher screen against
 * Robolectric's Bluetooth shadows as the strap.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceServicesActivityTest {
    private static final String ADDRESS = "00:11:22:33:44:55";
    private static final UUID HR_SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    private static final UUID HR_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    /**
     * The configuration descriptor; without it on the characteristic, no enable value would be
     * written and the descriptor checks could not pass.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private ActivityController<DeviceServicesActivity> controller;
    private DeviceServicesActivity activity;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic measurement;

    @Before
    public void setUp() {
        // The recording flags are static, so they are reset here to keep one test's recording from
        // carrying into the next.
        DeviceServicesActivity.isFileDataDumping = false;
        DeviceServicesActivity.isPauseDataDumping = false;
        CSVdumper.iswriteEnabled = false;
        CSVdumper.folder_path = Environment.getExternalStorageDirectory() + "/POLAR/";
        // The host's part: the bind hands over the real service's binder.
        Application app = RuntimeEnvironment.getApplication();
        // The activity's bindService receives this real service's binder, so connect and
        // enableSensor run BleService's own code.
        BleService service = Robolectric.setupService(BleService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BleService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Pausing stops the screen's updater thread, so it cannot keep writing rows after the
            // test.
            controller.pause();
        }
    }

    private void startWithStrap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceServicesActivity.class)
                .putExtra(DeviceServicesActivity.EXTRAS_DEVICE_ADDRESS, ADDRESS)
                .putExtra(DeviceServicesActivity.EXTRAS_DEVICE_NAME, "Strap");
        controller = Robolectric.buildActivity(DeviceServicesActivity.class, intent).setup();
        activity = controller.get();
        // Idling lets the bind and the connect request run before the GATT list is checked.
        idle();
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter()
                .getRemoteDevice(ADDRESS)).getBluetoothGatts();
        // Exactly one BluetoothGatt shows that the screen opened a single connection.
        assertEquals(1, gatts.size());
        gatt = gatts.get(0);
        BluetoothGattService hr = new BluetoothGattService(HR_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        measurement = new BluetoothGattCharacteristic(HR_MEASUREMENT,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        measurement.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        hr.addCharacteristic(measurement);
        // Added after the connect request, so the discovery that the connection triggers finds the
        // service.
        shadow().addDiscoverableService(hr);
    }

    private ShadowBluetoothGatt shadow() {
        return shadowOf(gatt);
    }

    private void connect() {
        // Reports the link as up. BleService then broadcasts connected and starts discovery, and
        // the screen enables heart-rate notifications; idling settles all of this.
        shadow().notifyConnection(ADDRESS);
        idle();
    }

    private void measure(byte... value) {
        measurement.setValue(value);
        // Calls the callback directly, the way a notification from the strap arrives, so
        // BleService broadcasts the parsed value.
        shadow().getGattCallback().onCharacteristicChanged(gatt, measurement);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void connectShowsStateAndDisconnectClearsHeartRate() {
        startWithStrap();
        assertEquals(ADDRESS, text(R.id.device_address));

        connect();
        TextView state = activity.findViewById(R.id.connection_state);
        assertEquals("Connected", state.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.dark_yello), state.getCurrentTextColor());

        // A reading is shown first so that the disconnect has something to clear.
        measure((byte) 0, (byte) 72);
        shadow().notifyDisconnection(ADDRESS);
        idle();
        assertEquals("Disconnected", state.getText().toString());
        assertEquals(Color.RED, state.getCurrentTextColor());
        assertEquals(activity.getString(R.string.no_data), text(R.id.heartrate_value));
    }

    @Test
    public void startedFromLauncherWithoutAddressStaysDisconnected() {
        // Started without extras, as from the launcher. With no address the connect is refused,
        // yet the screen stays open.
        controller = Robolectric.buildActivity(DeviceServicesActivity.class).setup();
        activity = controller.get();
        idle();
        assertFalse(activity.isFinishing());
        assertEquals("Disconnected", text(R.id.connection_state));
        assertEquals(activity.getString(R.string.no_data), text(R.id.heartrate_value));
    }

    @Test
    public void discoveryEnablesNotificationsAndShowsBothBpmFormats() {
        startWithStrap();
        connect();
        // The descriptor write from enableSensor is the latest one, so notifications are on after
        // discovery.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                shadow().getLatestWrittenBytes());

        // Flags 0: the bpm is the uint8 72.
        measure((byte) 0x00, (byte) 72);
        assertEquals("72", text(R.id.heartrate_value));
        // flags bit 0 set: the bpm is a little-endian uint16 (300 = 0x012C).
        measure((byte) 0x01, (byte) 0x2C, (byte) 0x01);
        assertEquals("300", text(R.id.heartrate_value));

        // The strap drops out and comes back: its notifications are switched on again.
        shadow().notifyDisconnection(ADDRESS);
        idle();
        connect();
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                shadow().getLatestWrittenBytes());
    }

    @Test
    public void demoClickShowsLiveHeartRate() {
        startWithStrap();
        connect();
        // The demo click passes the device, its name and the Heart Rate service UUID as lowercase
        // text, which is what DemoSensorActivity matches against.
        activity.findViewById(R.id.demo).performClick();
        Intent demo = shadowOf(activity).getNextStartedActivity();
        assertEquals(DemoHeartRateSensorActivity.class.getName(), demo.getComponent().getClassName());
        assertEquals(ADDRESS, demo.getStringExtra("DEVICE_ADDRESS"));
        assertEquals("Strap", demo.getStringExtra("DEVICE_NAME"));
        assertEquals(HR_SERVICE.toString(), demo.getStringExtra("SERVICE_UUID"));

        // The main screen is paused, as it would be under the demo, before the demo screen is
        // built.
        controller.pause();
        DemoHeartRateSensorActivity screen = Robolectric
                .buildActivity(DemoHeartRateSensorActivity.class, demo).setup().get();
        measure((byte) 0, (byte) 81);
        // The demo shows BleHeartRateSensor's full text, not just the number.
        assertEquals("heart rate=81", ((TextView) screen.findViewById(R.id.text)).getText().toString());
        // Resumed again so that tearDown's pause acts on a resumed screen.
        controller.resume();
    }

    // Recording: rows are written by the updater thread once a second in real time.

    private List<String> rows() throws Exception {
        // Idling first runs any posted main-looper work; the file's first line must be the header.
        idle();
        List<String> lines = Files.readAllLines(new File(CSVdumper.FILEPATH).toPath());
        assertEquals("Date Time,Heart-Beat,", lines.get(0));
        return lines.subList(1, lines.size());
    }

    private List<String> waitForRows(int count) throws Exception {
        // Rows come from a real-time thread, so the file is polled every 100 ms for up to 20 s
        // instead of idling the looper.
        long end = System.currentTimeMillis() + 20000;
        while (rows().size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue("rows written: " + rows().size(), rows().size() >= count);
        return rows();
    }

    @Test
    public void startPauseResumeStopRecordsRowsOfTheLatestBpm() throws Exception {
        startWithStrap();
        connect();
        measure((byte) 0, (byte) 64);
        activity.findViewById(R.id.start).performClick();
        // Starting creates a new file whose path CSVdumper.FILEPATH holds; it is kept to check
        // later that resuming reuses it.
        String file = CSVdumper.FILEPATH;
        assertTrue(new File(file).getName().matches("Polar\\d{8}_\\d{6}\\.csv"));
        List<String> rows = waitForRows(1);
        // Each row is the date-time, the latest bpm and a trailing comma, so the 64 measured
        // before start is what gets recorded.
        assertTrue(rows.get(0), rows.get(0).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d,64,"));

        measure((byte) 0, (byte) 70);
        // The next row written after a new reading carries 70.
        rows = waitForRows(rows().size() + 1);
        assertTrue(rows.get(rows.size() - 1).endsWith(",70,"));

        activity.findViewById(R.id.pause).performClick();
        // The first pause click stops writing, so no rows appear in 1.5 s.
        int paused = rows().size();
        Thread.sleep(1500);
        assertEquals(paused, rows().size());

        // A second click on the same button resumes writing into the same file rather than a new
        // one.
        activity.findViewById(R.id.pause).performClick();
        waitForRows(paused + 1);
        assertEquals(file, CSVdumper.FILEPATH);

        activity.findViewById(R.id.stop).performClick();
        int stopped = rows().size();
        Thread.sleep(1500);
        assertEquals(stopped, rows().size());
        // After stop, the start button stays disabled until 3 s of main-looper time pass; then
        // start is enabled and stop and pause are disabled.
        assertFalse(activity.findViewById(R.id.start).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(activity.findViewById(R.id.start).isEnabled());
        assertFalse(activity.findViewById(R.id.stop).isEnabled());
        assertFalse(activity.findViewById(R.id.pause).isEnabled());
    }

    @Test
    public void leavingAndReturningWhileRecordingStillWritesOneRowASecond() throws Exception {
        startWithStrap();
        connect();
        measure((byte) 0, (byte) 64);
        activity.findViewById(R.id.start).performClick();
        waitForRows(1);
        for (int i = 0; i < 3; i++) {
            // Three full leave-and-return cycles; the check below shows they left no extra writer
            // threads.
            controller.pause().stop().restart().start().resume();
        }
        idle();
        // The strap's notifications stay on across the returns.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                shadow().getLatestWrittenBytes());
        int before = rows().size();
        long start = System.currentTimeMillis();
        Thread.sleep(3500);
        int written = rows().size() - before;
        // Whole seconds, rounded down: 3500 ms gives 3, so at most 4 rows may be written.
        long seconds = (System.currentTimeMillis() - start) / 1000;
        // One thread writes at most one row per elapsed second (plus the one it may start with);
        // a slow machine only writes fewer.
        assertTrue("rows in " + seconds + " s: " + written, written >= 1 && written <= seconds + 1);
    }
}
