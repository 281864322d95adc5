/*
 * Opens the new-message screen by giving the base activity a NewMessageFragment to host.
 */
package com.prinevan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.prinevan.R;

import unnamed.NewMessageFragment;

/**
 * Nouveau message : destinataires, sujet, message (et captcha si demandé).
 */
public class ActivityNouveauMessage extends AbstractActivityJv
{
	@Override
	protected Fragment createFragment()
	{
		return new NewMessageFragment();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The container is set after super.onCreate, which has only scheduled the fragment commit.
		setContentView(R.layout.simple_container);
		setupBannerContainer();
	}
}
