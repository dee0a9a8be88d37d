/*
 * Lists the rows of a CSV file whose path arrives in the "filepath" intent extra. onCreate parses
 * the file with getHeartData into polar_file_model rows, then passes that list to CustomAdapter.
 * The adapter renders each row's date-time and heart-rate text in the ListView.
 */
package torvidex.polar.heart_rate_monitor;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import torvidex.polar.heart_rate_monitor.model.polar_file_model;

public class MainActivity_demo extends Activity {
	public static final int requestcode = 1;

	final Context context = this;
	// ListView
	ListView lv;
	Button btnimport;

	ArrayList<HashMap<String, String>> myList;

	TextView lbl;

	ArrayList<polar_file_model> polarlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_demo);

		// A path that cannot be opened leaves polarlist empty, because getHeartData catches the
		// IOException, so the list shows no rows.
		String file = getIntent().getStringExtra("filepath");
		polarlist = new ArrayList<polar_file_model>();

		getHeartData(file);

		ListView listView = findViewById(R.id.listview);

		ArrayList<String> values = new ArrayList<String>();

		for (int j = 0; j < polarlist.size(); j++) {
			StringBuffer s = new StringBuffer();
			s.append(polarlist.get(j).getDate_Time());
			s.append("\n");
			s.append(polarlist.get(j).getHeart());

			values.add(s.toString());

		}
		listView.setAdapter(new CustomAdapter(this, polarlist));

		ActionBar ab = getActionBar();
		ab.setIcon(R.drawable.app);
		SpannableString s = new SpannableString(
				" CSV View ");
		s.setSpan(new TypefaceSpan(this, "ERASBD.ttf"), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ab.setTitle(s);
		ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F58634")));

	}

	/**
	 * Appends one model per line that has at least two comma-separated fields: the first is the
	 * date-time, the second the heart rate, and any later fields are ignored. For example,
	 * "t1,72,x" adds date "t1" and heart "72". A file that cannot be opened raises
	 * FileNotFoundException, which is an IOException, so it is caught and printed.
	 */
	public void getHeartData(String filepath) {
		Log.e("csvreader", "passed filename" + filepath);

		File f = new File(filepath);
		if (f.exists()) {
			Log.e("csvreader", "file is exist");
		} else {
			Log.e("csvreader", "file is not exist");

		}
		Log.e("csvreader", "" + filepath);
		try {
			FileReader file = new FileReader(filepath);
			Log.e("hello", "hy" + filepath);
			BufferedReader buffer = new BufferedReader(file);
			String line = "";
			Log.e("csvreader", "buffer size" + buffer);
			while ((line = buffer.readLine()) != null) {

				Log.e("csvreader", "line " + line);
				// A line without a second field, such as a blank one, holds no reading and is
				// skipped.
				String[] str = line.split(",");
				if (str.length < 2) {
					continue;
				}
				String date_time = str[0].toString();
				String heart = str[1].toString();
				polar_file_model p = new polar_file_model();
				p.setDate_Time(date_time);
				p.setHeart(heart);

				polarlist.add(p);
				Log.e("csvreader", "date " + "" + date_time);
				Log.e("csvreader", "heart " + "" + heart);

			}
			buffer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static class CustomAdapter extends BaseAdapter {
		/**
		 * Static, so it is shared by all adapters and replaced by each constructor call; getView
		 * uses the most recent one.
		 */
		private static LayoutInflater inflater = null;

		Context context;

		ArrayList<polar_file_model> polarlist;

		public CustomAdapter(Context context,
				ArrayList<polar_file_model> polarlist) {
			this.polarlist = polarlist;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return polarlist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the model; the row data is read from polarlist
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class Holder {
			TextView date_txt, heart_txt;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new custom_polar row on each call, without reusing convertView, and fills
			// both texts from the model at that position.
			Holder holder = new Holder();
			View rowView;
			rowView = inflater.inflate(R.layout.custom_polar, null);

			holder.date_txt = rowView.findViewById(R.id.date_txt);
			holder.heart_txt = rowView.findViewById(R.id.heart_txt);
			
			holder.date_txt.setText(polarlist.get(position).getDate_Time());
			holder.heart_txt.setText(polarlist.get(position).getHeart());

			return rowView;
		}
	}

}
