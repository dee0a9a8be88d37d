/*
 * Lists every entry of the POLAR folder in external storage and lets the user open or share one.
 * onCreate reads the folder once through getDataFromSDcard and passes the resulting listdataitem
 * to the inner CSVFileViewer adapter. The adapter shows each entry's file name in a row. The click
 * handlers index that same list by row position. Tapping a row opens a dialog whose buttons either
 * start MainActivity_demo with the chosen path, send the file through a share chooser, or close
 * the dialog.
 */
package torvidex.polar.heart_rate_monitor;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import torvidex.polar.heart_rate_monitor.model.polar_file_model;

public class CSVGallery extends Activity  {
    private Typeface tf_main2;
    private String fontPath_title_main2 = "ERASBD.ttf";
    List<polar_file_model> listdataitem;
    private ListView mListview;
    private File file;
    private String fullfilename;
    private String fullfilepath;
    private CSVGallery context;
    public String item;
    private ImageView image;
    private String file_path;
    private ImageButton open, share, cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_csvgallery);
        // This is the same external-storage POLAR folder that CSVdumper writes into, so the files
        // it generates are listed here.
        file = new File(Environment.getExternalStorageDirectory().toString() + "/POLAR/");
        // The list is read only once, at creation, so files created while this screen is open
        // appear only after the activity is created again.
        listdataitem = getDataFromSDcard();
        mListview = findViewById(R.id.csv_file);

        Log.e("listsize", "" + listdataitem.size());
        // The adapter gets the same list object that the click handlers read, so a row position
        // always maps to the entry shown in that row.
        mListview.setAdapter(new CSVFileViewer(CSVGallery.this, R.layout.custom_csv, listdataitem));
        registerForContextMenu(mListview);

        tf_main2 = Typeface.createFromAsset(getAssets(),
                fontPath_title_main2);
        ActionBar bar = getActionBar();
        bar.setIcon(R.drawable.app);
        SpannableString s = new SpannableString(" CSV Files");
        // The span covers the whole title, from 0 to its length, so every character is drawn in
        // the asset font.
        s.setSpan(new TypefaceSpan(this, "ERASBD.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bar.setTitle(s);
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F58634")));
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();
                file_path = Environment.getExternalStorageDirectory() + File.separator + "POLAR/" + item;
                view.setSelected(true);
                // A new dialog and new button listeners are built on every tap, and the image and
                // button fields are reassigned each time.
                final Dialog dialog = new Dialog(CSVGallery.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog);

                image = dialog.findViewById(R.id.imageDialog);
                open = dialog.findViewById(R.id.open);
                share = dialog.findViewById(R.id.share);
                cancel = dialog.findViewById(R.id.cancel);
                // Because the dialog is not cancelable, back presses and outside touches do
                // nothing, and only the three buttons close it.
                dialog.setCancelable(false);

                open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the tapped row's index captured from onItemClick, so this is
                        // the full path of that row's file.
                        Log.e("filepath", "selected " + listdataitem.get(position).getFilepath());
                        Intent i = new Intent(getApplicationContext(), MainActivity_demo.class);
                        // MainActivity_demo receives the absolute path under the "filepath" extra
                        // key.
                        i.putExtra("filepath", listdataitem.get(position).getFilepath());
                        startActivity(i);
                        dialog.dismiss();
                    }
                });

                share.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Builds an ACTION_SEND intent that carries the chosen file as a
                        // file-scheme URI in EXTRA_STREAM, along with fixed subject and body text.
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("application/csv");
                        i.putExtra(Intent.EXTRA_TEXT, "PFA....");
                        i.putExtra(Intent.EXTRA_SUBJECT, "CSV File: ");
                        Log.e("file", ""+item);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        File file_new = new File(listdataitem.get(position).getFilepath());
                        Log.e("shareFileP", "" + listdataitem.get(position).getFilepath());
                        Uri uri = Uri.fromFile(file_new);
                        i.putExtra(Intent.EXTRA_STREAM, uri);
                        // createChooser lets the user pick the receiving app each time, and the
                        // dialog is dismissed right after the chooser is launched.
                        startActivity(Intent.createChooser(i, "Sharing File..."));
                        dialog.dismiss();
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
    }

    private List<polar_file_model> getDataFromSDcard()
    {
        // An empty list is returned when external storage is not mounted or the POLAR path is not
        // a directory.
        String state_sd = Environment.getExternalStorageState();
        List<polar_file_model> flist = new ArrayList<>();
        if(Environment.MEDIA_MOUNTED.equals(state_sd))
        {
            if(file.isDirectory())
            {
                File[] file_items = file.listFiles();

                // Every entry is added with no filter, including subfolders and files that are not
                // CSV files, in whatever order listFiles returns.
                for(int i = 0; i < file_items.length; i++)
                {
                    polar_file_model polar = new polar_file_model();
                    File f = file_items[i];
                    fullfilename = f.getName();
                    fullfilepath = f.getAbsolutePath();
                    polar.setFilename(fullfilename);
                    polar.setFilepath(fullfilepath);
                    flist.add(polar);

                }
            }
        }
        return flist;
    }

    /**
     * Adapter that renders each polar_file_model as a single text row showing its file name.
     */
    public class CSVFileViewer extends ArrayAdapter<polar_file_model> {
        int custom_csv;
        Context context;
        List<polar_file_model>listdataitem;

        public CSVFileViewer(Context context, int custom_csv, List<polar_file_model> listdataitem) {
            super(context, custom_csv, listdataitem);
            this.custom_csv = custom_csv;
            this.context = context;
            this.listdataitem = listdataitem;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Halper halper = null;
            View row = convertView;

            // Implements view recycling: a new row is inflated and its holder stored in the tag
            // only when no recycled view is supplied, and otherwise the cached holder is reused
            // without another findViewById.
            if (row ==  null) {
                row = View.inflate(context, R.layout.custom_csv, null);
                halper = new Halper();
                halper.tv_csv = row.findViewById(R.id.csv_text);

                row.setTag(halper);
            } else {
                halper = (Halper) row.getTag();
            }

            // Only the file name is displayed, and the full path stays in the model for the
            // dialog's buttons.
            halper.tv_csv.setText(listdataitem.get(position).getFilename());

            return row;
        }
    }

    public void onBackPressed() {

        super.onBackPressed();

        finish();

    }

    /**
     * Row holder that caches the row's TextView so that recycled rows skip the lookup.
     */
    static class Halper {
        TextView tv_csv;
    }
}
