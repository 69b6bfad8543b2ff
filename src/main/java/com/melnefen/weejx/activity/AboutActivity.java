/*
 * Fills the about screen with the app name from resources and a version line built from this
 * package's versionName, plus a back button that closes it.
 */
package com.melnefen.weejx.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnefen.weejx.R;
import com.melnefen.weejx.base.BasesActivity;

/**
 * 关于: the app's name and its versionName from the manifest.
 */
public class AboutActivity extends BasesActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TextView name = (TextView) findViewById(R.id.name);
		name.setText(getString(R.string.app_name));
		TextView version = (TextView) findViewById(R.id.version);
		// The lookup uses the app's own package name with flag 0, which is enough for versionName;
		// versionName 1.2 shows as 版本号：1.2.
		try {
			version.setText("版本号：" + getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, the version line is cleared and the screen still opens.
			version.setText("");
		}
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
				// Called right after finish, so this screen slides out to the right and the
				// previous one slides in from the left.
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
	}
}
