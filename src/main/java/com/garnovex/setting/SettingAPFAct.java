/*
 * Settings screen for the APF search that loads parameter record 1 and shows the minimum and
 * maximum search distance, the search direction, and the window centre and size angles. initData
 * must run before initUI, because the UI fills itself from parmas and formats angles with
 * calculateManager. Distances are checked and saved only when the set button is pressed, after
 * which the record is written back and a setAPFDistance command is sent. A direction change is
 * saved as soon as a different item is picked in the dialog. The window-search row opens
 * SettingAPFWindowAct, which writes new window angles, so onResume reloads the record and
 * refreshes the angle labels.
 */
package com.garnovex.setting;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peldeno.serverlibrary.GlobleCommandManager;
import com.peldeno.survey.Parmas;
import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomEditTextForAngle;
import com.garnovex.customwidget.CustomSelectTemplateDialog;
import com.garnovex.customwidget.UISwitch;
import com.garnovex.devicepar.CommonFunction;
import com.garnovex.manager.SettingManager;
import com.garnovex.totalStationServer.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class SettingAPFAct extends CustomActivity implements View.OnClickListener, CustomSelectTemplateDialog.onNewCustomDialogSelectedListener {

    private Context context;
    /**
     * Cached copy of parameter record 1. Changed fields persist only when the object is passed to
     * ContentProviderManager update.
     */
    private Parmas parmas;

    private EditText etMinDis, etMaxDis;
    private TextView tvAPFDirection;
    private CustomEditTextForAngle etCenterH, etCenterV, etWindowH, etWindowV;
    private TextView tvCenterH, tvCenterV, tvWindowH, tvWindowV;
    private UISwitch switchAPFWindowSearch;
    private BaseCalculateManager calculateManager;

    /**
     * 初始化数据结构
     */
    private void initData() {
        context = this;
        parmas = ContentProviderManager.query(1);
        calculateManager = new BaseCalculateManager();
    }

    /**
     * 初始化控件
     */
    private void initUI() {
        etMinDis = (EditText) findViewById(R.id.etMinDis);
        setShowStr(etMinDis, parmas.apfMinDis);
        etMaxDis = (EditText) findViewById(R.id.etMaxDis);
        setShowStr(etMaxDis, parmas.apfMaxDis);

        findViewById(R.id.llWindowSearch).setOnClickListener(this);

        tvCenterH = (TextView) findViewById(R.id.tvCenterH);
        setShowAngleStr(tvCenterH, parmas.apfCenterH);
        tvCenterV = (TextView) findViewById(R.id.tvCenterV);
        setShowAngleStr(tvCenterV, parmas.apfCenterV);
        tvWindowH = (TextView) findViewById(R.id.tvWindowH);
        setShowAngleStr(tvWindowH, parmas.apfWindowH);
        tvWindowV = (TextView) findViewById(R.id.tvWindowV);
        setShowAngleStr(tvWindowV, parmas.apfWindowV);

        etCenterH = (CustomEditTextForAngle) findViewById(R.id.etCenterH);
        // etCenterH and the other edit fields have static type CustomEditTextForAngle, so these
        // calls pick the overload that writes a degree string rather than the anglePrintf text.
        setShowAngleStr(etCenterH, parmas.apfCenterH);
        etCenterV = (CustomEditTextForAngle) findViewById(R.id.etCenterV);
        setShowAngleStr(etCenterV, parmas.apfCenterV);
        etWindowH = (CustomEditTextForAngle) findViewById(R.id.etWindowH);
        setShowAngleStr(etWindowH, parmas.apfWindowH);
        etWindowV = (CustomEditTextForAngle) findViewById(R.id.etWindowV);
        setShowAngleStr(etWindowV, parmas.apfWindowV);

        switchAPFWindowSearch = (UISwitch) findViewById(R.id.switchAPFWindowSearch);
        // The window-search switch is read from and written to GlobleCommandManager directly, not
        // stored in parmas.
        switchAPFWindowSearch.setChecked(GlobleCommandManager.GetInstance().isApfWindow());
        switchAPFWindowSearch.setOnChangedListener(new UISwitch.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                GlobleCommandManager.GetInstance().setApfWindow(checkState);
            }
        });

        findViewById(R.id.llAPFDirection).setOnClickListener(this);
        tvAPFDirection = (TextView) findViewById(R.id.tvAPFDirection);
        // Direction 0 is shown as clockwise and any other value as counterclockwise.
        tvAPFDirection.setText(getString(parmas.apfDirection == 0 ? com.peldeno.serverlibray.R.string.clockwise : com.peldeno.serverlibray.R.string.counterclockwise));

        findViewById(R.id.btnSetParams).setOnClickListener(this);
    }

    private void setShowAngleStr(TextView textView, double angle) {
        String str;
        // The angle is scaled by 36000 and truncated to int before formatting, e.g. 1.5 becomes
        // 54000.
        str = calculateManager.anglePrintf((int) (angle * 36000), 3, 2);
        textView.setText(str);
    }

    private void setShowAngleStr(CustomEditTextForAngle customEditTextForAngle, double angle) {
        String str;
        // Zero gets a fixed all-zero string instead of going through the CommonFunction
        // conversion.
        if (angle == 0) {
            str = "+000°00′00.0000″";
        } else {
            str = CommonFunction.getStrDegreeFromDecimalDegree(angle, 8, true);
        }
        customEditTextForAngle.SetShowString(str);
    }

    private void setShowStr(EditText editText, double value) {
        // Distances are shown with three decimals under Locale.ENGLISH, so the dot separator
        // parses back with Double.parseDouble.
        editText.setText(String.format(Locale.ENGLISH, "%.03f", value));
    }

    private void showDirectionDialog() {
        ArrayList<String> items = new ArrayList<>();
        items.add(getResources().getString(com.peldeno.serverlibray.R.string.clockwise));
        items.add(getResources().getString(com.peldeno.serverlibray.R.string.counterclockwise));
        // Item order matches the stored index, 0 for clockwise and 1 for counterclockwise. The
        // picked index comes back through onNewCustomDialogSingleSelectedListener.
        CustomSelectTemplateDialog newDirectionDialog = CustomSelectTemplateDialog.newInstance(getResources().getString(com.peldeno.serverlibray.R.string.apfDirection),
                items, parmas.apfDirection, 0);
        FragmentManager fragmentManager = getFragmentManager();
        newDirectionDialog.show(fragmentManager, "dialog");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llWindowSearch) {
            startActivity(new Intent(SettingAPFAct.this, SettingAPFWindowAct.class));
        } else if (id == R.id.llAPFDirection) {
            showDirectionDialog();
        } else if (id == R.id.btnSetParams) {
            // Empty fields are rejected before parsing. Text that is present but not a number,
            // such as a lone minus sign, is caught below as NumberFormatException.
            if (TextUtils.isEmpty(etMinDis.getText()) || TextUtils.isEmpty(etMaxDis.getText())) {
                Toast.makeText(context, getString(com.peldeno.serverlibray.R.string.paramsNoEnough), Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                double minDis = Double.parseDouble(etMinDis.getText().toString());
                double maxDis = Double.parseDouble(etMaxDis.getText().toString());

                // The accepted range is min at least 0 and max at most 2000. Min 5 with max 3
                // passes this check but fails the next one with apfMinBiggerError, and min equal
                // to max fails it too.
                if (minDis < 0 || maxDis > 2000) {
                    Toast.makeText(context, getString(com.peldeno.serverlibray.R.string.apfDistanceError), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (minDis >= maxDis) {
                    Toast.makeText(context, getString(com.peldeno.serverlibray.R.string.apfMinBiggerError), Toast.LENGTH_SHORT).show();
                    return;
                }

                // parmas changes only after every check passes, so a rejected entry leaves the
                // stored distances untouched.
                parmas.apfMinDis = minDis;
                parmas.apfMaxDis = maxDis;

                ContentProviderManager.Instance(context).update(1, parmas);

                SettingManager.GetInstance(context).sendCommandATR("setAPFDistance");

                Toast.makeText(context, getString(com.peldeno.serverlibray.R.string.ParamSetSuccess), Toast.LENGTH_SHORT).show();
            } catch (NumberFormatException e) {
                Toast.makeText(context, getString(com.peldeno.serverlibray.R.string.ParamSetFail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_apf_set);
        Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(getString(com.peldeno.serverlibray.R.string.apfSearchSetting));

        initData();
        initUI();
    }

    @Override
    public void onNewCustomDialogSingleSelectedListener(int titleStringRes, int selectIndex, ArrayList<String> items) {
        // Only callbacks with titleStringRes 0 are handled. Picking the index already stored
        // writes nothing, and a real change is saved to the record without sending any command.
        if (titleStringRes == 0) {
            if (selectIndex != parmas.apfDirection) {
                parmas.apfDirection = selectIndex;
                tvAPFDirection.setText(getString(selectIndex == 0 ? com.peldeno.serverlibray.R.string.clockwise : com.peldeno.serverlibray.R.string.counterclockwise));
                ContentProviderManager.Instance(context).update(1, parmas);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The record is reloaded because SettingAPFWindowAct may have saved new window angles.
        // Only the four angle labels are refreshed, not the angle edit fields or the distance
        // fields.
        parmas = ContentProviderManager.query(1);
        setShowAngleStr(tvCenterH, parmas.apfCenterH);
        setShowAngleStr(tvCenterV, parmas.apfCenterV);
        setShowAngleStr(tvWindowH, parmas.apfWindowH);
        setShowAngleStr(tvWindowV, parmas.apfWindowV);
    }
}
