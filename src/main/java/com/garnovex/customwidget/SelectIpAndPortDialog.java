/*
 * Asks for an address and a port in one dialog and passes both, with the caller's identifier, to
 * the hosting activity through onIpAndPortListener. newInstance stores the title and identifier as
 * arguments. onCreateDialog reads them, inflates the two-field layout and wires the positive
 * button to onSure. The fragment dismisses itself only when onSure reports that both fields held
 * text.
 */
package com.garnovex.customwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.peldeno.serverlibray.R;

public class SelectIpAndPortDialog extends androidx.fragment.app.DialogFragment {

    public static SelectIpAndPortDialog newInstance(String title, int unique)
    {
        SelectIpAndPortDialog fragment = new SelectIpAndPortDialog();
        Bundle bundle = new Bundle();
        bundle.putString("SelectTemplateTitle", title);
        bundle.putInt("MultipleTemplateIdentifier", unique);
        fragment.setArguments(bundle);
        return fragment;
    }

    public interface onIpAndPortListener {
        /**
         * The port arrives already parsed to an int. The address is passed exactly as entered,
         * with no format check.
         */
        void onIpAndPortListener(int uniqueIdentifier, String strIp, int strPort);
    }

    private EditText mIpEditView = null;
    private EditText mPortEditText = null;
    private int mUniqueIdentifier = -1;
    private onIpAndPortListener mOnListener = null;

    /**
     * Returns true whenever both fields are non-empty, whether or not a listener is attached. The
     * port text goes through Integer.valueOf, so it must be a decimal integer within int range;
     * for example "8080" is passed on as 8080.
     */
    private boolean onSure()
    {
        boolean bRet = false;

        if(mIpEditView == null || mPortEditText== null)
            return bRet;

        String strIp = mIpEditView.getText().toString();
        String strPort = mPortEditText.getText().toString();

        if (strIp.isEmpty() == false && strPort.isEmpty() == false) {
            if(mOnListener != null)
                mOnListener.onIpAndPortListener(mUniqueIdentifier, strIp, Integer.valueOf(strPort));

            bRet = true;
        }

        return bRet;
    }

    private void setupUI(View rootView)
    {
        if(rootView == null)
            return;
        mIpEditView = (EditText)rootView.findViewById(R.id.editTextIp);
        mPortEditText = (EditText)rootView.findViewById(R.id.editTextPort);

        return;
    }

    /**
     * A failed cast means the host does not implement onIpAndPortListener. The fragment is
     * dismissed and mOnListener stays null.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try
        {
            mOnListener = (onIpAndPortListener)activity;
        }
        catch(ClassCastException e)
        {
            dismiss();
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle mArgs = getArguments();

        String strTitle = mArgs.getString("SelectTemplateTitle");
        mUniqueIdentifier = mArgs.getInt("MultipleTemplateIdentifier");

        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getActivity())
                .setTitle(strTitle)
                .setNegativeButton(getString(R.string.global_cancel),null)
                .setPositiveButton(getString(R.string.global_sure), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // dismiss is called only when both fields held text. Otherwise nothing is
                        // reported and the fragment is not dismissed here.
                        if (onSure()) {
                            dismiss();
                        }
                    }
                });

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_select_dialog_ip_port, null);
        setupUI(dialogView);

        builder.setView(dialogView);
        return builder.create();
    }
}
