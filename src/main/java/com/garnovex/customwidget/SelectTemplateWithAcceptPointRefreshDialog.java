/*
 * Shows a list of items with an extra first row that asks for a refresh, plus a pen button in the
 * title that swaps the list for a text field. newInstance copies the list into the arguments.
 * onCreateDialog copies it again, prepends the refresh row, builds the custom title, the list and
 * the edit field, and applies the saved mode. Tapping or checking row 0 asks the activity to
 * refresh, any other row reports its index and the list, and both then dismiss the dialog. In edit
 * mode the first button-panel child is shown and OK sends the typed text; the mode and the text
 * survive recreation through onSaveInstanceState and onCreate.
 */
package com.garnovex.customwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.peldeno.serverlibray.R;

import java.util.ArrayList;

public class SelectTemplateWithAcceptPointRefreshDialog extends DialogFragment{
	
	private ArrayList<String> mItemInfoLinkedList = null;
	/**
	 * Index of the row whose checkbox starts checked; it counts the refresh row, so 1 is the first
	 * caller item.
	 */
	private int mSelectIndex = -1;
	
	//定义回调事件
  public interface onCustomDialogWithAcceptPointRefreshListener {  
	    public void onCustomDialogWithAcceptPointRefreshPleaseListener();  
	    public void onCustomDialogWithAcceptPointSelectListener(int unique, int index, ArrayList<String> infoLinkedList);  
	    public void onCustomDIalogWithAcceptPointEditInputListener(int unique, String textInput);
	}
	
	//UI资源
	private onCustomDialogWithAcceptPointRefreshListener mOnListener = null; 
	/**
	 * Read from the arguments and passed unchanged to the select and edit callbacks.
	 */
	private int mUniqueIdentifier = -1;
	/**
	 * True while the edit field replaces the list; the pen icon toggles it, and it is kept across
	 * recreation.
	 */
	private boolean mIsUIModeInput = false;
	private String mLastEditInputDataString;
	private Animation animation;
	private ListView mListView;
	private EditText mEditText;
	private TextView mTitleView;
	private ImageView mPenView;
	private ImageView mRefreshView;
	
 private SelectorItemAdapter mAdapter;

	/**
	 * Binds mItemInfoLinkedList, which already holds the refresh row at 0, to the list view; the
	 * row view and its checkbox both carry the position as their tag, so the click handlers can
	 * tell which row was used.
	 */
	private class SelectorItemAdapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	    private LayoutInflater mLayoutInflater;
	    private Context mContext;
	 
	    public SelectorItemAdapter(Context context) {
	        mContext = context;
	        mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }
	 
	    @Override
	    public int getCount() {
	        return mItemInfoLinkedList.size();
	    }
	 
	    @Override
	    public Object getItem(int position) {
	        return position;
	    }
	 
	    @Override
	    public long getItemId(int position) {
	        return 0;
	    }
	 
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        // A new row is inflated on every call, so convertView is never reused.
	        View view = mLayoutInflater.inflate(R.layout.layout_setting_net_config_accept_point_item, null);
	        view.setTag(position);
	        view.setOnClickListener(this);
	 
	        TextView centerMainTitle = (TextView)view.findViewById(R.id.textViewMainTitle);
	        if (null != centerMainTitle) {
	        	centerMainTitle.setText(mItemInfoLinkedList.get(position));
	        }
	        
	        CheckBox checkBoxSelected = (CheckBox)view.findViewById(R.id.checkBoxSelected);
	        if(checkBoxSelected != null)
	        {
	        	checkBoxSelected.setTag(position);
	        	if(mSelectIndex == position) 
	        	{
	        		checkBoxSelected.setChecked(true);
	        	}else {
	        		checkBoxSelected.setChecked(false);
				}
	        	// The listener is attached only after setChecked, so setting the initial state
	        	// does not fire a selection.
	        	checkBoxSelected.setOnCheckedChangeListener(this);
	        	// Row 0 is the refresh row and has no checkbox; it reacts only to row clicks.
	        	if(position == 0)
	        		checkBoxSelected.setVisibility(View.GONE);
	        }
	        return view;
	    }
	    
	    @Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
	    	// Only a check reacts; unchecking is ignored. The index passed on counts the refresh
	    	// row, and the list passed includes that row, so list.get(idx) is the chosen item.
	    	if(isChecked)
	    	{
	    		int idx = (int)buttonView.getTag();
	    		if (idx == 0)
	            {
	                //刷新
	                if(mOnListener != null){
	                	mOnListener.onCustomDialogWithAcceptPointRefreshPleaseListener();
	        		}
                   
	            }
	            else
	            {
	    	    	if(mOnListener != null){  
	    	    		mOnListener.onCustomDialogWithAcceptPointSelectListener(mUniqueIdentifier, idx, mItemInfoLinkedList);  
	    	    	} 
	            }
	    		
	    		// Closes the dialog through the dialog interface kept by the alert control, after
	    		// the callback has run.
	    		CustomAlertDialog dialogAdapter = (CustomAlertDialog)getDialog();
				DialogInterface dIDialogInterface = dialogAdapter.GetAlertControl().mDialogInterface;
				dIDialogInterface.dismiss();
	    	}
	    }
	    
		@Override
		public void onClick(View v) {
			// Same dispatch as onCheckedChanged: position 0 requests a refresh, any other position
			// reports a selection, and then the dialog closes.
			int idx = (int)v.getTag();
			if(idx == 0)
			{
				//刷新
                if(mOnListener != null){
                	mOnListener.onCustomDialogWithAcceptPointRefreshPleaseListener();
        		}
			}
			else	{
		    	if(mOnListener != null){  
		    		mOnListener.onCustomDialogWithAcceptPointSelectListener(mUniqueIdentifier, idx, mItemInfoLinkedList);  
		    	} 
			}
			
			CustomAlertDialog dialogAdapter = (CustomAlertDialog)getDialog();
			DialogInterface dIDialogInterface = dialogAdapter.GetAlertControl().mDialogInterface;
			dIDialogInterface.dismiss();
		}
	}

	/**
	 * Switches between the list and the edit field and shows the first button-panel child only in
	 * edit mode. It returns early until onCreateDialog has found both views. It skips the buttons
	 * while getDialog() is still null, which is the case for the call made inside onCreateDialog.
	 */
	private void UpdateUIMode(boolean isEdit) {

		if(mListView == null || mEditText == null)
			return;
		if(isEdit)
		{
			mListView.setVisibility(View.GONE);
			mEditText.setVisibility(View.VISIBLE);
			
			if(getDialog() != null )
			{
				CustomAlertDialog customDialog = (CustomAlertDialog) getDialog();
				customDialog.GetAlertControl().GetButtonPanel().getChildAt(0).setVisibility(View.VISIBLE);
			}
			
		}else {
			mListView.setVisibility(View.VISIBLE);
			mEditText.setVisibility(View.GONE);
			
			if(getDialog() != null )
			{
				CustomAlertDialog customDialog = (CustomAlertDialog) getDialog();
				customDialog.GetAlertControl().GetButtonPanel().getChildAt(0).setVisibility(View.GONE);
			}
			
		}
	}
	
	/**
	 * listData must not be null. A shallow copy is stored so that later changes to the caller's
	 * list do not reach the arguments, and defaultSel counts the refresh row that onCreateDialog
	 * adds.
	 */
	public static SelectTemplateWithAcceptPointRefreshDialog newInstance(String title, ArrayList<String> listData, int defaultSel, int uniqueIdentify ) {
		SelectTemplateWithAcceptPointRefreshDialog frag = new SelectTemplateWithAcceptPointRefreshDialog();
		Bundle args = new Bundle();
		args.putString("SelectTemplateTitle", title); 
		args.putSerializable("SelectTemplateListData", (ArrayList<String>)listData.clone());
		args.putInt("SelectTemplateDefault", defaultSel);
		args.putInt("SelectTemplateIdentifier", uniqueIdentify); 
		frag.setArguments(args);
		return frag;
	}

    @Override
    public void onAttach(Activity activity){
    	super.onAttach(activity);
	    try {  
	    	// A failed cast is swallowed, leaving the listener null so that every callback is
	    	// skipped.
	    	mOnListener = (onCustomDialogWithAcceptPointRefreshListener) activity;  
	    } catch (ClassCastException e) {  
	    
	    }  
	}
	
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		// Restores the mode and the typed text saved by onSaveInstanceState; onCreateDialog then
		// applies them.
		if (savedInstanceState != null)
		{
			mIsUIModeInput = savedInstanceState.getBoolean("CurrentUIMode");
			mLastEditInputDataString = savedInstanceState.getString("PreEditInputData");
		}
	}
	
	@Override  
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		animation = AnimationUtils.loadAnimation(
    			getActivity(), R.anim.loading_animation);
		Log.e("onCreateDialog", "SelectTemplateWithAcceptPointRefreshDialog");
		String title = getArguments().getString("SelectTemplateTitle"); 
		ArrayList<String> infoLinkedList = (ArrayList<String>) getArguments().getSerializable("SelectTemplateListData");
		if(infoLinkedList != null)
		{
			// Copied again so that prepending the refresh row below never changes the argument
			// list; each rebuild therefore adds exactly one refresh row.
			mItemInfoLinkedList = (ArrayList<String>)infoLinkedList.clone();
		}
		
		mSelectIndex = getArguments().getInt("SelectTemplateDefault");
		mUniqueIdentifier = getArguments().getInt("SelectTemplateIdentifier");
	    
		if (mItemInfoLinkedList == null ) {
			mItemInfoLinkedList = new ArrayList<String>();
		}
		// The refresh row always sits at index 0, which shifts every caller item up by one.
		mItemInfoLinkedList.add(0, getActivity().getString(R.string.AcceptPointrefreshPlease));
		
	    CustomAlertDialog.Builder adBuilder = new CustomAlertDialog.Builder(getActivity())
	    .setNegativeButton(getString(R.string.global_cancel), null)
	    .setPositiveButton(getString(R.string.global_sure), new DialogInterface.OnClickListener() {
	        // Sends whatever the edit field holds, including an empty string.
	        public void onClick(DialogInterface dialog, int whichButton) {
	        	if(mOnListener != null){  
	    	    	mOnListener.onCustomDIalogWithAcceptPointEditInputListener(mUniqueIdentifier, mEditText.getText().toString());  
	    	    } 
	        }
	    });
	    LayoutInflater inflater = getActivity().getLayoutInflater(); 
	    View customTitle = inflater.inflate(R.layout.custom_alert_title_with_refresh, null);
	    if(customTitle != null)
	    {
	    	mPenView = (ImageView) customTitle.findViewById(R.id.pen);
	    	if(mPenView != null){
	    		
	    		mPenView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Each tap flips the mode, so a second tap returns to the list.
						mIsUIModeInput = !mIsUIModeInput;
				    	UpdateUIMode(mIsUIModeInput);
					}
				});
		    }
	    	
	    	mTitleView = (TextView) customTitle.findViewById(R.id.alertTitle);
	    	if(mTitleView != null)
	    	{
	    		mTitleView.setText(title);
	    	}
	    }
	    
	    adBuilder.setCustomTitle(customTitle);
	    
	    LayoutInflater factory = getActivity().getLayoutInflater();
	    View tablelayout = factory.inflate(R.layout.layout_setting_net_config_accept_point, null);
	    
	    mAdapter = new SelectorItemAdapter(getActivity());
	    
	    mListView = (ListView)tablelayout.findViewById(R.id.listViewAcceptPoint);
	    mListView.setAdapter(mAdapter);
	    
	    mEditText = (EditText)tablelayout.findViewById(R.id.editTextSelectTemplate);
	    if (mEditText != null)
	    {
	    	if (mLastEditInputDataString != null)
	    		mEditText.setText(mLastEditInputDataString);
	    }
	    
	    // Applies the view visibility now; the button visibility is set later in onCreateComplete,
	    // because the dialog does not exist yet.
	    UpdateUIMode(mIsUIModeInput);
	    
	    adBuilder.setView(tablelayout);
	    CustomAlertDialog customAlertDialog = (CustomAlertDialog) adBuilder.create();
	    // The delegate runs once the dialog is built and its button panel exists, which is the
	    // first point where the saved mode can be applied to the buttons.
	    customAlertDialog.SetSuperDelegated(new CustomAlertDialog.OnSuperDelegated() {
			
			@Override
			public void onCreateComplete(Dialog dialog) {
				CustomAlertDialog customAlertDialog = (CustomAlertDialog)dialog;
				// Once the dialog is built, button panel child 0 is shown only in edit mode.
				customAlertDialog.GetAlertControl().GetButtonPanel().getChildAt(0).setVisibility(mIsUIModeInput ? View.VISIBLE : View.GONE);
			}
		});
	    return customAlertDialog;  
	}

	@Override  
	    public void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("CurrentUIMode", mIsUIModeInput);
		// Relies on onCreateDialog having run, since mEditText is read without a null check.
		outState.putString("PreEditInputData", mEditText.getText().toString());
	}
	
}
