/*
 * Hands every broadcast to C2DMIntentServiceReceiver by its class name, which takes a wake lock
 * and starts the service; exceptions are only printed.
 */
package com.prinevan.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class C2DMReceiver extends BroadcastReceiver
{

	private static final String	TAG	= C2DMReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			C2DMIntentServiceReceiver.startReceiverService(context, intent, C2DMIntentServiceReceiver.class.getName());
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}
}
