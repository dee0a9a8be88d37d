/*
 * Robolectric tests of the CSV screens: the gallery reached from the main screen's CSV button, its
 * per-file dialog with open, share and cancel, the viewer that lists a recorded file's rows, and
 * recyclerAdapter's rows, share tap and swipe dismissal. Each test works in a POLAR folder under
 * the emulated external storage, uses CSVdumper to record real rows, and drives the activities
 * through Robolectric controllers and shadows instead of a device.
 */
package torvidex.polar.heart_rate_monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import torvidex.polar.heart_rate_monitor.adapters.recyclerAdapter;

/**
 * The CSV gallery, the CSV viewer and recyclerAdapter.
 */
@RunWith(RobolectricTestRunner.class)
public class CsvFilesTest {
    private File polar;

    @Before
    public void setUp() {
        // Storage must read as mounted, and CSVdumper is pointed at the same POLAR folder that the
        // tests later list and read back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        polar = new File(Environment.getExternalStorageDirectory(), "POLAR");
        CSVdumper.folder_path = polar + "/";
        // The host's part for the main screen: its bind gets the real service.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app,
                BleService.class), Robolectric.setupService(BleService.class).onBind(null));
    }

    /**
     * Creates a new CSV file and writes one row for bpm. Writing is enabled only around dumpdata,
     * so no other row lands in the file. Returns the file's path.
     */
    private static String recordOneRow(String bpm) {
        CSVdumper.getInstance().generateCSVfile();
        CSVdumper.iswriteEnabled = true;
        CSVdumper.dumpdata(bpm);
        CSVdumper.iswriteEnabled = false;
        return CSVdumper.FILEPATH;
    }

    private static CSVGallery openGalleryFromMainScreen() {
        ActivityController<DeviceServicesActivity> main = Robolectric
                .buildActivity(DeviceServicesActivity.class).setup();
        // The gallery is reached as a user would, through the main screen's CSV button, and is
        // built from the intent that click started.
        main.get().findViewById(R.id.csv).performClick();
        Intent gallery = shadowOf(main.get()).getNextStartedActivity();
        // The gallery covers the main screen, which pauses (and ends its updater thread).
        main.pause();
        return Robolectric.buildActivity(CSVGallery.class, gallery).setup().get();
    }

    private static Dialog tapRow(ListView list, int position) {
        // Each tap opens a fresh dialog, so the latest dialog is the one for this row.
        shadowOf(list).performItemClick(position);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void galleryListsEntriesAndItsDialogOpensSharesAndCancels() throws Exception {
        String csv = recordOneRow("72");
        // A non-CSV file is added to show that the gallery lists every file in the folder, not
        // only recordings.
        assertTrue(new File(polar, "notes.txt").createNewFile());

        CSVGallery gallery = openGalleryFromMainScreen();
        ListView list = gallery.findViewById(R.id.csv_file);
        assertEquals(2, list.getAdapter().getCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.csv_text)).getText().toString());
        }
        // Names are compared as a set because the gallery's order is not relied on; the
        // recording's position is then looked up by name.
        assertEquals(new HashSet<>(Arrays.asList(new File(csv).getName(), "notes.txt")),
                new HashSet<>(names));
        int position = names.indexOf(new File(csv).getName());

        Dialog dialog = tapRow(list, position);
        // Open starts the viewer with the file's absolute path and closes the dialog.
        dialog.findViewById(R.id.open).performClick();
        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MainActivity_demo.class.getName(), open.getComponent().getClassName());
        assertEquals(new File(csv).getAbsolutePath(), open.getStringExtra("filepath"));
        assertFalse(dialog.isShowing());

        dialog = tapRow(list, position);
        // Share puts an ACTION_SEND carrying the file's URI inside a chooser.
        dialog.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(csv)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        dialog = tapRow(list, position);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void galleryOfMissingFolderIsEmpty() {
        // Nothing is recorded in this test, so the gallery has no entries to list.
        assertEquals(0, ((ListView) openGalleryFromMainScreen().findViewById(R.id.csv_file))
                .getAdapter().getCount());
    }

    @Test
    public void viewerListsEachLineOfARecordedFile() throws Exception {
        String csv = recordOneRow("72");
        // A blank line, such as a trailing one, holds no reading and is left out.
        Files.write(new File(csv).toPath(), "\n".getBytes(), StandardOpenOption.APPEND);
        Intent intent = new Intent().putExtra("filepath", csv);
        MainActivity_demo viewer = Robolectric.buildActivity(MainActivity_demo.class, intent)
                .setup().get();
        ListView list = viewer.findViewById(R.id.listview);
        // One header row and one data row; the appended blank line adds nothing.
        assertEquals(2, list.getAdapter().getCount());
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("Date Time", ((TextView) header.findViewById(R.id.date_txt)).getText().toString());
        assertEquals("Heart-Beat", ((TextView) header.findViewById(R.id.heart_txt)).getText().toString());
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(((TextView) row.findViewById(R.id.date_txt)).getText().toString()
                .matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("72", ((TextView) row.findViewById(R.id.heart_txt)).getText().toString());
    }

    @Test
    public void recyclerAdapterShowsNamesSharesOnTapAndDismissesRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> names = new ArrayList<>(Arrays.asList("a.csv", "b.csv"));
        recyclerAdapter adapter = new recyclerAdapter(activity, names);
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(adapter);
        activity.setContentView(recycler);
        // Layout runs on the main looper, so the looper is idled before children are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, recycler.getChildCount());
        View first = recycler.getChildAt(0);
        assertEquals("a.csv", ((TextView) first.findViewById(R.id.csv_text)).getText().toString());
        // A tap shares the file of that name in the POLAR folder, through a chooser wrapping
        // ACTION_SEND.
        first.findViewById(R.id.item_layout).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(polar, "a.csv")), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Dismissing removes the entry from the list given to the adapter itself, as the check on
        // names shows. After layout, the RecyclerView shows the one remaining row.
        adapter.onItemDismiss(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("b.csv"), names);
        assertEquals(1, recycler.getChildCount());
        assertEquals("b.csv", ((TextView) recycler.getChildAt(0).findViewById(R.id.csv_text))
                .getText().toString());
        // Moving rows is refused: onItemMove returns false.
        assertFalse(adapter.onItemMove(0, 1));
    }
}
