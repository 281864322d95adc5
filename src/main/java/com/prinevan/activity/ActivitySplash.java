/*
 * Shows the splash screen without an ad banner: it sets a 32-bit window format, inflates a plain
 * container, hides the banner view if the layout has one, and adds a SplashFragment to the parent
 * view on first creation.
 */
package com.prinevan.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.prinevan.R;

import unnamed.SplashFragment;

public class ActivitySplash extends ActivityJv
{
	private static final String	TAG	= ActivitySplash.class.getSimpleName();

	@Override
	public boolean isBannerEnabled()
	{
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.simple_container);

		// Disable any ad.
		View adView = findViewById(R.id.banner);
		if ( adView != null )
		{
			adView.setVisibility(View.GONE);
		}

		parentView = (ViewGroup) findViewById(R.id.parent);
		setupBannerContainer();

		// After a restart the fragment manager restores the SplashFragment, so adding it again
		// would stack a duplicate.
		if ( savedInstanceState == null )
		{
			// Create the fragment
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.parent, new SplashFragment());
			transaction.commit();
		}
	}

}
