/*
 * Shows one avatar image full screen: onCreate reads the image URL from an intent string extra and
 * hands it, with the ImageView, to a downloader built with a loading drawable. Any touch closes
 * the screen.
 */
package com.quabezo.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import unnamed.AppResources;
import unnamed.ImageDownloader;

public class ActivityProfilAvatar extends Activity {

	private ImageView avatarView;

	private ImageDownloader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.Layout.profil_avatar);
		imageLoader = new ImageDownloader.Builder(getApplicationContext(), AppResources.Drawable.loading_black)
				.build();
		avatarView = (ImageView) findViewById(AppResources.Id.profil_avatar_ImageView);

		String avatarUrl = getIntent().getStringExtra(getString(AppResources.Strings.intent_extra_command_data_1));
		imageLoader.download(avatarUrl, avatarView);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The first touch event of any kind, a press included, ends the activity; the superclass
		// result is still returned.
		finish();
		return super.onTouchEvent(event);
	}

}
