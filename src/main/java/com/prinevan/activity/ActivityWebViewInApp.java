/*
 * Shows an in-app web page without a banner by overriding the superclass hooks createFragment,
 * addFragmentToTransaction and setupFragment. The InAppWebFragment is added under the tag
 * "webviewinapp", which setupFragment uses to find it again.
 */
package com.prinevan.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.prinevan.R;

import unnamed.InAppWebFragment;
import unnamed.NewMessageFragment;

public class ActivityWebViewInApp extends AbstractActivityJv
{
	private static final String		TAG	= ActivityWebViewInApp.class.getSimpleName();
	private InAppWebFragment	webViewFragment;

	@Override
	protected void setupFragment(Fragment fragment)
	{
		// For null or any other fragment type the reference is looked up by tag instead; it stays
		// null if nothing was added under that tag, and null is then passed to the superclass.
		if ( fragment instanceof InAppWebFragment )
		{
			webViewFragment = (InAppWebFragment) fragment;
		}
		else
		{
			webViewFragment = (InAppWebFragment) getSupportFragmentManager().findFragmentByTag("webviewinapp");
			if ( webViewFragment != null )
			{

			}
		}
		super.setupFragment(webViewFragment);
	}

	@Override
	protected void addFragmentToTransaction(FragmentTransaction ft, int resId, Fragment frag)
	{
		// This tag must match the one looked up in setupFragment.
		ft.add(resId, frag, "webviewinapp");
	}

	@Override
	protected Fragment createFragment()
	{
		return new InAppWebFragment();
	}

	@Override
	public boolean isBannerEnabled()
	{
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.simple_container);

		// The banner view may be absent from the layout; when present its visibility comes from
		// getBannerVisibility.
		View adView = findViewById(R.id.banner);
		if ( adView != null )
		{
			adView.setVisibility(getBannerVisibility());
		}

	}

}
