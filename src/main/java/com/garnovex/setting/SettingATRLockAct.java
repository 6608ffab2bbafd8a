/*
 * Shows and edits two settings of parameter record 1 for when the prism lock is lost: how long to
 * wait and what operation to run. initData loads the record and builds the two option lists, and
 * initUI displays the stored choices and opens a CustomSelectTemplateDialog for each row. The
 * dialog reports back through onNewCustomDialogSingleSelectedListener, which uses the dialog's
 * type id to tell the two settings apart. It writes record 1 only when the value changed.
 */
package com.garnovex.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peldeno.serverlibray.R;
import com.peldeno.survey.Parmas;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomSelectTemplateDialog;

import java.util.ArrayList;
import java.util.Objects;

public class SettingATRLockAct extends CustomActivity implements CustomSelectTemplateDialog.onNewCustomDialogSelectedListener {

    private Context context;
    private Parmas parmas;

    /**
     * Option labels in dialog order; their indexes are what the dialog reports back as selectedID.
     */
    private ArrayList<String> lostWaitTime;
    private ArrayList<String> lostOperate;
    private TextView tvLostWaitTime;
    private TextView tvLostOperate;


    private void initData() {
        context = this;
        parmas = ContentProviderManager.query(1);
        // Stored wait times 1, 2 and 5 seconds map to list indexes 0, 1 and 2
        lostWaitTime = new ArrayList<>();
        lostWaitTime.add(getString(R.string.second1));
        lostWaitTime.add(getString(R.string.second2));
        lostWaitTime.add(getString(R.string.second5));

        // List index is stored directly as the lost-lock operation
        lostOperate = new ArrayList<>();
        lostOperate.add(getString(R.string.stopSearch));
        lostOperate.add(getString(R.string.lostNotSearch));
        lostOperate.add(getString(R.string.startAtrSearch));
        lostOperate.add(getString(R.string.startPsSearch));
        lostOperate.add(getString(R.string.turnToLastP));
    }

    private void initUI() {
        tvLostWaitTime = (TextView) findViewById(com.garnovex.totalStationServer.R.id.tvLostWaitTime);
        tvLostOperate = (TextView) findViewById(com.garnovex.totalStationServer.R.id.tvLostOperate);

        int tvWaitTime = parmas.lost_wait_time;
        int tvOperate = parmas.lost_operate;

        // A stored wait time of 1 shows index 0 and 2 shows index 1; any other value, 5 included,
        // shows index 2. The stored operation indexes the five-entry list directly, so it must lie
        // between 0 and 4.
        tvLostWaitTime.setText(lostWaitTime.get(tvWaitTime == 1 ? 0 : tvWaitTime == 2 ? 1 : 2));
        tvLostOperate.setText(lostOperate.get(tvOperate));
        findViewById(com.garnovex.totalStationServer.R.id.llLostWaitTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLostWaitTimeDialog();
            }
        });
        // Loss of prism LOCK Operate
        findViewById(com.garnovex.totalStationServer.R.id.llLostOperate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLostOperate();
            }
        });

    }

    private void showLostOperate() {
        int tvOperate = parmas.lost_operate;
        // The last argument 1 comes back as typeID, so the listener treats the selection as an
        // operation.
        CustomSelectTemplateDialog selectDialog = CustomSelectTemplateDialog.newInstance(getString(R.string.lostWaitTime), lostOperate, tvOperate, 1);//1- Loss of prism LOCK Operate
        selectDialog.show(getFragmentManager(), "dialog");
    }

    private void showLostWaitTimeDialog() {

        int tvWaitTime = parmas.lost_wait_time;
        // Passes the list index matching the stored seconds as the preselected item, with typeID
        // 0.
        CustomSelectTemplateDialog selectDialog = CustomSelectTemplateDialog.newInstance(getString(R.string.lostWaitTime), lostWaitTime, tvWaitTime == 1 ? 0 : tvWaitTime == 2 ? 1 : 2, 0);//0- Prism LOCK Wait Time
        selectDialog.show(getFragmentManager(), "dialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.garnovex.totalStationServer.R.layout.act_atr_lock_set);

        Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(getString(R.string.atrLockSearchSetting));

        initData();
        initUI();
    }

    @Override
    public void onNewCustomDialogSingleSelectedListener(int typeID, int selectedID, ArrayList<String> selectedItems) {
        switch (typeID) {
            case 0:
                // Converts the index back to seconds: 0 gives 1, 1 gives 2 and 2 gives 5. For
                // example, choosing index 2 while 5 is stored changes nothing and writes nothing.
                int value = 1;
                if (selectedID == 1)
                    value = 2;
                else if (selectedID == 2)
                    value = 5;
                if (value != parmas.lost_wait_time) {
                    parmas.lost_wait_time = value;
                    tvLostWaitTime.setText(lostWaitTime.get(selectedID));
                    ContentProviderManager.Instance(context).update(1, parmas);
                }
                break;
            case 1:
                // The operation is stored as the raw list index, so reordering lostOperate changes
                // the meaning of saved values.
                if (selectedID != parmas.lost_operate) {
                    parmas.lost_operate = selectedID;
                    tvLostOperate.setText(lostOperate.get(selectedID));
                    ContentProviderManager.Instance(context).update(1, parmas);
                }
            default:
                break;
        }
    }

}
