/*
 * Offers a single-choice list and, behind a pen icon in the title, a text field, and reports
 * either the picked index or the typed text to the hosting activity. onCreateDialog builds the
 * list, the custom title and a hidden input layout. onCreateComplete hides the input panel and the
 * first button-panel child, so the dialog opens in list mode. A pen tap swaps the list panel for
 * the input panel, hides the pen and shows that button, after which OK reports non-empty text.
 * onAttach dismisses the dialog when the activity does not implement the callback interface.
 */
package com.garnovex.customwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.peldeno.serverlibray.R;

import java.util.ArrayList;

public class SelectTemplateWithInputDialog extends DialogFragment{
	
	private ArrayList<String> mItemInfoLinkedList = null;
	
	//定义回调事件
	public interface onCustomDialogWithInputSelectedListener {  
	    public void onCustomDialogWithEditInputListener(int unique, String inputString);  
	    public void onCustomDialogWithEditSingleSelectedListener(int unique, int indx, ArrayList<String> itemLinkedList);  
	}
	
	//UI资源
		private onCustomDialogWithInputSelectedListener mOnListener = null; 
	private int mUniqueIdentifier = -1;
	private TextView mInputTextView;
	private Button mButtonPositive;
	private Button mButtonNegative;
	private View mPenView;
	
	/**
	 * inputType is applied to the edit field unless it is -1. The list is stored as given and must
	 * not be null, since onCreateDialog converts it to an array.
	 */
	public static SelectTemplateWithInputDialog newInstance(String title, ArrayList<String> listData, int defaultSel, int uniqueIdentify, int inputType ){ 
		SelectTemplateWithInputDialog frag = new SelectTemplateWithInputDialog();
		Bundle args = new Bundle();
		args.putString("SelectTemplateTitle", title); 
		args.putSerializable("SelectTemplateListData", listData);
		args.putInt("SelectTemplateDefault", defaultSel);
		args.putInt("SelectTemplateIdentifier", uniqueIdentify); 
		args.putInt("SelectTemplateInputType", inputType);
		frag.setArguments(args);
	    return frag;
	}
	
	/**
	 * Looks up the edit field again inside the given panel, replacing mInputTextView, and attaches
	 * a text watcher; it stops quietly when the panel or the field is missing.
	 */
	private void setupUIForInput(View view) {
		if(view == null)
			return;
		mInputTextView = (TextView)view.findViewById(R.id.editTextSelectTemplate);
		if(mInputTextView == null)		
			return;
		mInputTextView.addTextChangedListener(new TextWatcher() {
			private String mText = new String();
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mText = s.toString();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (mButtonPositive == null) {
					
				}
				
			}
		});
	}
  @Override
  public void onAttach(Activity activity){
      super.onAttach(activity);
      try {  
    	  mOnListener = (onCustomDialogWithInputSelectedListener) activity;  
      } catch (ClassCastException e) {  
          // A host that does not implement the callback leaves the listener null and closes the
          // dialog.
          dismiss();
      }  
  }

@Override  
public Dialog onCreateDialog(Bundle savedInstanceState) {
	String title = getArguments().getString("SelectTemplateTitle"); 
	mItemInfoLinkedList = (ArrayList<String>) getArguments().getSerializable("SelectTemplateListData");
	int defaultSel = getArguments().getInt("SelectTemplateDefault");
	mUniqueIdentifier = getArguments().getInt("SelectTemplateIdentifier"); 
	int nInputType = getArguments().getInt("SelectTemplateInputType");
	
   CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getActivity())
     .setTitle(title)
     .setSingleChoiceItems(mItemInfoLinkedList.toArray(new CharSequence[mItemInfoLinkedList.size()]), defaultSel, new DialogInterface.OnClickListener() {
         // Picking an item dismisses the dialog first, then reports which, an index straight into
         // the list, together with the list itself.
         public void onClick(DialogInterface dialog, int which) {  
        	 dismiss();
        	if(mOnListener != null){  
         		mOnListener.onCustomDialogWithEditSingleSelectedListener(mUniqueIdentifier, which, mItemInfoLinkedList);  
         	} 
     }})
     .setNegativeButton(getString(R.string.global_cancel), null)
     .setPositiveButton(getString(R.string.global_sure), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
        	  String inputStr = "";
        	  if (mInputTextView != null) {
        		  inputStr = mInputTextView.getText().toString();
			}
        	  
        	  // Empty text is not reported; when no field was found, the text counts as empty.
        	  if (inputStr.isEmpty()) {
				return;
			}
      	  
        	  if(mOnListener != null){  
          		mOnListener.onCustomDialogWithEditInputListener(mUniqueIdentifier, inputStr);  
          	} } }); 
    
    LayoutInflater inflater = getActivity().getLayoutInflater(); 
    View customTitle = inflater.inflate(R.layout.custom_alert_title_with_edit, null);
    if(customTitle != null)
    {
    	mPenView = customTitle.findViewById(R.id.pen);
    	if(mPenView != null)
    	{
			// Switches to input mode: hides the list content, shows the custom panel with the edit
			// field, hides the pen so it cannot be tapped again, and reveals the first
			// button-panel child.
			mPenView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
					
					((CustomAlertDialog) getDialog()).GetAlertControl().GetContentPanel().setVisibility(View.GONE);
					((CustomAlertDialog) getDialog()).GetAlertControl().GetCustomPanle().setVisibility(View.VISIBLE);
					mPenView.setVisibility(View.INVISIBLE);	
					((CustomAlertDialog) getDialog()).GetAlertControl().GetButtonPanel().getChildAt(0).setVisibility(View.VISIBLE);
					setupUIForInput(((CustomAlertDialog) getDialog()).GetAlertControl().GetCustomPanle());
				}
			});
		}
    	TextView alertTitle = (TextView)customTitle.findViewById(R.id.alertTitle);
    	if(alertTitle != null)
    	{
    		alertTitle.setText(title);
    	}
    }
    
    builder.setCustomTitle(customTitle);
  
    LayoutInflater factory = getActivity().getLayoutInflater();    
    View inputLayout = factory.inflate(R.layout.custom_select_dialog_edit, null);

    if (inputLayout != null)
    {
    	mInputTextView = (TextView)inputLayout.findViewById(R.id.editTextSelectTemplate);
        
        // A value of -1 keeps the input type defined in the layout.
        if (mInputTextView != null && nInputType !=  -1 )
        {
        	mInputTextView.setInputType(nInputType);
        }
    }
    
    builder.setView(inputLayout);
    
    CustomAlertDialog customAlertDialog = (CustomAlertDialog) builder.create();
    
    // Runs once the dialog is built, when its buttons and panels exist; it keeps references to the
    // positive and negative buttons and starts the dialog in list mode.
    customAlertDialog.SetSuperDelegated(new CustomAlertDialog.OnSuperDelegated() {
		
		@Override
		public void onCreateComplete(Dialog dialog) {
			CustomAlertDialog mCustomAlertDialog = (CustomAlertDialog) dialog;
			mButtonPositive = mCustomAlertDialog.GetAlertControl().getButton(DialogInterface.BUTTON_POSITIVE);
			mButtonNegative = mCustomAlertDialog.GetAlertControl().getButton(DialogInterface.BUTTON_NEGATIVE);
			((CustomAlertDialog) getDialog()).GetAlertControl().GetCustomPanle().setVisibility(View.GONE);
			mCustomAlertDialog.GetAlertControl().GetButtonPanel().getChildAt(0).setVisibility(View.GONE);
		}
	});
    
    return customAlertDialog;  
}  
	
}
