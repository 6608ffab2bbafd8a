/*
 * Presents a list of strings as a single-choice dialog and reports the tapped index, with the
 * caller's identifier and the same list, to the hosting activity. newInstance stores the list, a
 * preselected position and the identifier. onCreateDialog builds the choices from these and wires
 * one click listener that both dismisses the fragment and reports the choice. The builder gets no
 * buttons, so tapping an item is what produces a result.
 */
package com.garnovex.customwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.ArrayList;

public class SelectTemplateDialog extends androidx.fragment.app.DialogFragment {

	public static SelectTemplateDialog newInstance(String title, ArrayList<String> infoList, int defaultPosition, int uniqueIdentify)
	{
		SelectTemplateDialog fragment = new SelectTemplateDialog();
		Bundle bundle = new Bundle();
		bundle.putString("SelectTemplateTitle", title);
		bundle.putSerializable("MultipleTemplateListData", infoList);
		bundle.putInt("SelectTemplateDefault", defaultPosition);
		bundle.putInt("MultipleTemplateIdentifier", uniqueIdentify);
		fragment.setArguments(bundle);
		return fragment;
	}

	public interface onCustomDialogSelectedListener {
		/**
		 * nSelectItem is the index of the tapped entry within infoList.
		 */
		void onCustomDialogSingleSelectedListener(int uniqueIdentifier, int nSelectItem, ArrayList<String> infoList);
	}

	private ArrayList<String> mItemInfoLinkedList;
	private int mUniqueIdentifier = -1;
	private onCustomDialogSelectedListener mOnListener = null;

	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try
		{
			mOnListener = (onCustomDialogSelectedListener)activity;
		}
		catch(ClassCastException e)
		{
			dismiss();
		}
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Bundle mArgs = getArguments();

		final String strTitle = mArgs.getString("SelectTemplateTitle");

		mItemInfoLinkedList = (ArrayList<String>) mArgs.getSerializable("MultipleTemplateListData");

		int defaultPosition = mArgs.getInt("SelectTemplateDefault");
		mUniqueIdentifier = mArgs.getInt("MultipleTemplateIdentifier");

		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getActivity())
				.setTitle(strTitle);

		DialogInterface.OnClickListener onListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				// The click index i is passed straight through as the selection; for example,
				// tapping the third entry reports 2.
				dismiss();
				if (mOnListener != null)
					mOnListener.onCustomDialogSingleSelectedListener(mUniqueIdentifier,i,mItemInfoLinkedList);
			}
		};

		// The list is copied into a CharSequence array in its own order, so reported indices map
		// directly back to mItemInfoLinkedList. defaultPosition marks the entry shown as chosen at
		// start.
		builder.setSingleChoiceItems(mItemInfoLinkedList.toArray(new CharSequence[mItemInfoLinkedList.size()]),defaultPosition, onListener);
		return builder.create();
	}
}
