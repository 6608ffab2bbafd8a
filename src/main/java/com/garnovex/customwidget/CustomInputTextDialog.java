/*
 * Shows a titled dialog for entering a number through a CustomEditTextForAngle and reports the
 * text to the hosting activity. newInstance puts the title, an identifier and the starting value
 * in the arguments, and onCreateDialog reads them back. A watcher enables the positive button only
 * while the field is non-empty, turns a lone "." into "0." and resets values above 60 in magnitude
 * to "0". Pressing the positive button passes the identifier and text to the activity's
 * onCustomInputTextListener.
 */
package com.garnovex.customwidget;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.peldeno.serverlibray.R;

public class CustomInputTextDialog extends DialogFragment{

    /**
     * Assigned only once the dialog reports creation complete, so the watcher may run before this
     * is set.
     */
    protected Button mButtonPositive;
	private int mUniqueIdentifier=-1;
	private onCustomInputTextListener mOnListener;	
	private CustomEditTextForAngle meditTextValue;
	/**
	 * Watch editText change;
	 */
	protected TextWatcher editWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(s)) {
				if (mButtonPositive != null) {
					mButtonPositive.setEnabled(true);
				}
				// True only for the exact text ".", since s is non-empty here.
				if(".".endsWith(s.toString()))
				{
					meditTextValue.setText("0.");
					meditTextValue.setSelection(2);
				}
				else if(Math.abs(StringToDouble(s.toString()))>60)
				{
	                // For example "75" or "-61" gives a magnitude above 60, so a toast is shown
	                // and the text is reset to "0".
	                Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.HorizontalErrorToast),Toast.LENGTH_SHORT).show();
	                meditTextValue.setText("0");
				}
			} else {
					if (mButtonPositive != null) {
						mButtonPositive.setEnabled(false);
					}
			}
		}
	};
	
	private double StringToDouble(String value)
	{
    	// Unparsable text is treated as 0, so it never trips the range check.
    	Double Tem =Double.valueOf(0);
    	try {
			Tem =Double.valueOf(value);
		} catch (Exception e) {
			Tem =0.0;//解析失败时返回0
		}
    	return Tem;
	}
	

	/**
	 * 创建本dialog的静态工厂函数
	 */
	public static CustomInputTextDialog newInstance(String TemplateListTitle, int UniqueIdentifier, double inputText) {
		CustomInputTextDialog frag = new CustomInputTextDialog();
		Bundle args = new Bundle();
		args.putString("SelectTemplateTitle", TemplateListTitle);
		args.putInt("MultipleTemplateIdentifier", UniqueIdentifier);
		args.putDouble("Value", inputText);
		frag.setArguments(args);
		return frag;
	}
	
	private void setupUI(View dialogUi) {
		if(dialogUi==null)
			return;
		// The dialog calls no SetShowString, so the field keeps only digits and one point; the
		// watcher is added before the initial setText and therefore also checks the starting
		// value.
		meditTextValue =(CustomEditTextForAngle)dialogUi.findViewById(R.id.editTextValue);
		meditTextValue.addTextChangedListener(editWatcher);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host cannot receive results, the dialog is dismissed.
			mOnListener = (CustomInputTextDialog.onCustomInputTextListener) activity;
		} catch (ClassCastException e) {
			// The hosting activity does not implement the
			// onCustomInputTextListener interface, we are not
			// able to return values to it.
			dismiss(); // the dialog is canceled.
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		String mTemplateListTitle = getArguments().getString("SelectTemplateTitle");
		mUniqueIdentifier =getArguments().getInt("MultipleTemplateIdentifier");
		//动态加载定制好的视图
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getActivity())
		.setTitle(mTemplateListTitle)
		.setPositiveButton(R.string.global_sure, new DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int id) {
			 String textValue = meditTextValue.getText().toString();  
			 if(mOnListener!=null)
			 {
				 // The identifier from the arguments lets one activity tell several of these
				 // dialogs apart.
				 mOnListener.onTextInput(mUniqueIdentifier, textValue);
			 }
		}})
		.setNegativeButton(R.string.global_cancel, null);
		
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View cusumView =inflater.inflate(R.layout.layout_custom_input_text_item_page, null);
		setupUI(cusumView);
		if (savedInstanceState != null) {
			String mTextValue = savedInstanceState.getString("Value");
			if(mTextValue!=null)
				meditTextValue.setText(mTextValue);
		} else {
			// A double 12.5 shows as "12.5", and 0 as "0.0".
			meditTextValue.setText(String.valueOf(getArguments().getDouble("Value")));
		}
		builder.setView(cusumView);
		// Create the AlertCustomDialog object and return it
		CustomAlertDialog tempDialog =(CustomAlertDialog)builder.create();
		tempDialog.SetSuperDelegated(new CustomAlertDialog.OnSuperDelegated() {
			
			@Override
			public void onCreateComplete(Dialog mDialog) {
				// The button is looked up here and set to match the current text, because the
				// watcher ran while it was still null.
				mButtonPositive = ((CustomAlertDialog)mDialog).GetAlertControl().getButton(
						DialogInterface.BUTTON_POSITIVE);
				
				if(meditTextValue.getText().toString().length() > 0)
					mButtonPositive.setEnabled(true);
				else
					mButtonPositive.setEnabled(false);
			}
		});
		return tempDialog;
	}

	/**
	 * This Interface is a Listening Interface, when the Dialog Work Complete, the class must implements the function.
	 */
	public interface onCustomInputTextListener {
		public void onTextInput(int singleSelectedListener, String item);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved as a string, which is how onCreateDialog reads it back on recreation.
		String textValue = meditTextValue.getText().toString();
        outState.putString("Value",textValue); 
	}
	
}
