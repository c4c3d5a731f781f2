package com.rendabex.sdk;

import android.content.DialogInterface;

final class DismissDialogListener2
	implements DialogInterface.OnClickListener
{
	DismissDialogListener2( RecoverPasswordResultHandler parent)
	{
	}
	public final void onClick( DialogInterface dialog , int which )
	{
		dialog.dismiss();
	}
}
