package com.garnovex.customwidget;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * When input any values,use this dialog to select,you can set a list,and set current seclect index.
 * 通用的列表选择器,输入相应的列表数据就行
 */
public class CustomSelectTemplateDialog extends DialogFragment {
	
	/**
	 * Single-choice list dialog. Picking an item reports its index and the whole list to the host
	 * activity.
	 */
	private ArrayList<String> mItemInfoLinkedList;
	private int mUniqueIdentifier=-1;
	private onNewCustomDialogSelectedListener mOnListener;
	
	/**
	 * 创建本dialog的静态工厂函数
	 */
	public static CustomSelectTemplateDialog newInstance(String TemplateListTitle, ArrayList<String > TemplateListData, int CurrentSelect, int UniqueIdentifier) {
		CustomSelectTemplateDialog frag = new CustomSelectTemplateDialog();
		Bundle args = new Bundle();
		args.putString("SelectTemplateTitle", TemplateListTitle);
		// The list must be non-null, because onCreateDialog calls toArray on it.
		args.putSerializable("MultipleTemplateListData", TemplateListData);
		args.putInt("SelectTemplateDefault", CurrentSelect);
		args.putInt("MultipleTemplateIdentifier", UniqueIdentifier);
		frag.setArguments(args);
		return frag;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the listener gets the dialog dismissed.
			mOnListener = (onNewCustomDialogSelectedListener) activity;
		} catch (ClassCastException e) {
			// The hosting activity does not implement the
			// onNewCustomDialogSelectedListener interface, we are not
			// able to return values to it.
			dismiss(); // the dialog is canceled.
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		// Use the Builder class for convenient dialog construction
		String mTemplateListTitle = getArguments().getString("SelectTemplateTitle");
		mItemInfoLinkedList =(ArrayList<String>)getArguments().getSerializable("MultipleTemplateListData");
		// Index of the item shown as checked when the dialog opens.
		int mTemplateListDefaultSelecte =getArguments().getInt("SelectTemplateDefault");
		mUniqueIdentifier =getArguments().getInt("MultipleTemplateIdentifier");
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getActivity())
		.setTitle(mTemplateListTitle);
		//添加选项
		
		return builder.setSingleChoiceItems(mItemInfoLinkedList.toArray(new CharSequence[mItemInfoLinkedList.size()]), 
							mTemplateListDefaultSelecte, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// A tap both picks and closes. There is no confirm step, and dismissal happens
					// before the callback.
					dismiss();
					if(mOnListener!=null)
					{
						mOnListener.onNewCustomDialogSingleSelectedListener(mUniqueIdentifier, arg1, mItemInfoLinkedList);
					}
				}
			})
		.create();
	}

	/**
	 * This Interface is a Listening Interface, when the Dialog Work Complete, the class must implements the function.
	 */
	public interface onNewCustomDialogSelectedListener {
		public void onNewCustomDialogSingleSelectedListener(int UniqueIdentifier, int SelectItemIndex, ArrayList<String> Item);
	}
}
