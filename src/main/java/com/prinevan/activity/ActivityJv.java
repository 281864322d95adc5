package com.prinevan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.prinevan.R;
import com.prinevan.fragment.FragmentMessages;

import unnamed.RequestFragment;
import unnamed.ToastUtils;

/**
 * Activité de base de l'application : erreurs, voile de chargement et bannière.
 */
public abstract class ActivityJv extends FragmentActivity
{
	protected ViewGroup	parentView;
	private Toast		toast;
	private View		overlay;

	/**
	 * Message reçu par push pendant que l'activité est affichée : l'écran propose de l'ouvrir,
	 * ou de recharger la discussion si c'est elle qui est ouverte.
	 */
	private final BroadcastReceiver	notificationReceiver	= new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String message = intent.getStringExtra(getString(R.string.intent_extra_command_data_1));
			String discussionId = intent.getStringExtra(getString(R.string.intent_extra_command_data_2));
			Fragment screen = getSupportFragmentManager().findFragmentById(R.id.parent);
			if ( screen instanceof FragmentMessages && discussionId.equals(((FragmentMessages) screen).getDiscussionId()) )
			{
				((FragmentMessages) screen).showReloadDialog(message);
			}
			else if ( screen instanceof RequestFragment )
			{
				((RequestFragment) screen).showNewMessageDialog(message, "jv://mp/discussion?id_discussion=" + discussionId + "&box=1");
			}
			else
			{
				// Returning before abortBroadcast leaves the ordered broadcast running, so
				// lower-priority receivers still get messages this screen cannot show.
				return;
			}
			abortBroadcast();
		}
	};

	@Override
	protected void onResume()
	{
		super.onResume();
		// Registered only while in the foreground; onPause unregisters it, so these two calls must
		// stay paired.
		registerReceiver(notificationReceiver, new IntentFilter(getString(R.string.notification_IntentFilter)));
	}

	@Override
	protected void onPause()
	{
		unregisterReceiver(notificationReceiver);
		super.onPause();
	}

	public boolean isBannerEnabled()
	{
		return true;
	}

	/**
	 * Pas de régie publicitaire : la bannière reste masquée.
	 */
	protected void setupBannerContainer()
	{
		View banner = findViewById(R.id.banner);
		if ( banner != null )
		{
			banner.setVisibility(View.GONE);
		}
	}

	public void onActivityNotFound()
	{
		showError(getString(R.string.aucune_application_pour_gerer_ce_lien));
	}

	/**
	 * Appelée quand une réponse du serveur a changé l'état des notifications.
	 */
	public void refreshNotifications()
	{
	}

	public void showError(String message)
	{
		toast = ToastUtils.showToast(toast, getApplicationContext(), message, Toast.LENGTH_LONG);
	}

	/**
	 * Affiche un voile teinté avec une roue de chargement au-dessus du contenu.
	 */
	public void showOverlay(int colorRes)
	{
		// The overlay is built and added once; later calls only change its tint and show it again.
		if ( overlay == null )
		{
			FrameLayout frame = new FrameLayout(this);
			// Clickable so that touches stop at the veil instead of reaching the content below it.
			frame.setClickable(true);
			frame.addView(new ProgressBar(this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			overlay = frame;
			addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// colorRes must be a colour resource id, not a colour value.
		overlay.setBackgroundColor(getResources().getColor(colorRes));
		overlay.setVisibility(View.VISIBLE);
	}

	public void hideOverlay()
	{
		if ( overlay != null )
		{
			overlay.setVisibility(View.GONE);
		}
	}

	public void hideProgress()
	{
		hideOverlay();
	}

	/**
	 * Les balises &lt;fragment&gt; des layouts sont des fragments de la librairie de support : on
	 * les confie à FragmentActivity plutôt qu'aux fragments du système.
	 */
	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs)
	{
		if ( "fragment".equals(name) )
		{
			return onCreateView(name, context, attrs);
		}
		return super.onCreateView(parent, name, context, attrs);
	}
}
