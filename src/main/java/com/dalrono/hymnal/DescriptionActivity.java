/*
 * Shows the activity_description layout as a static screen, with no state or input handling of its
 * own.
 */
package com.dalrono.hymnal;

import android.app.Activity;
import android.os.Bundle;

public class DescriptionActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_description);
	}
}
