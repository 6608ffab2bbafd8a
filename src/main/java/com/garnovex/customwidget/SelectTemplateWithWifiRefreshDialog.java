/*
 * Shows a Wi-Fi network picker as a dialog fragment whose list starts with an inserted refresh
 * row, followed by the networks passed to newInstance. Tapping row 0 asks the host activity to
 * refresh. Tapping an open network reports it with an empty string and closes the dialog. Tapping
 * an encrypted one hides the list and shows a text field, and the positive button then reports
 * that row with the typed text. UpdateUIMode swaps the list and the field, and toggles the first
 * button-panel child; the mode, the text and the tapped row are carried across recreation through
 * onSaveInstanceState and onCreate.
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
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.peldeno.serverlibray.R;
import com.garnovex.devicepar.WifiApPara;

import java.util.ArrayList;

public class SelectTemplateWithWifiRefreshDialog extends DialogFragment
{
    /**
     * Working copy shown by the adapter; onCreateDialog inserts the refresh row at index 0, so the
     * caller's k-th network sits at position k+1 and is reported with that index.
     */
    private ArrayList<WifiApPara> mItemInfoLinkedList;
    private SelectorItemAdapter mAdapter;
    private ListView mListView;
    private EditText mEditText;
    /**
     * Row whose checkbox is ticked; it is compared with adapter positions, which count the refresh
     * row, so -1 or 0 leaves no visible box ticked because row 0 hides its checkbox.
     */
    private int mSelectIndex = -1;
    /**
     * Echoed back in every select callback so the host can tell which dialog answered.
     */
    private int mUniqueIdentifier = -1;
    /**
     * Text restored from saved state and written back into the edit field when the dialog is
     * rebuilt.
     */
    private String mLastEditInputDataString;
    private boolean mIsUIModeInput = false;
    /**
     * Position of the encrypted row tapped before input mode began; the positive button reports
     * this, not mSelectIndex.
     */
    private int selectIndexWhenInput= -1;
    /**
     * Stays null when the host activity does not implement the interface; every callback checks
     * for null before firing.
     */
    private  onCustomDialogWithWifiRefreshListener  mOnListener;
    public interface onCustomDialogWithWifiRefreshListener
    {
        /**
         * nIndex counts the refresh row. inputString is "" for open networks and the field's text
         * for encrypted ones.
         */
        void onCustomDialogWithWifiSelectListener(int identifier, int nIndex, ArrayList<WifiApPara> linkedList, String inputString);
        void onCustomDialogWithWifiRefreshPleaseListener();
    }
    private void UpdateUIMode(boolean bIsInput)
    {
        // Returns early until onCreateDialog has found both views.
        if(mListView == null || mEditText == null)
            return;
        if(bIsInput)
        {
            mListView.setVisibility(View.GONE);
            mEditText.setVisibility(View.VISIBLE);
            //edit text UI
            if(getDialog() != null)
            {
                ((CustomAlertDialog) getDialog()).GetAlertControl().GetButtonPanel().getChildAt(0).setVisibility(View.VISIBLE);
            }
        }
        else
        {
            mListView.setVisibility(View.VISIBLE);
            mEditText.setVisibility(View.GONE);
            //listview UI
            if(getDialog() != null)
            {
                ((CustomAlertDialog) getDialog()).GetAlertControl().GetButtonPanel().getChildAt(0).setVisibility(View.GONE);
            }
        }
    }
    /**
     * Each row view carries its position as a tag and uses this adapter as its click listener, so
     * one onClick serves every row.
     */
    private class SelectorItemAdapter extends BaseAdapter implements View.OnClickListener
    {
        private Context mContext;
        private LayoutInflater mLayoutInflater;
        public SelectorItemAdapter(Context context)
        {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return mItemInfoLinkedList.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the position rather than the WifiApPara.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = mLayoutInflater.inflate(R.layout. layout_setting_net_config_wifi_list_item, null);
            }
            // Rewritten on every bind because convertView may be recycled from another row;
            // onClick reads it back to find the tapped row.
            convertView.setTag(position);
            convertView.setOnClickListener(this);
            WifiApPara nObj = mItemInfoLinkedList.get(position);
            TextView textView = (TextView) convertView.findViewById(R.id.textViewMainTitle);
            if (textView != null)
            {
                textView.setText(nObj.strSSID);
            }
            ImageView imageEncryption = (ImageView) convertView.findViewById(R.id.ImageViewWifiEncryption);
            ImageView imageSignal = (ImageView) convertView.findViewById(R.id.imageViewWifiSignal);
            // Row 0 is the refresh prompt, so its lock and signal icons are INVISIBLE, keeping
            // their space, while network rows show both again in case the recycled view had hidden
            // them.
            if (0 != position) {
                imageEncryption.setVisibility(View.VISIBLE);
                imageSignal.setVisibility(View.VISIBLE);
                //是否带密码
                if (!nObj.bEncryption) {
                    imageEncryption.setVisibility(View.GONE);
                }
                //信号强度
                if (1 == nObj.nSignal) {
                    imageSignal.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.wifi_signal_1));
                }
                else if(2 == nObj.nSignal){
                    imageSignal.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.wifi_signal_2));
                }
                else if(3 == nObj.nSignal){
                    imageSignal.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.wifi_signal_3));
                }
            }else{
                imageEncryption.setVisibility(View.INVISIBLE);
                imageSignal.setVisibility(View.INVISIBLE);
            }
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBoxWifi);
            if(checkBox != null)
            {
                checkBox.setChecked(mSelectIndex == position);
                // The refresh row never shows a checkbox.
                checkBox.setVisibility(0 == position ? View.GONE : View.VISIBLE);
            }
            return convertView;
        }
        @Override
        public void onClick(View view)
        {
            final int i = (Integer) view.getTag();
            // Example: position 0 requests a refresh and dismisses. Position 3, if open, reports
            // (id, 3, list, "") and dismisses. If it is encrypted, input mode starts and the
            // method returns before the dismiss, so the dialog stays open.
            if(0 == i)
            {
               if(mOnListener != null)
               {
                   mOnListener.onCustomDialogWithWifiRefreshPleaseListener();
               }
            }
            else {
                // With no listener, a network row returns without dismissing the dialog.
                if (mOnListener == null) {
                    return;
                }
                WifiApPara nObj = mItemInfoLinkedList.get(i);
                if (nObj.bEncryption) {
                    // encrypted network: switch to password input and keep the dialog open
                    selectIndexWhenInput = i;
                    mIsUIModeInput = true;
                    UpdateUIMode(mIsUIModeInput);
                    return;
                } else {
                    mOnListener.onCustomDialogWithWifiSelectListener(mUniqueIdentifier, i, mItemInfoLinkedList, "");
                }
            }

            // Reached only after a refresh request or an open-network pick.
            CustomAlertDialog alertDialog = (CustomAlertDialog) getDialog();
            alertDialog.GetAlertControl().mDialogInterface.dismiss();
        }
    }
    /**
     * The list is shallow-cloned into the arguments, so adding or removing items in the caller's
     * list later does not change the dialog. nDefaultIndex counts the refresh row at 0.
     */
    public static SelectTemplateWithWifiRefreshDialog newInstance(String title,ArrayList<WifiApPara> listData, int nDefaultIndex, int id)
    {
        SelectTemplateWithWifiRefreshDialog frag = new SelectTemplateWithWifiRefreshDialog();
        Bundle bundle = new Bundle();
        bundle.putString("SelectTemplateTitle", title);
        if(listData != null) {
            bundle.putSerializable("SelectTemplateListData", (ArrayList<WifiApPara>)listData.clone());
        }
        bundle.putInt("SelectTemplateDefault", nDefaultIndex);
        bundle.putInt("SelectTemplateIdentifier", id);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            // A ClassCastException is swallowed, leaving mOnListener null.
            mOnListener = (onCustomDialogWithWifiRefreshListener)activity;
        }
        catch(ClassCastException e)
        {

        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on recreation; a first creation keeps list mode, no text and index -1.
        if(savedInstanceState != null)
        {
            mIsUIModeInput = savedInstanceState.getBoolean("CurrentUIMode");
            mLastEditInputDataString = savedInstanceState.getString("PreEditInputData");
            selectIndexWhenInput = savedInstanceState.getInt("SelectIndexWhenInput");
        }
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Log.e("onCreateDialog","SelectTemplateWithAcceptPointRefreshDialog");
        String szTitle = getArguments().getString("SelectTemplateTitle");
        ArrayList<WifiApPara> listData = (ArrayList<WifiApPara>) getArguments().getSerializable("SelectTemplateListData");
        if(listData != null) {
            // Cloned so inserting the refresh row below changes only this copy, not the list held
            // in the arguments, which is read again each time onCreateDialog runs.
            mItemInfoLinkedList = (ArrayList<WifiApPara>) listData.clone();
        }

        // Used as given, not shifted by the inserted row.
        mSelectIndex = getArguments().getInt("SelectTemplateDefault");
        mUniqueIdentifier = getArguments().getInt("SelectTemplateIdentifier");
        if (mItemInfoLinkedList == null) {
            mItemInfoLinkedList = new ArrayList<WifiApPara>();
        }
        //默认第一条是重新刷新的提示
        WifiApPara firstInfo = new WifiApPara();
        firstInfo.strSSID = getActivity().getString(R.string.WifirefreshPlease);
        // Inserted after the null check, so even an empty or missing list yields a one-row dialog.
        mItemInfoLinkedList.add(0,firstInfo);

        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getActivity())
        .setTitle(szTitle)
        .setNegativeButton(getString(R.string.global_cancel), null)
        .setPositiveButton(getString(R.string.global_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(mOnListener != null)
                {
                    // Reports selectIndexWhenInput with the field's current text.
                    mOnListener.onCustomDialogWithWifiSelectListener(mUniqueIdentifier, selectIndexWhenInput, mItemInfoLinkedList, mEditText.getText().toString());
                }
            }
        });
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_setting_net_config_wifi_list, null);
        mAdapter = new SelectorItemAdapter(getActivity());
        mListView = (ListView) view.findViewById(R.id.listView1);
        mListView.setAdapter(mAdapter);
        mEditText = (EditText) view.findViewById(R.id.editTextSelectTemplate);
        if(mEditText != null)
        {
            if(mLastEditInputDataString != null)
            {
                mEditText.setText(mLastEditInputDataString);
            }
        }
        // Must run after both views are assigned, or UpdateUIMode returns without doing anything.
        UpdateUIMode(mIsUIModeInput);
        builder.setView(view);
        CustomAlertDialog dialog = (CustomAlertDialog) builder.create();
        // The button panel exists only once the dialog is built, so its visibility is set here to
        // match the restored mode.
        dialog.SetSuperDelegated(new CustomAlertDialog.OnSuperDelegated() {
            @Override
            public void onCreateComplete(Dialog ahandleDialog) {
                CustomAlertDialog dialog = (CustomAlertDialog)ahandleDialog;
                // Sets the first button-panel child once the dialog is built, matching the current mode.
                dialog.GetAlertControl().GetButtonPanel().getChildAt(0).setVisibility(mIsUIModeInput ? View.VISIBLE : View.GONE);
            }
        });
        return dialog;
    }
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("CurrentUIMode", mIsUIModeInput);
        // The text is saved in both modes; mEditText is read without a null check.
        outState.putString("PreEditInputData",mEditText.getText().toString());
        outState.putInt("SelectIndexWhenInput",selectIndexWhenInput);
    }
}
