/*
 * Records heart-rate values into timestamped CSV files in the external-storage POLAR folder.
 * generateCSVfile must run first: it creates the folder if needed, creates a new file with a
 * header row, and stores that file's path in the static FILEPATH. Each later dumpdata call appends
 * one "time,value," row to FILEPATH, but only while the static iswriteEnabled flag is true. Both
 * methods report success as a boolean rather than throwing.
 */
package torvidex.polar.heart_rate_monitor;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CSVdumper {

    /**
     * Shared instance that getInstance creates on its first call.
     */
    public static CSVdumper csvdumper;
    public static String TAG = "CSVDUMPER";
    public static String fileNameStarter = "Polar";
    public static String fileFormat = ".csv";
    /**
     * Empty until generateCSVfile sets it, and dumpdata always appends to whatever path it
     * currently holds.
     */
    public static String FILEPATH = "";
    public static String folder_path = Environment.getExternalStorageDirectory() + "/POLAR/";
    SimpleDateFormat sd_format    = new SimpleDateFormat("ddMMyyyy HHmmss", Locale.getDefault());
    /**
     * File names have one-second resolution, for example "Polar" plus day, month and year, "_",
     * then hour, minute and second, plus ".csv"; a second generateCSVfile call within the same
     * second reuses the file and appends another header to it.
     */
    SimpleDateFormat sdf_file_name = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault());
    /**
     * While this is false, dumpdata writes nothing and returns false.
     */
    public static boolean iswriteEnabled = false;

    public static CSVdumper getInstance() {
        if(csvdumper ==  null) {
            csvdumper = new CSVdumper();
        }
        return csvdumper;
    }

    public boolean generateCSVfile() {

        boolean isFileGenerated = true;

        File root = new File(folder_path);
        if(!root.exists()) {
            root.mkdirs();
        }

        String fileName = fileNameStarter + sdf_file_name.format(new Date()) + fileFormat;
        FILEPATH = folder_path + fileName;
        File file = new File(FILEPATH);

        try {
            // createNewFile returns false without throwing when the file already exists, and the
            // writer opens in append mode, so existing content is kept.
            file.createNewFile();
            try (FileWriter writer = new FileWriter(file, true)) {
                StringBuilder sb = new StringBuilder();
                sb.append("Date Time");
                sb.append(",");
                sb.append("Heart-Beat");
                sb.append(",");
                // Each row ends with a trailing comma, which leaves an empty third field in every
                // line.
                sb.append("\n");
                writer.append(sb.toString());
                writer.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isFileGenerated = false;
        }
        return isFileGenerated;
    }

    /**
     * Shared static formatter that writes row timestamps with a 24-hour clock, such as 05/03/2024
     * 14:05:09.
     */
    static SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    public static boolean dumpdata(String heartbeat) {
        boolean isFILE_Data_wriiten = true;
        if (iswriteEnabled) {

            Calendar c = Calendar.getInstance();
            String s = c.get(Calendar.DAY_OF_MONTH) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.YEAR) + " " + c.get(Calendar.HOUR) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND) + ":" + c.get(Calendar.MILLISECOND);
            String new_time = sdf1.format(c.getTime());
            StringBuilder sb = new StringBuilder();
            sb.append(new_time + ",");
            sb.append(heartbeat + ",");
            sb.append("\n");
            // Opening, appending and closing the file on every call means each row is on disk as
            // soon as the method returns.
            try (FileWriter writer = new FileWriter(FILEPATH, true)) {
                writer.append(sb.toString());
                writer.flush();
            } catch (IOException e) {
                isFILE_Data_wriiten = false;
                e.printStackTrace();
            }
        } else {
            isFILE_Data_wriiten = false;
        }
        return isFILE_Data_wriiten;
    }
}
