/*
 * Demo screen that shows the latest heart-rate text, such as "heart rate=81", in a single text
 * view.
 */
package torvidex.polar.heart_rate_monitor.demo;

import android.os.Bundle;
import android.widget.TextView;

import torvidex.polar.heart_rate_monitor.R;

/**
 * Shows the live heart-rate text of the strap.
 */
public class DemoHeartRateSensorActivity extends DemoSensorActivity {
	private TextView viewText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_opengl);
		// Set after super.onCreate. Data broadcasts arrive only after onResume, so viewText is set
		// before onDataReceived runs.
		viewText = findViewById(R.id.text);
	}

	@Override
	public void onDataReceived(String text) {
		viewText.setText(text);
	}
}
