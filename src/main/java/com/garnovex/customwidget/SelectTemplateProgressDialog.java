/*
 * Wraps a progress dialog in a fragment, so its optional message travels in the arguments bundle
 * and can be changed while it shows.
 */
package com.garnovex.customwidget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

/**
 * Shows an ZalleRelProgressDialog with an optional message; it has no listener and reports nothing
 * back.
 */
public class SelectTemplateProgressDialog extends androidx.fragment.app.DialogFragment {

	public static SelectTemplateProgressDialog newInstance(String message)
	{
		SelectTemplateProgressDialog fragment = new SelectTemplateProgressDialog();
		Bundle bundle = new Bundle();

		// A null message leaves the key out, so onCreateDialog reads null for it.
		if (message != null) {
			bundle.putString("Message", message);
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Bundle mArgs = getArguments();
		String message = mArgs.getString("Message");

		return ZalleRelProgressDialog.createDialog(getActivity(),message);
	}

	/**
	 * Does nothing while the fragment holds no dialog. Otherwise the cast relies on onCreateDialog
	 * having built a ZalleRelProgressDialog.
	 */
	public void setMessage(String message){
		ZalleRelProgressDialog progressDialog = (ZalleRelProgressDialog)getDialog();
		if(progressDialog == null)
			return;

		progressDialog.setMessage(message);
	}
}
