/*
 * Shows the credits screen, switches the same activity's content to the disclaimer when tv_Disc is
 * tapped, and on back opens MainActivity.
 */
package net.calneno.modified_pis;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Credits extends AppCompatActivity implements View.OnClickListener {
	TextView tv_Disc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_credits);
		tv_Disc = (TextView) findViewById(R.id.tv_Disc);
		tv_Disc.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Replaces the whole view hierarchy, so tv_Disc and its listener are gone.
		setContentView(R.layout.disclaimer);

	}
	@Override
	public void onBackPressed() {
		// MainActivity is started and this activity finished before the default back handling
		// runs.
		Intent mainActivity = new Intent(Credits.this,
				MainActivity.class);
		startActivity(mainActivity);
		finish();
	
		super.onBackPressed();
	}
}
