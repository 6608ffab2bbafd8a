/*
 * Settings screen for distance measurement: target type, survey mode and its count, prism
 * constant, laser indication, and the robot ATR, lock and demo modes. The page loads one parameter
 * record (row 1) through ContentProviderManager into surveyParams. Most controls write that record
 * back at once, and some also send a command through SettingManager; range enhancement and
 * averaging are kept in fields and reach the record only when the confirm button is pressed.
 * onResume reloads the record and takes the prism constant from the selected prism module, so IPsm
 * follows that list. While resumed, the page is registered with SurveyDataRefreshManager and shows
 * the outcome of a prism search started from its row.
 */
package com.garnovex.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldeno.serverlibrary.GlobleCommandManager;
import com.peldeno.survey.Parmas;
import com.peldeno.survey.PrismBean;
import com.peldeno.survey.SurveyPointInfoManager;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomSelectTemplateDialog;
import com.garnovex.customwidget.DecimalDigitsInputFilter;
import com.garnovex.customwidget.UISwitch;
import com.garnovex.manager.DeviceControl;
import com.garnovex.manager.PrismModuleManage;
import com.garnovex.manager.SettingManager;
import com.garnovex.setting.dialog.CollectDialog;
import com.garnovex.totalStationServer.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class SettingPageEDMAct extends CustomActivity implements View.OnClickListener, CustomSelectTemplateDialog.onNewCustomDialogSelectedListener, SurveyDataRefreshManager.IDataRecieve {
    /**
     * Request codes passed to CustomSelectTemplateDialog and handed back as selectID, so
     * refreshUIView knows which list a choice came from.
     */
    private static final int CODE_TARGET = 1;
    private static final int CODE_SURVEY_MODE = 2;

    private LinearLayout llRobotSet;
    private UISwitch switchATR;
    private LinearLayout llATRSetting;
    private UISwitch switchLock;
    private LinearLayout llUnlockSetting;
    private LinearLayout llPSSearch;
    private TextView tvPSStatue;
    private LinearLayout llPSSetting;
    private UISwitch switchDemo;
    private LinearLayout llDemoSpeed;
    private EditText etDemoSpeed;
    private LinearLayout llTargetSelect;
    private TextView tvTargetSelect;
    private int mnSelectTarget = 0; // 0表示无棱镜模式
    private LinearLayout llPrismModule;
    private TextView tvPrismModule;
    private LinearLayout llShowConstant;
    private TextView tvPrismConstant;
    private LinearLayout llRangeEnhanced;
    private UISwitch switchRangeEnhanced;
    private LinearLayout llSurveyMode;
    private TextView tvSurveyMode;
    /**
     * Survey mode index in the order of the survey mode list: 0 precise, 1 continuous, 2 tracking,
     * 3 single; initData replaces it with the stored value.
     */
    private int mnSelectMode = 3;
    private LinearLayout llShowFrequency;
    private TextView etShowFrequency;
    private LinearLayout llLaserIndication;
    private UISwitch switchLaserIndication;
    private LinearLayout llAverageResult;
    private UISwitch switchAverageResult;
    private Button btnSure;
    private boolean mbIsAverageResult = false;
    /**
     * Count shown in etShowFrequency and written to SurveyTime; surveyTime below holds the same
     * value as text for the confirm button to parse.
     */
    private int mSurveyTime = 3;
    /**
     * Prism constant as stored in the record; onResume sets it from the module constant times
     * 1000.
     */
    private float mnIPsm = 0.0f;
    private boolean mbRangEnhance = false;
    private String surveyTime = "";
    /**
     * Text of the prism constant, set in onResume; the confirm button parses it back into mnIPsm.
     */
    private String constant = "";

    /**
     * Binds the views and makes this activity the click handler for the rows and the confirm
     * button; the switches get their own listeners in initUI, so this must run before initUI.
     */
    private void findViews() {
        llRobotSet = (LinearLayout) findViewById(R.id.llRobotSet);
        switchATR = (UISwitch) findViewById(R.id.switchATR);
        llATRSetting = (LinearLayout) findViewById(R.id.llATRSetting);
        switchLock = (UISwitch) findViewById(R.id.switchLock);
        llUnlockSetting = (LinearLayout) findViewById(R.id.llUnlockSetting);
        llPSSearch = (LinearLayout) findViewById(R.id.llPSSearch);
        tvPSStatue = (TextView) findViewById(R.id.tvPSStatue);
        llPSSetting = (LinearLayout) findViewById(R.id.llPSSetting);
        switchDemo = (UISwitch) findViewById(R.id.switchDemo);
        llDemoSpeed = (LinearLayout) findViewById(R.id.llDemoSpeed);
        etDemoSpeed = (EditText) findViewById(R.id.etDemoSpeed);
        llTargetSelect = (LinearLayout) findViewById(R.id.llTargetSelect);
        tvTargetSelect = (TextView) findViewById(R.id.tvTargetSelect);
        llPrismModule = (LinearLayout) findViewById(R.id.llPrismModule);
        tvPrismModule = (TextView) findViewById(R.id.tvPrismModule);
        llShowConstant = (LinearLayout) findViewById(R.id.llShowConstant);
        tvPrismConstant = (TextView) findViewById(R.id.tvPrismConstant);
        llRangeEnhanced = (LinearLayout) findViewById(R.id.llRangeEnhanced);
        switchRangeEnhanced = (UISwitch) findViewById(R.id.switchRangeEnhanced);
        llSurveyMode = (LinearLayout) findViewById(R.id.llSurveyMode);
        tvSurveyMode = (TextView) findViewById(R.id.tvSurveyMode);
        llShowFrequency = (LinearLayout) findViewById(R.id.llShowFrequency);
        etShowFrequency = (TextView) findViewById(R.id.etShowFrequency);
        llLaserIndication = (LinearLayout) findViewById(R.id.llLaserIndication);
        switchLaserIndication = (UISwitch) findViewById(R.id.switchLaserIndication);
        llAverageResult = (LinearLayout) findViewById(R.id.llAverageResult);
        switchAverageResult = (UISwitch) findViewById(R.id.switchAverageResult);
        btnSure = (Button) findViewById(R.id.btnSure);
        llATRSetting.setOnClickListener(this);
        llUnlockSetting.setOnClickListener(this);
        llPSSearch.setOnClickListener(this);
        llPSSetting.setOnClickListener(this);
        llTargetSelect.setOnClickListener(this);
        llPrismModule.setOnClickListener(this);
        llRangeEnhanced.setOnClickListener(this);
        llSurveyMode.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    /**
     * Reads row 1 and copies it into fields; Average and RangEnhance are stored as ints, and any
     * nonzero value counts as on.
     */
    private void initData() {
        surveyParams = ContentProviderManager.query(1);
        mbIsAverageResult = surveyParams.Average != 0;
        mbRangEnhance = surveyParams.RangEnhance != 0;
        mnIPsm = surveyParams.IPsm;
        mSurveyTime = surveyParams.SurveyTime;
        mnSelectMode = surveyParams.SurveyMode;
        mnSelectTarget = surveyParams.EDM;
        surveyTime = String.valueOf(mSurveyTime);
    }

    /**
     * Working copy of row 1. Listeners read this field each time they run, so after onResume
     * reloads the record, they update the new copy.
     */
    private Parmas surveyParams;
    private PrismBean prismBean;
    private int prismSelected;

    /**
     * Fills the controls from the fields and attaches their listeners. It ends by applying target
     * and mode through refreshUIView, which writes row 1 and sends the EDM command, so opening the
     * page re-sends the stored target.
     */
    private void initUI() {
        llRobotSet.setVisibility(ControlDataSourceGlobalUtil.isRobot() ? View.VISIBLE : View.GONE);
        tvPrismConstant.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(1)});
        tvPrismConstant.setText(String.valueOf(mnIPsm));
        etShowFrequency.setText(String.valueOf(mSurveyTime));
        etShowFrequency.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable data) {

                // An entry of exactly "0" is cleared. setText re-runs this watcher with empty
                // text, so the value then comes from the hint; typing "0" therefore stores the
                // hint's number.
                if (data.toString().compareTo("0") == 0) {
                    etShowFrequency.setText("");
                }

                surveyTime = etShowFrequency.getText().toString().isEmpty() ? etShowFrequency.getHint().toString() : etShowFrequency.getText().toString();

                // Each change writes SurveyTime, together with the current mode, to row 1 at once.
                mSurveyTime = Integer.parseInt(surveyTime);
                surveyParams.SurveyTime = mSurveyTime;
                surveyParams.SurveyMode = mnSelectMode;
                ContentProviderManager.Instance(SettingPageEDMAct.this).update(1, surveyParams);

            }
        });
        etDemoSpeed.setText(String.valueOf(ProgramConfigWrapper.GetInstance(this).getAtrSpeed()));
        etDemoSpeed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String strText = editable.toString();

                // Text that is empty or not a number only shows a toast, and the saved speed stays
                // as it was.
                if (!isAvailableParam(strText)) {
                    //不是有效数字
                    Toast.makeText(SettingPageEDMAct.this, getString(com.peldeno.serverlibray.R.string.inputSpeed), Toast.LENGTH_SHORT).show();
                    return;
                }

                int atrSpeed = Integer.parseInt(strText);

                // Accepted range is 0 to 450. Entering 500 resets the field to 100, and setText
                // re-runs this watcher, so 100 is the value saved.
                if (atrSpeed < 0 || atrSpeed > 450) {
                    atrSpeed = 100;
                    etDemoSpeed.setText(String.valueOf(atrSpeed));
                    Toast.makeText(SettingPageEDMAct.this, getString(com.peldeno.serverlibray.R.string.atrSpeedRange), Toast.LENGTH_SHORT).show();
                }
                ProgramConfigWrapper.GetInstance(SettingPageEDMAct.this).setAtrSpeed(atrSpeed);
            }
        });
        // RobotMode encodes the robot switches: 4 ATR only, 5 ATR with lock, 3 lock only, 2 demo,
        // -1 none. The ATR switch shows on for 4 or 5.
        switchATR.setChecked(surveyParams.RobotMode == 4 ||
                surveyParams.RobotMode == 5);    //集办ATR模式--记录模式
        switchATR.setOnChangedListener(new UISwitch.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                boolean isLock = switchLock.isChecked();
                int robotModeOld = surveyParams.RobotMode;
                // New mode from both switches: ATR and lock on gives 5, ATR alone 4, lock alone 3,
                // neither -1. Turning ATR off from 5 gives 3, so powerControl leaves ATR power as
                // it is.
                surveyParams.RobotMode = checkState ? (isLock ? 5 : 4) : (isLock ? 3 : -1);
                powerControl(robotModeOld, surveyParams.RobotMode);
                // Any ATR or lock change hides the demo speed row and unchecks demo, because demo
                // is its own mode value (2).
                llDemoSpeed.setVisibility(View.GONE);
                switchDemo.setChecked(false, false);
                // Any active mode other than -1 forces the target to prism (EDM 2) through
                // refreshUIView, which also stores it and sends the EDM command.
                if (surveyParams.RobotMode != -1 && surveyParams.EDM != 2) {
                    //0：无棱镜，1：反射片，2：有棱镜
                    refreshUIView(2, CODE_TARGET);
                }
                ContentProviderManager.Instance(SettingPageEDMAct.this).update(1, surveyParams);
            }
        });
        switchLock.setChecked(surveyParams.RobotMode == 3 ||
                surveyParams.RobotMode == 5);    //集办ATR模式--锁定模式
        switchLock.setOnChangedListener(new UISwitch.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                boolean isATR = switchATR.isChecked();
                int robotModeOld = surveyParams.RobotMode;
                if (checkState) {
                    surveyParams.RobotMode = isATR ? 5 : 3;
                } else {
                    surveyParams.RobotMode = isATR ? 4 : -1;
                    // Releasing the lock also sends the unlock command, whether or not ATR stays
                    // on.
                    SettingManager.GetInstance(SettingPageEDMAct.this).SendCommd(surveyParams, "Robot_atr_unlock");
                }
                powerControl(robotModeOld, surveyParams.RobotMode);
                llDemoSpeed.setVisibility(View.GONE);
                switchDemo.setChecked(false, false);
                if (surveyParams.RobotMode != -1 && surveyParams.EDM != 2) {
                    //0：无棱镜，1：反射片，2：有棱镜
                    refreshUIView(2, CODE_TARGET);
                }
                ContentProviderManager.Instance(SettingPageEDMAct.this).update(1, surveyParams);
            }
        });
        switchDemo.setChecked(surveyParams.RobotMode == 2);    //集办ATR模式--演示模式
        switchDemo.setOnChangedListener(new UISwitch.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                // Demo excludes the others: on sets 2, off sets -1, and both the ATR and lock
                // switches are unchecked to match.
                surveyParams.RobotMode = checkState ? 2 : -1;
                switchATR.setChecked(false, false);
                switchLock.setChecked(false, false);
                ContentProviderManager.Instance(SettingPageEDMAct.this).update(1, surveyParams);
            }
        });
        // Range enhancement and averaging only change their fields here; they are written to the
        // record by the confirm button.
        switchRangeEnhanced.setChecked(mbRangEnhance);
        switchRangeEnhanced.setOnChangedListener(new UISwitch.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                mbRangEnhance = checkState;
            }
        });
        switchAverageResult.setChecked(mbIsAverageResult);
        switchAverageResult.setOnChangedListener(new UISwitch.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                mbIsAverageResult = checkState;
            }
        });
        switchLaserIndication.setChecked(surveyParams.LaserIndication == 1 ? true : false);
        switchLaserIndication.setOnChangedListener(new UISwitch.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                // Writes and sends LaserIndication only when the state differs from the record. A
                // setChecked with the stored value, as onResume does, then causes no write or
                // command even if it reaches this listener.
                if ((surveyParams.LaserIndication == 1) != checkState) {
                    surveyParams.LaserIndication = checkState ? 1 : 0;
                    ContentProviderManager.Instance(SettingPageEDMAct.this).update(1, surveyParams);
                    SettingManager.GetInstance(SettingPageEDMAct.this).SettingCommd(surveyParams, "LaserIndication");
                }
            }
        });
        refreshUIView(mnSelectTarget, CODE_TARGET);
        refreshUIView(mnSelectMode, CODE_SURVEY_MODE);
    }

    /**
     * True when the text is non-empty and parses as a double; the speed watcher calls it before
     * its integer parse.
     */
    private boolean isAvailableParam(String strText) {
        if (TextUtils.isEmpty(strText)) {
            return false;
        }
        try {
            Double.parseDouble(strText);
        } catch (Exception exception) {
            return false;
        }
        return true;
    }

    // Powers the ATR on when leaving robot mode -1, off when returning to it
    private void powerControl(int robotModeOld, int surveyModeNew) {
        try {
            DeviceControl deviceControl = new DeviceControl();
            // From -1 to 4 powers ATR on, from 4 to -1 powers it off, and from 4 to 5 does
            // neither. An IOException from DeviceControl is printed and otherwise ignored.
            if (robotModeOld == -1 && surveyModeNew >= 0) {
                deviceControl.powerOnAtr();
            } else if (robotModeOld >= 0 && surveyModeNew == -1) {
                deviceControl.powerOffAtr();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void refreshUIView(int nSelect, int nSelectCode) {
        // Negative indices clamp to 0, so a stored -1 is shown as no prism or precise mode.
        if (nSelect < 0) {
            nSelect = 0;
        }

        switch (nSelectCode) {
            case CODE_TARGET:
                this.mnSelectTarget = nSelect;
                // The range enhancement row is always hidden. The constant and prism module rows
                // appear only for prism (2), and the target row then takes the top-of-group
                // background.
                if (llRangeEnhanced != null) {
                    llRangeEnhanced.setVisibility(View.GONE);
                }
                if (llShowConstant != null) {
                    llShowConstant.setVisibility(this.mnSelectTarget == 2 ? View.VISIBLE : View.GONE);
                }
                if (llPrismModule != null) {
                    llPrismModule.setVisibility(this.mnSelectTarget == 2 ? View.VISIBLE : View.GONE);
                }
                llTargetSelect.setBackgroundResource(this.mnSelectTarget == 2 ? com.peldeno.serverlibray.R.drawable.custom_new_item_top
                        : com.peldeno.serverlibray.R.drawable.custom_new_item_single);
                // A value above 2 leaves the label unchanged but is still stored and sent.
                switch (this.mnSelectTarget) {
                    case 0:
                        tvTargetSelect.setText(getString(com.peldeno.serverlibray.R.string.noSelect));
                        break;
                    case 1:
                        tvTargetSelect.setText(getString(com.peldeno.serverlibray.R.string.ReflectingPlate));
                        break;
                    case 2:
                        tvTargetSelect.setText(getString(com.peldeno.serverlibray.R.string.Prism));
                        break;
                    default:
                        break;
                }

                // Every target change is written to row 1 and sent as the EDM command. This
                // includes the change made in initUI and the ones forced by the robot switches.
                surveyParams.EDM = mnSelectTarget;
                //0：无棱镜，1：反射片，2：有棱镜
                ContentProviderManager.Instance(this).update(1, surveyParams);
                SettingManager.GetInstance(getApplicationContext()).SendCommd(surveyParams, "EDM");
                break;
            case CODE_SURVEY_MODE:
                mnSelectMode = nSelect;
                // The averaging row is always hidden. The frequency row shows only in precise mode
                // 0, which also gives the survey mode row the top-of-group background.
                if (llAverageResult != null) {
                    llAverageResult.setVisibility(View.GONE);
                }
                if (llShowFrequency != null) {
                    llShowFrequency.setVisibility(mnSelectMode == 0 ? View.VISIBLE : View.GONE);
                }
                llSurveyMode.setBackgroundResource(mnSelectMode <= 0 ? com.peldeno.serverlibray.R.drawable.custom_new_item_top
                        : com.peldeno.serverlibray.R.drawable.custom_new_item_single);
                switch (mnSelectMode) {
                    case 0:
                        tvSurveyMode.setText(getString(com.peldeno.serverlibray.R.string.preciseMeasure));
                        break;
                    case 1:
                        tvSurveyMode.setText(getString(com.peldeno.serverlibray.R.string.Continuity));
                        break;
                    case 2:
                        tvSurveyMode.setText(getString(com.peldeno.serverlibray.R.string.TrackingMeasure));
                        break;
                    case 3:
                        tvSurveyMode.setText(getString(com.peldeno.serverlibray.R.string.MeasureOne));
                        break;
                    default:
                        break;
                }

                // A mode change saves the mode together with the current SurveyTime; no command is
                // sent for it.
                surveyParams.SurveyTime = mSurveyTime;
                surveyParams.SurveyMode = mnSelectMode;
                ContentProviderManager.Instance(this).update(1, surveyParams);
                break;
            default:
                break;
        }


    }

    private CollectDialog collectDialog;

    @Override
    public void onClick(View view) {
        // Rows that open another screen set intent and reach startActivity at the end; the list
        // dialogs and the prism search return early instead.
        int viewID = view.getId();
        Intent intent = null;
        ArrayList<String> data;
        if (viewID == R.id.llATRSetting) {
            intent = new Intent(this, SettingATRAct.class);
        } else if (viewID == R.id.llUnlockSetting) {
            intent = new Intent(this, SettingATRLockAct.class);
        } else if (viewID == R.id.llPSSearch) {
            tvPSStatue.setText(getString(com.peldeno.serverlibray.R.string.psSearching));
            // The progress dialog is created once and reused. Cancelling it sends STOP and shows
            // the cancel text; otherwise the result arrives in onCoordRecieveCallBack.
            if (collectDialog == null) {
                collectDialog = new CollectDialog(this, new CollectDialog.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        SettingManager.GetInstance(SettingPageEDMAct.this).SendCommd(null, "STOP");
                        tvPSStatue.setText(getString(com.peldeno.serverlibray.R.string.psSearchCancel));
                    }
                });
            }
            collectDialog.show();

            // Starts the search on the refresh manager, then sends "apfWindow" or "apf" depending
            // on isApfWindow.
            SurveyDataRefreshManager.getInstance(this).startPS();
            SettingManager.GetInstance(this).sendCommandATR(GlobleCommandManager.GetInstance().isApfWindow() ? "apfWindow" : "apf");
            return;
        } else if (viewID == R.id.llPSSetting) {
            intent = new Intent(this, SettingAPFAct.class);
        } else if (viewID == R.id.llTargetSelect) {
            // The target can't be changed while a robot mode is active (RobotMode 0 or above); a
            // tip is shown instead.
            if (surveyParams.RobotMode >= 0) {
                ShowTipsInfo(getString(com.peldeno.serverlibray.R.string.atrCanChange));
            } else {
                // The list order matches the EDM codes 0, 1 and 2, so the picked index is stored
                // as is.
                data = new ArrayList<>();
                data.add(getString(com.peldeno.serverlibray.R.string.noSelect));
                data.add(getString(com.peldeno.serverlibray.R.string.ReflectingPlate));
                data.add(getString(com.peldeno.serverlibray.R.string.Prism));
                CustomSelectTemplateDialog.newInstance(
                        getString(com.peldeno.serverlibray.R.string.TargetSelect),
                        data,
                        mnSelectTarget,
                        CODE_TARGET
                ).show(getFragmentManager(), "dialog");
                return;
            }
        } else if (viewID == R.id.llPrismModule) {
            intent = new Intent(this, SettingPagePrismModuleListAct.class);
        } else if (viewID == R.id.llSurveyMode) {
            data = new ArrayList<>();
            data.add(getString(com.peldeno.serverlibray.R.string.preciseMeasure));
            data.add(getString(com.peldeno.serverlibray.R.string.Continuity));
            data.add(getString(com.peldeno.serverlibray.R.string.TrackingMeasure));
            data.add(getString(com.peldeno.serverlibray.R.string.MeasureOne));
            CustomSelectTemplateDialog.newInstance(
                    getString(com.peldeno.serverlibray.R.string.surveyMode),
                    data,
                    mnSelectMode,
                    CODE_SURVEY_MODE
            ).show(getFragmentManager(), "dialog");
            return;
        } else if (viewID == R.id.btnSure) {
            // Gathers the held values (averaging, range enhancement, count, mode, target,
            // constant) into row 1 and closes with RESULT_OK. The constant comes from the text
            // onResume set.
            setResult(RESULT_OK, new Intent());
            mSurveyTime = Integer.parseInt(surveyTime);
            mnIPsm = Float.parseFloat(constant);

            if (!mbIsAverageResult) {
                surveyParams.Average = 0;
            } else {
                surveyParams.Average = 1;
            }

            if (!mbRangEnhance) {
                surveyParams.RangEnhance = 0;
            } else {
                surveyParams.RangEnhance = 1;
            }
            surveyParams.SurveyTime = mSurveyTime;
            surveyParams.SurveyMode = mnSelectMode;
            surveyParams.EDM = mnSelectTarget;
            surveyParams.IPsm = mnIPsm;
            ContentProviderManager.Instance(this).update(1, surveyParams);
            finish();
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onAngleRecieveCallBack(double[] dataRecieve) {

    }

    @Override
    public void onCoordRecieveCallBack(int i, double[] orginData) {
        // Acts only when the first value is NaN. A second value of 98.0 shows the success text,
        // 99.0 the failure text, and any other value leaves the label as it is. In every such case
        // the dialog closes and the stored coordinate and distance are cleared.
        if (orginData == null) {
            return;
        }

        if (!Double.isNaN(orginData[0])) {
            return;
        }

        if (orginData[1] == 98.0) {
            tvPSStatue.setText(getString(com.peldeno.serverlibray.R.string.psSuccess));
        } else if (orginData[1] == 99.0) {
            tvPSStatue.setText(getString(com.peldeno.serverlibray.R.string.psFail));
        }
        if (collectDialog != null) {
            collectDialog.dismiss();
        }
        SurveyPointInfoManager.GetInstance(this).setCoorAndDis(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting_edm);
        // requireNonNull throws if the window has no action bar. The calls that follow go views,
        // then record, then UI, since initUI needs both.
        Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(getString(com.peldeno.serverlibray.R.string.EDMSet));
        findViews();
        initData();
        initUI();
    }

    @Override
    public void onNewCustomDialogSingleSelectedListener(int selectID, int selectIndex, ArrayList<String> data) {
        refreshUIView(selectIndex, selectID);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops receiving survey data while paused; onResume registers again.
        SurveyDataRefreshManager.getInstance(this).setiDataRecieve(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads row 1 each time the page shows, so changes made on the ATR or prism module
        // screens are picked up.
        surveyParams = ContentProviderManager.query(1);
        prismSelected = PrismModuleManage.getInstance().getIndexSelected();
        prismBean = PrismModuleManage.getInstance().getPrismBeans().get(prismSelected);
        // The module constant is scaled by 1000 into IPsm and saved at once. A constant of 0.03
        // becomes 30.0 and is shown as "30.0".
        surveyParams.IPsm = prismBean.getConstant() * 1000f;
        mnIPsm = surveyParams.IPsm;
        constant = String.valueOf(mnIPsm);
        tvPrismModule.setText(prismBean.getName());
        tvPrismConstant.setText(String.format(Locale.ENGLISH, "%.01f", mnIPsm));
        ContentProviderManager.Instance(SettingPageEDMAct.this).update(
                1,
                surveyParams);
        switchLaserIndication.setChecked(surveyParams.LaserIndication == 1 ? true : false);
        SurveyDataRefreshManager.getInstance(this).setiDataRecieve(this);
    }
}
