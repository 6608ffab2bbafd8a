/*
 * Lets the user edit the ATR search window, tolerance and timeout values of parameter record 1 and
 * write them back through ContentProviderManager. onCreate loads the record into the shared parmas
 * field, then initUI fills the six inputs from it and wires three buttons to onClick. Each button
 * checks its pair of inputs, caps them at an upper limit and copies them into parmas before
 * updating record 1. The tolerance and timeout buttons then also send a named command through
 * SettingManager.
 */
package com.garnovex.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.peldeno.survey.Parmas;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomEditTextForAngle;
import com.garnovex.devicepar.CommonFunction;
import com.garnovex.manager.SettingManager;
import com.garnovex.totalStationServer.R;

import java.util.Locale;
import java.util.Objects;

public class SettingATRAct extends CustomActivity implements View.OnClickListener {
    private final Context context = this;

    /**
     * Record 1 as loaded in initData. Every button handler edits this same object and writes it
     * back whole, so a save from one button also stores any earlier edits made by the others.
     */
    private Parmas parmas;

    private CustomEditTextForAngle etWindowH;
    private CustomEditTextForAngle etWindowV;
    private CustomEditTextForAngle etToleranceH;
    private CustomEditTextForAngle etToleranceV;
    private EditText etTimeoutH;
    private EditText etTimeoutV;

    private void initData() {
        parmas = ContentProviderManager.query(1);
    }

    private void initUI() {
        etWindowH = (CustomEditTextForAngle) findViewById(R.id.etWindowH);
        // The horizontal window input shows atrWindowW and the vertical one shows atrWindowH, the
        // same pairing onClick uses when saving.
        setShowAngleStr(etWindowH, parmas.atrWindowW);
        etWindowV = (CustomEditTextForAngle) findViewById(R.id.etWindowV);
        setShowAngleStr(etWindowV, parmas.atrWindowH);
        etToleranceH = (CustomEditTextForAngle) findViewById(R.id.etToleranceH);
        setShowAngleStr(etToleranceH, parmas.atrToleranceH);
        etToleranceV = (CustomEditTextForAngle) findViewById(R.id.etToleranceV);
        setShowAngleStr(etToleranceV, parmas.atrToleranceV);
        etTimeoutH = (EditText) findViewById(R.id.etTimeoutH);
        setShowStr(etTimeoutH, parmas.atrTimeoutH);
        etTimeoutV = (EditText) findViewById(R.id.etTimeoutV);
        setShowStr(etTimeoutV, parmas.atrTimeoutV);

        findViewById(R.id.btnSetSearchWindow).setOnClickListener(this);
        findViewById(R.id.btnSetTolerance).setOnClickListener(this);
        findViewById(R.id.btnSetSearchTime).setOnClickListener(this);
    }

    /**
     * A stored zero is shown as a fixed all-zero degree-minute-second string. Any other value is
     * converted by CommonFunction with the arguments 8 and true.
     */
    private void setShowAngleStr(CustomEditTextForAngle editText, double angle) {
        if (angle == 0)
            editText.SetShowString("+000°00′00.0000″");
        else
            editText.SetShowString(CommonFunction.getStrDegreeFromDecimalDegree(angle, 8, true));
    }

    /**
     * Formats with three decimals and an English locale, so the decimal separator is always a dot;
     * for example 12.5 shows as 12.500.
     */
    private void setShowStr(EditText editText, double time) {
        editText.setText(String.format(Locale.ENGLISH, "%.03f", time));
    }

    @Override
    public void onClick(View v) {
        Double windowH;
        Double windowV;
        Double toleranceH;
        Double toleranceV;
        Double timeoutH;
        Double timeoutV;
        Toast toast;
        // Each branch follows the same order: reject empty input, parse both values, cap them,
        // assign to parmas, update record 1, then show the success toast. Assignment happens only
        // after both parses return, so a NumberFormatException from either parse leaves parmas
        // untouched and shows the failure toast.
        int id = v.getId();
        if (id == R.id.btnSetSearchWindow) {
            if (TextUtils.isEmpty(etWindowH.getText()) || TextUtils.isEmpty(etWindowV.getText())) {
                Toast.makeText(context, getString(com.peldeno.serverlibray.R.string.paramsNoEnough), Toast.LENGTH_SHORT).show();
            } else {
                try {
                    windowH = CommonFunction.getDecimalDegreeFromStrDegree(etWindowH.getText().toString(), 1);
                    windowV = CommonFunction.getDecimalDegreeFromStrDegree(etWindowV.getText().toString(), 1);
                    // Only an upper limit is enforced, and the input is rewritten so the screen
                    // matches what is stored. For example 200° becomes 180°, and the vertical
                    // window is capped at 90°. Negative values are not capped.
                    if (windowH > 180) {
                        windowH = 180.0;
                        setShowAngleStr(etWindowH, windowH);
                    }

                    if (windowV > 90) {
                        windowV = 90.0;
                        setShowAngleStr(etWindowV, windowV);
                    }

                    parmas.atrWindowW = windowH;
                    parmas.atrWindowH = windowV;
                    // No SettingManager command follows this update, unlike the other two buttons.
                    ContentProviderManager.Instance(context).update(1, parmas);

                    toast = Toast.makeText(context, getString(com.peldeno.serverlibray.R.string.ParamSetSuccess), Toast.LENGTH_SHORT);
                    toast.show();
                } catch (NumberFormatException e) {
                    Toast.makeText(context, getString(com.peldeno.serverlibray.R.string.ParamSetFail), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.btnSetTolerance) {
            if (TextUtils.isEmpty(etToleranceH.getText()) || TextUtils.isEmpty(etToleranceV.getText())) {
                Toast.makeText(context, getString(com.peldeno.serverlibray.R.string.paramsNoEnough), Toast.LENGTH_SHORT).show();
            } else {
                try {
                    toleranceH = CommonFunction.getDecimalDegreeFromStrDegree(etToleranceH.getText().toString(), 1);
                    toleranceV = CommonFunction.getDecimalDegreeFromStrDegree(etToleranceV.getText().toString(), 1);
                    // Both tolerances share a 360° cap; for example an entry of 400° is stored and
                    // redisplayed as 360°.
                    if (toleranceH > 360) {
                        toleranceH = 360.0;
                        setShowAngleStr(etToleranceH, toleranceH);
                    }
                    if (toleranceV > 360) {
                        toleranceV = 360.0;
                        setShowAngleStr(etToleranceV, toleranceV);
                    }
                    parmas.atrToleranceH = toleranceH;
                    parmas.atrToleranceV = toleranceV;
                    ContentProviderManager.Instance(context).update(1, parmas);

                    // Runs only after record 1 has been updated, and only when both tolerances
                    // parsed.
                    SettingManager.GetInstance(context).sendCommandATR("setATRTolerance");
                    toast = Toast.makeText(context, getString(com.peldeno.serverlibray.R.string.ParamSetSuccess), Toast.LENGTH_SHORT);
                    toast.show();
                } catch (NumberFormatException e) {
                    Toast.makeText(context, getString(com.peldeno.serverlibray.R.string.ParamSetFail), Toast.LENGTH_SHORT).show();
                }

            }
        } else if (id == R.id.btnSetSearchTime) {
            if (TextUtils.isEmpty(etTimeoutH.getText()) || TextUtils.isEmpty(etTimeoutV.getText())) {
                Toast.makeText(context, getString(com.peldeno.serverlibray.R.string.paramsNoEnough), Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Timeouts are plain decimals parsed with Double.parseDouble, not angle
                    // strings. Text such as 1,5 therefore throws NumberFormatException and shows
                    // the failure toast.
                    timeoutH = Double.parseDouble(etTimeoutH.getText().toString());
                    timeoutV = Double.parseDouble(etTimeoutV.getText().toString());
                    // Values above 30 are stored as 30 and redisplayed as 30.000. Smaller and
                    // negative values are kept as entered.
                    if (timeoutH > 30) {
                        timeoutH = 30.0;
                        setShowStr(etTimeoutH, timeoutH);
                    }
                    if (timeoutV > 30) {
                        timeoutV = 30.0;
                        setShowStr(etTimeoutV, timeoutV);
                    }
                    parmas.atrTimeoutH = timeoutH;
                    parmas.atrTimeoutV = timeoutV;
                    ContentProviderManager.Instance(context).update(1, parmas);

                    SettingManager.GetInstance(context).sendCommandATR("setATRTimeout");
                    toast = Toast.makeText(context, getString(com.peldeno.serverlibray.R.string.ParamSetSuccess), Toast.LENGTH_SHORT);
                    toast.show();
                } catch (NumberFormatException e) {
                    Toast.makeText(context, getString(com.peldeno.serverlibray.R.string.ParamSetFail), Toast.LENGTH_SHORT).show();
                }

            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_atr_set);

        // Throws NullPointerException if the activity has no action bar, before any data is
        // loaded.
        Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(getString(com.peldeno.serverlibray.R.string.atrSearchSetting));

        // initData must run first because initUI reads parmas to fill the inputs.
        initData();
        initUI();
    }
}
