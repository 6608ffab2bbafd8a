/*
 * Shows a dialog with two pickers, one for a serial device name and one for a baud rate, and
 * reports the chosen pair to the hosting activity. newInstance stores the title, an identifier,
 * the preselected name and the preselected baud in the fragment arguments. onAttach keeps the
 * activity as the listener when it implements the callback interface. onCreateDialog reads the
 * arguments, lists devices through SerialPortFinder, cuts each path down to its last segment and
 * preselects the matching entries. The OK button passes the identifier, the displayed name and the
 * baud parsed back to an int.
 */
package com.garnovex.customwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.peldeno.serverlibray.R;
import com.garnovex.connectserver.SerialPortFinder;
import com.garnovex.customwidget.numberpicker.NumberPicker;

public class SelectTemplateSerialDialog extends DialogFragment{
	private NumberPicker mSerialNamePicker;
	private NumberPicker mSerialPortPicker;
	private String[] mOriginalDriverStrings;
	/**
	 * Fixed baud choices; the rate picker works on indexes into this array, so the array's order
	 * decides what each picker position means.
	 */
	String[] portStrings = {"9600", "19200", "38400","57600", "115200"};
	
	//定义回调事件
	public interface onCustomDialogSerialSelectedListener {  
	    public void onCustomDialogSerialSelectedListener(int unique, String serialName, int portBuand);  
	}

	/**
	 * Stays null when the activity does not implement the callback, and then OK does nothing.
	 */
	private onCustomDialogSerialSelectedListener mOnListener = null; 
	private int mUniqueIdentifier = -1;
	
	
	/**
	 * The keys written here must match the ones read back in onCreateDialog; portBuandString is
	 * the baud as an int, for example 115200.
	 */
	public static SelectTemplateSerialDialog newInstance(String title, int uniqueIdentify, String serialName, int portBuandString){ 
		SelectTemplateSerialDialog frag = new SelectTemplateSerialDialog();
		Bundle args = new Bundle();
		args.putString("SelectTemplateTitle", title);
		args.putInt("MultipleTemplateIdentifier", uniqueIdentify);
		args.putString("SerialName", serialName);
		args.putInt("SerialBuand", portBuandString);
		frag.setArguments(args);
	    return frag;
	}  
	  
	@Override
	public void onAttach(Activity activity){
	    super.onAttach(activity);
	    try {  
	    	mOnListener = (onCustomDialogSerialSelectedListener) activity;  
	    } catch (ClassCastException e) {  

	    }  
	}
	  
	
	@Override  
	public Dialog onCreateDialog(Bundle savedInstanceState) { 
		String title = getArguments().getString("SelectTemplateTitle"); 
		mUniqueIdentifier = getArguments().getInt("MultipleTemplateIdentifier"); 
		String serialName = getArguments().getString("SerialName");
		int portBuand = getArguments().getInt("SerialBuand");
		
	    CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getActivity()).setTitle(title)
	       .setPositiveButton(R.string.global_sure, new DialogInterface.OnClickListener() {  
	           public void onClick(DialogInterface dialog, int whichButton) {  
	    		   Integer serialPort = 0;
	    		   if (mOnListener != null) {  
	    			   // Picker values are indexes into the displayed arrays; for example rate
	    			   // index 4 gives "115200", which Integer.valueOf turns into 115200.
	    			   mOnListener.onCustomDialogSerialSelectedListener(mUniqueIdentifier, mSerialNamePicker.getDisplayedValues()[mSerialNamePicker.getValue()], 
	    					                                            serialPort.valueOf(mSerialPortPicker.getDisplayedValues()[mSerialPortPicker.getValue()]) );  
	    		   }   
	    	   } })  
	       .setNegativeButton(R.string.global_cancel, null); 
	    
	    mOriginalDriverStrings = (new SerialPortFinder()).getAllDevicesPath();
	    if(mOriginalDriverStrings != null && mOriginalDriverStrings.length > 0)
	    {
	    	String[] mOriginalDrivers = new String[mOriginalDriverStrings.length];
	    	int serialDefaultIndex = 0;
	    	for(int i = 0; i < mOriginalDriverStrings.length; i++){
	    		// Keeps only the text after the last slash, so "/dev/ttyS1" is shown as "ttyS1";
	    		// serialName is compared against that short form and must not be null.
	    		String[] tmp = mOriginalDriverStrings[i].split("\\/");
	    		mOriginalDrivers[i] = tmp[tmp.length -1];
	    		// The comparison ignores case; if several names match, the last one wins, and with
	    		// no match index 0 is preselected.
	    		if(mOriginalDrivers[i].compareToIgnoreCase(serialName) == 0){
	    			serialDefaultIndex = i;
	    		}
	    	}
	    	
	    	LayoutInflater inflater = getActivity().getLayoutInflater(); 
	    	View layout = inflater.inflate(R.layout.custom_select_dialog_serial, null);
	    	    	
	    	mSerialNamePicker = (NumberPicker) layout.findViewById(R.id.serialNamePicker);
	    	mSerialNamePicker.setFocusable(true);
	    	mSerialNamePicker.setFocusableInTouchMode(true);
	    	try {
	    		mSerialNamePicker.setDisplayedValues(mOriginalDrivers);
	    	}catch (Exception e) {
	
	    	}
	    	mSerialNamePicker.setMinValue(0);
	    	mSerialNamePicker.setMaxValue(mOriginalDrivers.length-1);
	    	mSerialNamePicker.setValue(serialDefaultIndex);
	    	
	    	int portDefaultIndex = 0;
	    	for(int i = 0; i < portStrings.length; i++){
	    		 // Compares as text; a baud not in the list, such as 4800, leaves index 0, which
	    		 // is 9600.
	    		 if(portStrings[i].compareToIgnoreCase(String.valueOf(portBuand)) == 0)
	    		 {
	    			 portDefaultIndex = i;
	    			 break;
	    		 }
	    	}
	    	mSerialPortPicker = (NumberPicker) layout.findViewById(R.id.serialPortPicker);
	    	mSerialPortPicker.setFocusable(true);
	    	mSerialPortPicker.setFocusableInTouchMode(true);
	    	mSerialPortPicker.setDisplayedValues(portStrings);
	    	mSerialPortPicker.setMinValue(0);
	    	mSerialPortPicker.setMaxValue(portStrings.length-1);
	    	mSerialPortPicker.setValue(portDefaultIndex);

	    	builder.setView(layout);
	    	 
	    }else{
	    	 // With no devices found, the pickers are never created and the dialog is dismissed.
	    	 dismiss();
	    }
	    return builder.create();  
	}  
	
}
