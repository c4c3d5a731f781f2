/*
 * Dialog click listener whose only action is closing the dialog.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class RecoverPasswordOkListener
	implements DialogInterface.OnClickListener
{
	RecoverPasswordOkListener( RecoverPasswordResultHandler parent)
	{
	}
	/**
	 * The button index is not read, so every button dismisses.
	 */
	public final void onClick( DialogInterface dialog , int which )
	{
		dialog.dismiss();
	}
}
