/*
 * Shows a list of text items, each with a checkbox, and reports the final checked states to the
 * hosting activity when the user confirms. newInstance puts the item texts, their starting states,
 * an identifier and a flag for an optional select-all header into the arguments. onCreateDialog
 * loads these into fields. The inner adapter then edits mSelectIndexArray in place from row clicks
 * and checkbox changes, and the header checkbox rewrites every entry at once. The positive button
 * passes that same edited list, with the item texts, to onCustomDialogMultipleSelectedListener;
 * cancelling reports nothing.
 */
package com.garnovex.customwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.peldeno.serverlibray.R;

import java.util.ArrayList;

public class SelectMultipleTemplateDialog extends androidx.fragment.app.DialogFragment {

    /**
     * statusList must hold one Boolean per entry of infoList, in the same order, because the
     * adapter reads both lists with the same row position.
     */
    public static SelectMultipleTemplateDialog newInstance(String title, ArrayList<String> infoList, ArrayList<Boolean> statusList, int unique, boolean isNeedAllSelect)
	{
		SelectMultipleTemplateDialog fragment = new SelectMultipleTemplateDialog();
		Bundle bundle = new Bundle();
		bundle.putString("MultipleTemplateTitle", title);
		bundle.putSerializable("MultipleTemplateListData", infoList);
		bundle.putSerializable("MultipleTemplateListStatus", statusList);
		bundle.putInt("MultipleTemplateIdentifier", unique);
        bundle.putBoolean("MultipleTemplateIsNeed", isNeedAllSelect);
		fragment.setArguments(bundle);
		return fragment;
	}

	public interface onCustomDialogMultipleSelectedListener {
		/**
		 * selectedList at index i tells whether infoList at index i was checked when the user
		 * confirmed.
		 */
		void onCustomDialogSelectedListener(int uniqueIdentifier, ArrayList<Boolean> selectedList, ArrayList<String> infoList);
	}

	private SelectorItemAdapter mAdapterSelectorItemAdapter;
	/**
	 * Per-row checked states. The adapter and the select-all header change this list in place, and
	 * it is the list handed to the listener.
	 */
	private ArrayList<Boolean> mSelectIndexArray;
	private ArrayList<String> mItemInfoLinkedList;
	private int mUniqueIdentifier = -1;
	private onCustomDialogMultipleSelectedListener mOnListener = null;
    private boolean bNeedAllSelectControl = false;

	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try
		{
			mOnListener = (onCustomDialogMultipleSelectedListener)activity;
		}
		catch(ClassCastException e)
		{
			dismiss();
		}
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Bundle mArgs = getArguments();
		mItemInfoLinkedList = (ArrayList<String>) mArgs.getSerializable("MultipleTemplateListData");
		mSelectIndexArray = (ArrayList<Boolean>) mArgs.getSerializable("MultipleTemplateListStatus");
        mUniqueIdentifier = mArgs.getInt("MultipleTemplateIdentifier");
        bNeedAllSelectControl = mArgs.getBoolean("MultipleTemplateIsNeed");

		final String strTitle = mArgs.getString("MultipleTemplateTitle");

		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getActivity())
				.setTitle(strTitle)
                .setNegativeButton(getString(R.string.global_cancel),null)
				.setPositiveButton(getString(R.string.global_sure), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed before the callback. The callback receives the
						// same list objects the adapter edited.
						dialog.dismiss();
						if(mOnListener != null)
							mOnListener.onCustomDialogSelectedListener(mUniqueIdentifier, mSelectIndexArray, mItemInfoLinkedList);
					}
				});

		LayoutInflater inflater = getActivity().getLayoutInflater();

		View dialogView = inflater.inflate(R.layout.custom_select_dialog, null);

        // When the flag is set, the plain title is replaced by a header that holds both the title
        // text and a select-all checkbox.
        if (bNeedAllSelectControl) {
            View dialog_titleView = inflater.inflate(R.layout.custom_alert_title_with_all_select, null);
            if (dialog_titleView != null) {

                CheckBox checkBoxAllSelect = (CheckBox)dialog_titleView.findViewById(R.id.checkBoxAllSelect);
                if (checkBoxAllSelect != null) {
                    checkBoxAllSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Checking the header sets every row true and unchecking sets every
                            // row false, then the list is redrawn so the row checkboxes match. For
                            // example, three rows [true, false, true] become [false, false, false]
                            // on uncheck.
                            if (isChecked) {
                                for (int i = 0; i < mSelectIndexArray.size(); ++i) {
                                    mSelectIndexArray.set(i, true);
                                }
                            }
                            else {
                                for (int i = 0; i < mSelectIndexArray.size(); ++i) {
                                    mSelectIndexArray.set(i, false);
                                }
                            }
                            if (mAdapterSelectorItemAdapter != null) {
                                mAdapterSelectorItemAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

                TextView titleTextView = (TextView)dialog_titleView.findViewById(R.id.alertTitle);
                if (titleTextView != null) {
                    titleTextView.setText(strTitle);
                }
            }

            builder.setCustomTitle(dialog_titleView);
        }

		CustomAlertController.RecycleListView listviewSelector = (CustomAlertController.RecycleListView)dialogView.findViewById(R.id.my_select_dialog_listview);
		// The adapter reads the fields loaded above, so it is created only after they are set.
		mAdapterSelectorItemAdapter = new SelectorItemAdapter(getActivity());
		listviewSelector.setAdapter(mAdapterSelectorItemAdapter);

		builder.setView(dialogView);

		return builder.create();
	}

	/**
	 * Binds rows to the enclosing fragment's mItemInfoLinkedList and mSelectIndexArray. It also
	 * serves as the click and checked-change listener for every row, finding the row index from
	 * the view tag.
	 */
	private class SelectorItemAdapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
		private Context mContext;

		LayoutInflater mLayoutInflater;

		public SelectorItemAdapter(Context c){
			mContext = c;
			mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount(){
			if(mItemInfoLinkedList == null)
				return 0;

			return mItemInfoLinkedList.size();
		}

		/**
		 * Returns the position itself; rows are addressed only by position through view tags.
		 */
		public Object getItem(int pos){
			return pos;
		}

		/**
		 * Every row reports id 0.
		 */
		public long getItemId(int pos){
			return 0;
		}

		/**
		 * Recycled row views are reused. The checkbox tag is set to the new position before
		 * setChecked, so if the reused checkbox still has this adapter as its listener, any
		 * callback writes the new row's own state to the new row's index.
		 */
		public View getView(int pos, View view, ViewGroup viewGroup) {

			View curView = view;
			if(curView == null) {
				curView = mLayoutInflater.inflate(R.layout.layout_selector_item4, null);
			}

			curView.setTag(pos);
			curView.setOnClickListener(this);

			int nItemCount = mItemInfoLinkedList.size();
			String strInfo;
			strInfo = mItemInfoLinkedList.get(pos);

			TextView mTextView = (TextView)curView.findViewById(R.id.textViewMainTitle);
			mTextView.setText(strInfo);

			CheckBox checkBox = (CheckBox)curView.findViewById(R.id.checkTemplateIsSelected);
			if(checkBox != null) {
				checkBox.setTag(pos);

				boolean bIsSelected = mSelectIndexArray.get(pos);
				checkBox.setChecked(bIsSelected);

				checkBox.setOnCheckedChangeListener(this);
			}

			return curView;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			CheckBox checkBox = (CheckBox) buttonView;
			if(checkBox == null)
				return;

			// The tag is the row position set in getView, so the change lands on the matching
			// entry. No redraw is needed because the checkbox already shows the new state.
			int nIdentifier = (Integer)checkBox.getTag();

			mSelectIndexArray.set(nIdentifier, isChecked);
		}

		@Override
		public void onClick(View view) {
			// A click on the row body flips that row's state and redraws the list so its checkbox
			// catches up. For example, a row stored as false becomes true and is then shown
			// checked.
			int nItemPos = (Integer)view.getTag();

			boolean bNeedSelected = mSelectIndexArray.get(nItemPos);
			mSelectIndexArray.set(nItemPos, !bNeedSelected);

			mAdapterSelectorItemAdapter.notifyDataSetChanged();
		}
	}
}
