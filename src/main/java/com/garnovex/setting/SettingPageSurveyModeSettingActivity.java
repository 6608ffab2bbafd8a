/*
 * Edits the instrument's measurement settings (auto-aiming mode, target type, prism constant,
 * survey mode and time, averaging, range enhancement, laser indication), all held in one shared
 * parameter record read with ContentProviderManager.query(1) and written back with update(1, p).
 * onCreate runs initData and then initUI, which fills the fields and draws each section through
 * refreshUIView. Each picker opens a CustomSelectTemplateDialog tagged with a type number 0, 1 or
 * 2, and the dialog's callback returns that type to refreshUIView, which stores the choice,
 * redraws its section and persists it. Text edits are persisted from their watchers as they
 * happen, while the two switches are only saved by the confirm button. onResume re-reads the
 * record and overrides the prism constant with the selected prism module.
 */
package com.garnovex.setting;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.BluetoothChat.CommandProcessor;
import com.android.BluetoothChat.MsmtBluetoothManager;
import com.peldeno.survey.Parmas;
import com.peldeno.survey.PrismBean;
import com.peldeno.survey.StringUtil;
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
import com.garnovex.totalStationServer.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

/**
 * 测量模式设置。
 */
public class SettingPageSurveyModeSettingActivity extends CustomActivity implements View.OnClickListener, CustomSelectTemplateDialog.onNewCustomDialogSelectedListener {

    /**
     * Shared parameter record 1; the watchers, refreshUIView, onClick and onResume all mutate it
     * and write it back whole, and onResume replaces it with a fresh query.
     */
    private Parmas p;

    private LinearLayout llPrismModule;
    private TextView     tvPrismModule;
    private TextView         tvPrismConstant;
    /**
     * Index into PrismModuleManage's prism list, forced to 0 in onResume when unset or out of
     * range.
     */
    private int prismSelected;
    private PrismBean prismBean;

    /**
     * Maps the stored RobotMode to the ATR dialog index (0 close, 1 ATR+PS, 2 normal, 3 demo, 4
     * lock). Traces: -1→0, 0→1, 2→3, while 1 and 4 both give 2 and 3 and 5 both give 4.
     * refreshUIView's case 0 maps the other way (2→4, 4→5, otherwise index-1), so reopening with
     * RobotMode 1 and storing again writes 4.
     */
    private int getSelectPosition(int robotMode)
    {
        int mode;
        switch (robotMode)
        {
            case 1:
                mode =2;
                break;
            case 4:
                mode =2;
                break;
            case 3:
            case 5:
                mode=4;
                break;
            default:
                mode = robotMode+1;
                break;
        }

        return mode;
    }

    private void initData()
    {
        // Loads record 1 into p before any field is derived from it; initUI and every handler
        // assume p is non-null.
        p = ContentProviderManager.query(1);

        // When the "enter" extra is true, initUI hides the ATR rows even on a robot instrument.
        enterEndurance = getIntent().getBooleanExtra("enter",false);
        mbIsAverageResult = (p.Average == 0 ? false : true);                                        //测量结果取平均
        mbRangEnhance = (p.RangEnhance == 0 ? false : true);                            //距离增强
        mnIPsm = p.IPsm;                                //棱镜常数
        mSurveyTime = p.SurveyTime;                                //测量时间
        mnSelectMode = p.SurveyMode;                                    //测量模式
        mnSelectTarget = p.EDM;
        // Index for the dialog, not the raw RobotMode; see getSelectPosition.
        mnSelectATRMode = getSelectPosition(p.RobotMode);        //自动照准模式
    }

    private EditText   mEditTextShowConstant       = null;
    private EditText   mEditTextShowFrequency       = null;
    private TextView   tvATRModeSelect;
    private LinearLayout layoutATRModeSelect;
    private LinearLayout llATRSetting;
    private int		mnSelectATRMode    = 0;							                //自动照准模式  0->关闭  1->ATR+PS  2->普通  3->演示  4->锁定
    private int		mnSelectTarget     = 0;					                            //目标 0->无  1->反射片  2->棱镜
    private int		mnSelectMode       = 3;								            //测量 0->精测  1->连续测量  2->跟踪测量  3->单次测量
    private boolean	mbIsAverageResult  = false;							                //是否结果取平均值
    private int mSurveyTime          = 3;					                                //测量时间
    private float	    mnIPsm             = 0.0f;		                //棱镜常数
    private boolean	mbRangEnhance      = false;						                //距离增强
    /**
     * Text form of the survey time, filled by the frequency watcher and parsed by the confirm
     * button.
     */
    private String surveyTime = "";				                                            //测量时间
    /**
     * Text form of the prism constant, filled by the constant watcher and parsed by the confirm
     * button, with the hint used if parsing fails.
     */
    private String constant = "";				                                            //棱镜常数
    private TextView tvATRSetting;
    /**
     * True when the "enter" extra was set; hides the auto-aiming section in initUI.
     */
    private boolean enterEndurance = false;


    /**
     * Looks up and wires the views, draws each section from the fields set by initData, and
     * attaches watchers that persist edits at once.
     */
    private void initUI()
    {
        layoutATRModeSelect = findViewById(R.id.layoutATRModeSelect);
        tvATRModeSelect = findViewById(R.id.tvATRModeSelect);

        llATRSetting = findViewById(R.id.llATRSetting);
        tvATRSetting = findViewById(R.id.tvATRSetting);

        layoutATRModeSelect.setOnClickListener(this);


        llATRSetting.setOnClickListener(this);



        llPrismModule = findViewById(R.id.llPrismModule);
        tvPrismModule = findViewById(R.id.tvPrismModule);
        tvPrismConstant = findViewById(R.id.tvPrismConstant);
        llPrismModule.setOnClickListener(this);

        // This call runs refreshUIView case 0 with the current index on both sides, so it takes
        // the non-power-on branch, rewrites RobotMode from the index and persists p. It needs
        // tvATRModeSelect, layoutATRModeSelect, llATRSetting and tvATRSetting to be found already,
        // since refreshATRUI uses them.
        if(ControlDataSourceGlobalUtil.isRobot()&&!enterEndurance)
            refreshUIView(mnSelectATRMode, 0);
        else
        {
            layoutATRModeSelect.setVisibility(View.GONE);
            llATRSetting.setVisibility(View.GONE);
        }

        View vTargetSelect = findViewById(com.peldeno.serverlibray.R.id.layoutTargetSelect);
        vTargetSelect.setOnClickListener(this);
        mEditTextShowConstant = (EditText) findViewById(R.id.EditTextShowConstant);
        // Limits the prism constant entry to one decimal digit.
        mEditTextShowConstant.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(1)});

        View vSurveyMode = findViewById(R.id.layoutSurveyMode);
        vSurveyMode.setOnClickListener(this);

        mEditTextShowFrequency = (EditText) findViewById(R.id.EditTextShowFrequency);
        View vButtonSure = findViewById(com.peldeno.serverlibray.R.id.buttonSure);
        vButtonSure.setOnClickListener(this);


        mEditTextShowFrequency.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }


            @Override
            public void afterTextChanged(Editable s) {

                // A lone "0" is cleared; setText re-enters this watcher with empty text, so the
                // hint is used instead.
                if (s.toString().compareTo("0") == 0) {
                    mEditTextShowFrequency.setText("");
                }

                // An empty field falls back to the hint, so surveyTime is never left empty after
                // the first call.
                if (mEditTextShowFrequency.getText().toString().isEmpty()) {
                    surveyTime = mEditTextShowFrequency.getHint().toString();
                } else {
                    surveyTime = mEditTextShowFrequency.getText().toString();
                }
                mSurveyTime = Integer.parseInt(surveyTime);
                // Survey time and mode are written back on every keystroke, not only on confirm.
                p.SurveyTime = mSurveyTime;
                p.SurveyMode = mnSelectMode;
                ContentProviderManager.Instance(SettingPageSurveyModeSettingActivity.this).update(1, p);
            }
        });

        mEditTextShowConstant.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Values beyond ±100 show a tip and reset the text to "10"; that setText
                    // re-enters this watcher with the new value before this call continues.
                    if (Math.abs(Double.parseDouble(s.toString()))>100)
                    {
                        Toast.makeText(getApplicationContext(),getResources().getString(com.peldeno.serverlibray.R.string.constantErrorTip), Toast.LENGTH_SHORT).show();
                        mEditTextShowConstant.setText("10");
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // Unparsable text such as an empty field or a lone "-" makes the hint "10",
                    // which the next step uses as the constant.
                    mEditTextShowConstant.setHint("10");
                }
                if (mEditTextShowConstant.getText().toString().isEmpty()) {
                    constant = mEditTextShowConstant.getHint().toString();
                }
                else
                {
                    constant = mEditTextShowConstant.getText().toString();
                }
                try {
                    p.IPsm = Float.parseFloat(constant);
                    ContentProviderManager.Instance(SettingPageSurveyModeSettingActivity.this).update(1, p);
                    // When the mix connection is active, the new constant is also sent as a
                    // "TS,SET,CONSTANT" Bluetooth command.
                    if(ProgramConfigWrapper.GetInstance(SettingPageSurveyModeSettingActivity.this).isMixConnected())
                    {
                        MsmtBluetoothManager.sendData(CommandProcessor.formatDoubles("TS,SET,CONSTANT",new double[]{p.IPsm}));
                    }
                }
                catch (Exception e)
                {e.printStackTrace();
                }
            }
        });


        {
            UISwitch vIsAverageResultSwitch = (UISwitch) findViewById(R.id.UISwitchAverageResult);
            vIsAverageResultSwitch.setChecked(mbIsAverageResult);
            vIsAverageResultSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onChanged(boolean checkState) {
                    // Only the field changes; the value is saved to p by the confirm button.
                    mbIsAverageResult = checkState;
                }
            });
        }

        {
            UISwitch vRangEnhanceSwitch = (UISwitch) findViewById(R.id.UISwitchRangeEnchance);
            vRangEnhanceSwitch.setChecked(mbRangEnhance);
            vRangEnhanceSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onChanged(boolean checkState) {
                    // Like averaging, saved only by the confirm button.
                    mbRangEnhance = checkState;
                }
            });
        }

        // Both calls persist p again and send the EDM command for the target section.
        refreshUIView(mnSelectTarget, 1);
        refreshUIView(mnSelectMode, 2);


        // These setText calls fire the watchers above, which fill surveyTime and constant; the
        // confirm button depends on that, since it parses surveyTime directly.
        mEditTextShowFrequency.setText(String.valueOf(mSurveyTime));
        mEditTextShowConstant.setText(String.valueOf(mnIPsm));

    }

    /**
     * Redraws the ATR row from mnSelectATRMode: modes 1, 2 and 4 show the search-settings row with
     * its matching label and give the mode row a top background, while 0 and 3 hide it and use a
     * single background.
     */
    private void refreshATRUI() {
        switch (mnSelectATRMode) {
            case 0:
                tvATRModeSelect.setText(getResources().getString(com.peldeno.serverlibray.R.string.close));
                layoutATRModeSelect.setBackgroundResource(com.peldeno.serverlibray.R.drawable.custom_new_item_single);
                llATRSetting.setVisibility(View.GONE);
                break;
            case 1:
                tvATRModeSelect.setText(getResources().getString(com.peldeno.serverlibray.R.string.atrAndPS));
                layoutATRModeSelect.setBackgroundResource(com.peldeno.serverlibray.R.drawable.custom_new_item_top);
                llATRSetting.setVisibility(View.VISIBLE);

                tvATRSetting.setText(getString(com.peldeno.serverlibray.R.string.apfSearchSetting));
                break;
            case 2:
                tvATRModeSelect.setText(getResources().getString(com.peldeno.serverlibray.R.string.atrNormal));
                layoutATRModeSelect.setBackgroundResource(com.peldeno.serverlibray.R.drawable.custom_new_item_top);
                llATRSetting.setVisibility(View.VISIBLE);

                tvATRSetting.setText(getString(com.peldeno.serverlibray.R.string.atrSearchSetting));
                break;
            case 3:
                tvATRModeSelect.setText(getResources().getString(com.peldeno.serverlibray.R.string.atrDemo));
                layoutATRModeSelect.setBackgroundResource(com.peldeno.serverlibray.R.drawable.custom_new_item_single);
                llATRSetting.setVisibility(View.GONE);
                break;
            case 4:
                tvATRModeSelect.setText(getResources().getString(com.peldeno.serverlibray.R.string.atrLock));
                layoutATRModeSelect.setBackgroundResource(com.peldeno.serverlibray.R.drawable.custom_new_item_top);
                llATRSetting.setVisibility(View.VISIBLE);

                tvATRSetting.setText(getString(com.peldeno.serverlibray.R.string.atrLockSearchSetting));
                break;
        }


    }

    /**
     * Applies choice nCurrentSelect to section nSelectType (0 auto-aiming, 1 target, 2 survey
     * mode), redraws that section and persists p. It is called from initUI and from the dialog
     * callback.
     */
    private void refreshUIView(int nCurrentSelect, int nSelectType)
    {
        // A negative index is treated as 0.
        if (nCurrentSelect < 0) {
            nCurrentSelect = 0;
        }
        View vTargetSelect    = findViewById(com.peldeno.serverlibray.R.id.layoutTargetSelect);
        TextView vTextViewTarget = (TextView) findViewById(com.peldeno.serverlibray.R.id.textViewtTargetSelect);
        View vConstant     = findViewById(R.id.layoutShowConstant);
        View vEnhance    = findViewById(R.id.layoutRangeEnchance);
        View vSurveyMode       = findViewById(R.id.layoutSurveyMode);
        TextView vTextViewSurveyMode    = (TextView) findViewById(R.id.textViewtSurveyMode);
        View vFrequencyView = findViewById(R.id.layoutShowFrequency);


        View vAverage      = findViewById(R.id.layoutAverageResult);

        switch (nSelectType) {
            case 0:
            {
                // Only a change from off to on powers the ATR on; such a change also forces the
                // target to prism (EDM 2), pushes the EDM command and shows the prism rows.
                if (mnSelectATRMode == 0 && nCurrentSelect > 0)//开启自动照准
                {
                    try {
                        DeviceControl deviceControl = new DeviceControl();
                        deviceControl.powerOnAtr();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Index to RobotMode: 2→4, 4→5, otherwise index-1, so 0 (close) becomes -1 and
                    // 1 becomes 0.
                    mnSelectATRMode = nCurrentSelect;
                    if (mnSelectATRMode == 2) {
                        p.RobotMode = 4;
                    }
                    else if (mnSelectATRMode == 4) {
                        p.RobotMode = 5;
                    }
                    else {
                        p.RobotMode = mnSelectATRMode - 1;
                    }
                    mnSelectTarget = 2;
                    p.EDM = 2;
                    ContentProviderManager.Instance(SettingPageSurveyModeSettingActivity.this).update(1, p);
                    SettingManager.GetInstance(getApplicationContext()).SendCommd(p, "EDM");
                    vTextViewTarget.setText(getResources().getString(com.peldeno.serverlibray.R.string.Prism));

                    if (llPrismModule != null) {
                        llPrismModule.setVisibility(View.VISIBLE);
                    }
                    if (vConstant != null) {
                        vConstant.setVisibility(View.VISIBLE);
                    }

                    vTargetSelect.setBackgroundResource(com.peldeno.serverlibray.R.drawable.custom_new_item_top);
                }
                else //关闭自动照准
                {

                    // The ATR is powered off only on a change from on to off; other changes just
                    // rewrite RobotMode.
                    if (mnSelectATRMode > 0 && nCurrentSelect == 0) {
                        try {
                            DeviceControl deviceControl = new DeviceControl();
                            deviceControl.powerOffAtr();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    mnSelectATRMode = nCurrentSelect;

                    if (mnSelectATRMode == 2) {
                        p.RobotMode = 4;
                    }
                    else if (mnSelectATRMode == 4) {
                        p.RobotMode = 5;
                    }
                    else {
                        p.RobotMode = mnSelectATRMode - 1;
                    }
                    ContentProviderManager.Instance(SettingPageSurveyModeSettingActivity.this).update(1, p);
                }

                // The mix link gets the ATR mode string plus the stored ATR window width and
                // height.
                if(ProgramConfigWrapper.GetInstance(this).isMixConnected())
                {
                    MsmtBluetoothManager.sendData(CommandProcessor.formatStrings("TS,SET,ATR",new String[]{StringUtil.getATRMixStr(p.RobotMode),p.atrWindowW+"",p.atrWindowH+""}));
                }
                // Runs after mnSelectATRMode is set so the labels match the new mode.
                refreshATRUI();
                }

            break;
            case 1:
            {

                mnSelectTarget = nCurrentSelect;


                // Range enhancement is hidden whichever target is chosen.
                if (vEnhance != null) {
                    vEnhance.setVisibility(View.GONE);
                }

                // Prism module and constant rows appear only for target 2 (prism), which then also
                // takes the top background.
                if (llPrismModule != null) {
                    llPrismModule.setVisibility(mnSelectTarget == 2 ? View.VISIBLE : View.GONE);
                }

                if (vConstant != null) {
                    vConstant.setVisibility(mnSelectTarget == 2 ? View.VISIBLE : View.GONE);
                }
                vTargetSelect.setBackgroundResource(mnSelectTarget == 2 ? com.peldeno.serverlibray.R.drawable.custom_new_item_top : com.peldeno.serverlibray.R.drawable.custom_new_item_single);

                switch (mnSelectTarget) {
                    case 0:
                        vTextViewTarget.setText(getResources().getString(com.peldeno.serverlibray.R.string.noSelect));
                        break;
                    case 1:
                        vTextViewTarget.setText(getResources().getString(com.peldeno.serverlibray.R.string.ReflectingPlate));
                        break;
                    case 2:
                        vTextViewTarget.setText(getResources().getString(com.peldeno.serverlibray.R.string.Prism));
                        break;
                }

                // Stores the target and sends the EDM command, so every target change reaches the
                // instrument.
                p.EDM = mnSelectTarget;
                ContentProviderManager.Instance(SettingPageSurveyModeSettingActivity.this).update(1, p);
                SettingManager.GetInstance(getApplicationContext()).SendCommd(p, "EDM"); //发送命令
            }
            break;
            case 2:
            {
                mnSelectMode = nCurrentSelect;


                if (vAverage != null) {                                                    //测量结果取平均
                    vAverage.setVisibility(View.GONE);
                }


                // The survey-time row is shown only for mode 0 (precise); e.g. mode 3 hides it and
                // gives the mode row a single background.
                if (vFrequencyView != null) {
                    vFrequencyView.setVisibility(mnSelectMode == 0 ? View.VISIBLE : View.GONE);
                }


                vSurveyMode.setBackgroundResource(mnSelectMode > 0 ? com.peldeno.serverlibray.R.drawable.custom_new_item_single : com.peldeno.serverlibray.R.drawable.custom_new_item_top);

                switch (mnSelectMode) {
                    case 0:
                        vTextViewSurveyMode.setText(getResources().getString(com.peldeno.serverlibray.R.string.preciseMeasure));
                        break;
                    case 1:
                        vTextViewSurveyMode.setText(getResources().getString(com.peldeno.serverlibray.R.string.Continuity));
                        break;
                    case 2:
                        vTextViewSurveyMode.setText(getResources().getString(com.peldeno.serverlibray.R.string.TrackingMeasure));
                        break;
                    case 3:
                        vTextViewSurveyMode.setText(getResources().getString(com.peldeno.serverlibray.R.string.MeasureOne));
                        break;
                }

                // Persists mode and current time together, as the frequency watcher does.
                p.SurveyTime = mSurveyTime;
                p.SurveyMode = mnSelectMode;
                ContentProviderManager.Instance(SettingPageSurveyModeSettingActivity.this).update(1, p);
            }
            break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Each picker passes its current index and a type number (0, 1, 2) that comes back through
        // onNewCustomDialogSingleSelectedListener as nSelectType.
        ArrayList<String> templateItems = new ArrayList<String>();

        switch (view.getId()) {
            case R.id.layoutATRModeSelect:
                templateItems.add(getResources().getString(com.peldeno.serverlibray.R.string.close));
                templateItems.add(getResources().getString(com.peldeno.serverlibray.R.string.atrAndPS));
                templateItems.add(getResources().getString(com.peldeno.serverlibray.R.string.atrNormal));
                templateItems.add(getResources().getString(com.peldeno.serverlibray.R.string.atrDemo));
                templateItems.add(getResources().getString(com.peldeno.serverlibray.R.string.atrLock));
                CustomSelectTemplateDialog.newInstance(getResources().getString(com.peldeno.serverlibray.R.string.atrMode), templateItems, mnSelectATRMode, 0).show(getFragmentManager(), "dialog");
                break;
            case com.peldeno.serverlibray.R.id.layoutTargetSelect:
                // RobotMode is -1 only when auto-aiming is closed; with any ATR mode on, the
                // target stays locked and a tip is shown.
                if (p.RobotMode >= 0) {
                    ShowTipsInfo(getString(com.peldeno.serverlibray.R.string.atrCanChange));
                    return;
                }
                templateItems.add(getResources().getString(com.peldeno.serverlibray.R.string.noSelect));
                templateItems.add(getResources().getString(com.peldeno.serverlibray.R.string.ReflectingPlate));
                templateItems.add(getResources().getString(com.peldeno.serverlibray.R.string.Prism));
                CustomSelectTemplateDialog.newInstance(getResources().getString(com.peldeno.serverlibray.R.string.TargetSelect), templateItems, mnSelectTarget, 1).show(getFragmentManager(), "dialog");
                break;
            case R.id.layoutSurveyMode:
                templateItems.add(getResources().getString(com.peldeno.serverlibray.R.string.preciseMeasure));
                templateItems.add(getResources().getString(com.peldeno.serverlibray.R.string.Continuity));
                templateItems.add(getResources().getString(com.peldeno.serverlibray.R.string.TrackingMeasure));
                templateItems.add(getResources().getString(com.peldeno.serverlibray.R.string.MeasureOne));
                CustomSelectTemplateDialog.newInstance(getResources().getString(com.peldeno.serverlibray.R.string.surveyMode), templateItems, mnSelectMode, 2).show(getFragmentManager(), "dialog");
                break;
            case com.peldeno.serverlibray.R.id.buttonSure:
                setResult(RESULT_OK, new Intent());
                // surveyTime was filled by the frequency watcher's first run from initUI's
                // setText.
                mSurveyTime = Integer.parseInt(surveyTime);
                try {
                    mnIPsm = Float.parseFloat(constant);
                } catch (NumberFormatException e) {
                    // A constant that does not parse falls back to the field's hint.
                    mnIPsm = Float.parseFloat(mEditTextShowConstant.getHint().toString());
                }
                // Collects every field, including the two switches that are not saved elsewhere,
                // into p and writes it before closing.
                p.Average = mbIsAverageResult == false ? 0 : 1;
                p.RangEnhance = mbRangEnhance == false ? 0 : 1;
                p.SurveyTime = mSurveyTime;
                p.SurveyMode = mnSelectMode;
                p.EDM = mnSelectTarget;
                p.IPsm = mnIPsm;
                ContentProviderManager.Instance(SettingPageSurveyModeSettingActivity.this).update(1, p);
                finish();
                break;
            case R.id.llATRSetting:
                // Modes 0 and 3 open nothing; their row is hidden by refreshATRUI.
                int atrMode = mnSelectATRMode;
                if(atrMode ==1)
                {
                    Intent intentSet = new Intent(this, SettingAPFAct.class);
                    startActivity(intentSet);
                }
                else if(atrMode == 2)
                {
                    Intent intentSet = new Intent(this, SettingATRAct.class);
                    startActivity(intentSet);
                }
                else if(atrMode == 4)
                {
                    Intent intentSet = new Intent(this, SettingATRLockAct.class);
                    startActivity(intentSet);
                }
                break;
            case R.id.llPrismModule:
                Intent intentSet = new Intent(this, SettingPagePrismModuleListAct.class);
                startActivity(intentSet);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_survey_mode_setting);

        //ActionBar
        ActionBar actionBar = getActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(com.peldeno.serverlibray.R.string.EDMSet));

        // initData must run before initUI, which reads p and the fields it sets.
        initData();

	    /* 控件 */
        initUI();
    }

    @Override
    public void onNewCustomDialogSingleSelectedListener(int nSelectType, int nCurrentSelect, ArrayList<String> values) {
        refreshUIView(nCurrentSelect, nSelectType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads record 1 on each resume, e.g. after returning from the prism list, so changes
        // made there are seen.
        p = ContentProviderManager.query(1);				//从数据库中读取参数

        prismSelected = PrismModuleManage.getInstance().getIndexSelected();
        // An unset index (-1) or one past the list end falls back to the first prism module.
        if(prismSelected == -1||prismSelected>=PrismModuleManage.getInstance().getPrismBeans().size())
            prismSelected = 0;
        prismBean = PrismModuleManage.getInstance().getPrismBeans().get(prismSelected);
        // The module constant is scaled by 1000, e.g. -0.0300 becomes -30.0, and overrides the
        // constant loaded by initData.
        p.IPsm = prismBean.getConstant()*1000;
        mnIPsm = p.IPsm;
        tvPrismModule.setText(prismBean.getName());
        tvPrismConstant.setText(String.format("%.01f",mnIPsm));
        // This setText fires the constant watcher, which persists p again and, when the mix link
        // is up, resends the constant.
        mEditTextShowConstant.setText(String.valueOf(mnIPsm));
        ContentProviderManager.Instance(SettingPageSurveyModeSettingActivity.this).update(1, p);

        {
            // The local name aside, this switch drives laser indication, not averaging.
            UISwitch vIsAverageResultSwitch = (UISwitch) findViewById(R.id.UISwitchLaserIndication);
            vIsAverageResultSwitch.setChecked(p.LaserIndication == 1);
            vIsAverageResultSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onChanged(boolean checkState) {
                    // Only a real change is saved and sent, so setChecked during setup sends no
                    // command.
                    if ((p.LaserIndication == 1) != checkState) {
                        p.LaserIndication = checkState ? 1 : 0;
                        ContentProviderManager.Instance(SettingPageSurveyModeSettingActivity.this).update(1, p);
                        SettingManager.GetInstance(getApplicationContext()).SettingCommd(p, "LaserIndication");//激光指示设置指令
                    }
                }
            });
        }
    }
}
