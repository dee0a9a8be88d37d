/*
 * Plain holder of four strings, describing either a file (name and path) or a row (date-time and
 * heart value). Every field is null until its setter is called, and nothing is checked or
 * converted.
 */
package torvidex.polar.heart_rate_monitor.model;

/**
 * One CSV file of the POLAR folder (filename, filepath) or one of its rows (date_Time, heart).
 */
public class polar_file_model {
    private String filename;
    private String filepath;
    private String date_Time;
    private String heart;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getDate_Time() {
        return date_Time;
    }

    public void setDate_Time(String date_Time) {
        this.date_Time = date_Time;
    }

    public String getHeart() {
        return heart;
    }

    public void setHeart(String heart) {
        this.heart = heart;
    }
}
