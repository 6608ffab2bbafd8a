/*
 * Asks the user to confirm a titled message and, on the positive button, tells the hosting
 * activity which prompt was confirmed. newInstance carries an integer tag and an arbitrary string.
 * Both are stored only so they can be returned unchanged in onClickMessageSure, which lets the
 * host attach its own context to the prompt. The negative button has no handler, so declining
 * sends nothing.
 */
package com.garnovex.customwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.peldeno.serverlibray.R;

public class SelectTemplateMessageDialog extends androidx.fragment.app.DialogFragment {

    public static SelectTemplateMessageDialog newInstance(String title, String message, int unique, String otherData)
    {
        SelectTemplateMessageDialog fragment = new SelectTemplateMessageDialog();
        Bundle bundle = new Bundle();
        bundle.putString("SelectTemplateTitle", title);
        bundle.putString("SelectTemplateMsg", message);
        bundle.putInt("Unique", unique);
        bundle.putString("OtherData", otherData);
        fragment.setArguments(bundle);
        return fragment;
    }

    public interface onCustomDialogMessageListener{
        void onClickMessageSure(int unique, String otherData);
    }

    /**
     * Filled from the arguments in onCreateDialog; -1 and null hold only until then.
     */
    private int mUnique = -1;
    private String mOtherData;
    private onCustomDialogMessageListener mOnListener = null;

    /**
     * When the activity is not an onCustomDialogMessageListener, the fragment dismisses itself and
     * mOnListener stays null.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mOnListener = (onCustomDialogMessageListener)activity;
        }
        catch (ClassCastException e){
            dismiss();
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle mArgs = getArguments();

        String strTitle = mArgs.getString("SelectTemplateTitle");
        String strMsg = mArgs.getString("SelectTemplateMsg");
        mUnique = mArgs.getInt("Unique");
        mOtherData = mArgs.getString("OtherData");

        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getActivity())
                .setTitle(strTitle)
                .setMessage(strMsg)
                .setPositiveButton(R.string.global_sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Without an attached host listener, the confirmation reaches no one.
                        if (mOnListener != null) {
                            mOnListener.onClickMessageSure(mUnique, mOtherData);
                        }
                    }
                })
                .setNegativeButton(R.string.global_cancel, null);
        return builder.create();
    }
}
