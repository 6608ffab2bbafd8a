/*
 * Collects one line of text in a titled dialog and passes it, with a caller-chosen integer
 * identifier, to the hosting activity. A static factory stores the title, identifier, input type
 * and optional default text in the arguments bundle. onCreateDialog reads them back, inflates the
 * edit layout and builds the dialog. The host gets the result only if it implements
 * onCustomDialogInputListener, which onAttach checks by casting. Confirming with non-empty text
 * dismisses the fragment and then reports the text.
 */
package com.garnovex.customwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peldeno.serverlibray.R;

public class SelectInputTemplateDialog extends androidx.fragment.app.DialogFragment {

    /**
     * Leaves out the DefaultContent key, so onCreateDialog reads null for it and the field starts
     * empty.
     */
    public static SelectInputTemplateDialog newInstance(String title, int unique, int inputType)
    {
        SelectInputTemplateDialog fragment = new SelectInputTemplateDialog();
        Bundle bundle = new Bundle();
        bundle.putString("SelectTemplateTitle", title);
        bundle.putInt("MultipleTemplateIdentifier", unique);
        bundle.putInt("SelectTemplateInputType", inputType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static SelectInputTemplateDialog newInstance(String title, String defaultContent,int unique, int inputType)
    {
        SelectInputTemplateDialog fragment = new SelectInputTemplateDialog();
        Bundle bundle = new Bundle();
        bundle.putString("SelectTemplateTitle", title);
        bundle.putInt("MultipleTemplateIdentifier", unique);
        bundle.putInt("SelectTemplateInputType", inputType);
        bundle.putString("DefaultContent", defaultContent);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Implemented by the host activity. uniqueIdentifier is the value given to newInstance, so one
     * activity can tell several of these dialogs apart.
     */
    public interface onCustomDialogInputListener {
        void onCustomDialogInputListener(int uniqueIdentifier, String strDialogInput);
    }

    private TextView mInputTextView = null;
    private Button mButtonPositive = null;
    private int mUniqueIdentifier = -1;
    private onCustomDialogInputListener mOnListener = null;

    /**
     * Reads the current text and forwards it. Does nothing when the view was never found or no
     * host listener was attached.
     */
    private void onSure()
    {
        if(mInputTextView == null)
            return;

        String strDialogInput = mInputTextView.getText().toString();

        if(mOnListener != null)
            mOnListener.onCustomDialogInputListener(mUniqueIdentifier, strDialogInput);
    }

    private void setupUI(View rootView, int inputType, String defalutContent)
    {
        if(rootView == null)
            return;
        mInputTextView = (TextView)rootView.findViewById(R.id.editTextSelectTemplate);

        // Null or empty default content leaves the field as inflated.
        if (defalutContent != null && defalutContent.length() != 0) {
            mInputTextView.setText(defalutContent);
        }

        if(mInputTextView == null)
            return;
        // -1 keeps the layout's own input type; any other value replaces it.
        if(inputType != -1)
            mInputTextView.setInputType(inputType);

        return;
    }

    /**
     * If the activity does not implement the listener, the cast fails and the fragment is
     * dismissed. mOnListener then stays null, so later confirmations report nothing.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try
        {
            mOnListener = (onCustomDialogInputListener)activity;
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
        int inputType = mArgs.getInt("SelectTemplateInputType");

        String defalutContent = mArgs.getString("DefaultContent");

        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getActivity())
                .setTitle(strTitle)
                .setNegativeButton(getString(R.string.global_cancel), null)
                .setPositiveButton(getString(R.string.global_sure), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty input is ignored: there is no dismiss and no callback.
                        if(mInputTextView.getText().toString().length() == 0)
                            return;

                        // onSure reads mInputTextView, which setupUI captured, so dismissing first
                        // does not lose the typed text.
                        dismiss();
                        onSure();
                    }
                });

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_select_dialog_edit, null);
        // setupUI has to run before the dialog exists, because both onSure and the positive-button
        // handler read mInputTextView.
        setupUI(dialogView, inputType, defalutContent);

        builder.setView(dialogView);

        return builder.create();
    }
}
