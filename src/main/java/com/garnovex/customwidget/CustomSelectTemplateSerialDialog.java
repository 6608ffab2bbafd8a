/*
 * Lets the user pick a serial device and a baud rate, then passes both, with a caller-given
 * identifier, back to the host activity. newInstance stores the title, identifier, current device
 * name and baud rate in the arguments, and onCreateDialog reads them. onCreateDialog lists device
 * paths from SerialPortFinder and shows each by its last path segment in one NumberPicker, and the
 * fixed baud list in another, preselecting the current values. Pressing the positive button reads
 * both pickers and calls the listener the activity supplied in onAttach.
 */
package com.garnovex.customwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.peldeno.serverlibray.R;
import com.garnovex.connectserver.SerialPortFinder;
import com.garnovex.customwidget.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class CustomSelectTemplateSerialDialog extends androidx.fragment.app.DialogFragment
{
    /**
     * Device paths left after filtering, in the same order as the names in the name picker.
     */
    private String[] mOriginalDriverStrings;
    /**
     * Baud rates as text; the positive button parses the selected entry with Integer.valueOf.
     */
    String[] portStrings = { "9600", "19200", "38400", "57600", "115200","921600"};

    private NumberPicker mSerialNamePicker;
    private NumberPicker mSerialPortPicker;

    private onNewCustomDialogSerialSelectedListener mOnListener;
    /**
     * Stays -1 until onCreateDialog reads it from the arguments; it is echoed to the listener so a
     * caller can tell its dialogs apart.
     */
    private int mUniqueIdentifier = -1;

    /**
     * Values travel in the arguments bundle rather than in fields, so they are available again
     * when the fragment is recreated.
     */
    public static CustomSelectTemplateSerialDialog newInstance(String sClassName, int nUniqueIdentfier, String sSerialName, int nSerialBuand)
    {
        CustomSelectTemplateSerialDialog f = new CustomSelectTemplateSerialDialog();

        Bundle args = new Bundle();
        args.putString("SelectTemplateTitle", sClassName);
        args.putInt("MultipleTemplateIdentifier", nUniqueIdentfier);
        args.putString("SerialName",sSerialName);
        args.putInt("SerialBuand",nSerialBuand);

        f.setArguments(args);

        return f;
    }

    public interface onNewCustomDialogSerialSelectedListener
    {
        void onNewCustomDialogSerialSelectedListener(int nUniqueIdentfier, String sSerialName,int nSerialBuand);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try
        {
            mOnListener = (onNewCustomDialogSerialSelectedListener) activity;
        } catch (final ClassCastException e)
        {
            return;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final String sTitle = getArguments().getString("SelectTemplateTitle");
        this.mUniqueIdentifier = getArguments().getInt("MultipleTemplateIdentifier");
        final String sSerialName = getArguments().getString("SerialName");
        final int nSerialBuand = getArguments().getInt("SerialBuand");

        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getActivity()).setTitle(sTitle).
                setPositiveButton(R.string.global_sure, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (null != mOnListener)
                        {
                            // Each picker's value is an index into its displayed strings, e.g.
                            // value 4 in the baud picker gives 115200.
                            mOnListener.onNewCustomDialogSerialSelectedListener(mUniqueIdentifier,
                                    mSerialNamePicker.getDisplayedValues()[mSerialNamePicker.getValue()],
                                    Integer.valueOf(mSerialPortPicker.getDisplayedValues()[mSerialPortPicker.getValue()]));
                        }
                    }
                }).setNegativeButton(R.string.global_cancel, null);

        // check serial port name
        final SerialPortFinder serialPortFinder = new SerialPortFinder();
        String[] driverStrings = serialPortFinder.getAllDevicesPath();

        List<String> listString = new ArrayList<String>();
        // Paths containing "ttyMT0" are left out of the list.
        for(int i=0; i< driverStrings.length; i++){
            if(driverStrings[i].contains("ttyMT0"))
                continue;
            listString.add(driverStrings[i]);
        }
        mOriginalDriverStrings = listString.toArray(new String[listString.size()]);
        // With no devices left, the dialog is dismissed and one with only the title and buttons is
        // returned, since onCreateDialog must return a dialog.
        if(null == mOriginalDriverStrings || mOriginalDriverStrings.length <= 0){
            dismiss();
            return builder.create();
        }

        int nDriverIndex = 0;
        String strDrivers[] = new String[mOriginalDriverStrings.length];
        for (int i = 0; i < mOriginalDriverStrings.length; i++)
        {
            // Keeps the text after the last slash, e.g. "/dev/ttyS1" gives "ttyS1". Names are
            // matched case-insensitively against sSerialName, the last match wins, and index 0 is
            // used when none matches.
            String[] strNames = mOriginalDriverStrings[i].split("\\/");
            strDrivers[i] = strNames[strNames.length - 1];

            if (0 == strDrivers[i].compareToIgnoreCase(sSerialName)) {
                nDriverIndex = i;
            }
        }

        LayoutInflater LayoutInflater = getActivity().getLayoutInflater();
        View view = LayoutInflater.inflate(R.layout.custom_select_dialog_serial, null);
        {
            mSerialNamePicker = (NumberPicker) view.findViewById(R.id.serialNamePicker);
            mSerialNamePicker.setFocusable(true);
            mSerialNamePicker.setFocusableInTouchMode(true);
            // Exceptions from setting the device names are ignored.
            try
            {
                mSerialNamePicker.setDisplayedValues(strDrivers);
            } catch (Exception e)
            {
            }

            // The range 0 to length-1 makes each picker value an index into strDrivers.
            mSerialNamePicker.setMinValue(0);
            mSerialNamePicker.setMaxValue(strDrivers.length - 1);
            mSerialNamePicker.setValue(nDriverIndex);
        }

        {
            int nPortIndex = 0;
            // Finds the first rate equal to nSerialBuand as text, e.g. 115200 selects index 4; an
            // unlisted rate falls back to index 0, which is 9600.
            for(int i = 0; i < portStrings.length; i ++)
            {
                if (0 == portStrings[i].compareToIgnoreCase(String.valueOf(nSerialBuand)))
                {
                    nPortIndex = i;
                    break;
                }
            }
            mSerialPortPicker = (NumberPicker) view.findViewById(R.id.serialPortPicker);
            mSerialPortPicker.setFocusable(true);
            mSerialPortPicker.setFocusableInTouchMode(true);
            mSerialPortPicker.setDisplayedValues(portStrings);

            mSerialPortPicker.setMinValue(0);
            mSerialPortPicker.setMaxValue(portStrings.length - 1);
            mSerialPortPicker.setValue(nPortIndex);
        }


        builder.setView(view);
        return builder.create();
    }
}
