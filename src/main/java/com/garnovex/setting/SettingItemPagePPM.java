/*
 * Lets the user set air temperature and pressure for atmospheric correction, and shows the
 * resulting PPM value, computed as 278.44 - 0.294922 * P / (1 + 0.003661 * T) with T in ℃ and P in
 * hPa. onCreate loads saved parameters from ContentProviderManager record 1 into the string fields
 * temper, pressure and sPPM. Those fields are the shared state that key-event checks, sensor reads
 * and calcPPM all read and write. Values come from the two edit fields, checked on enter or back,
 * or from a sensor read started by the get button and applied through refreshUI. The confirm
 * button recomputes the PPM, writes the three values back to record 1 and closes the page.
 */
package com.garnovex.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peldeno.survey.CommandConstantUtil;
import com.peldeno.survey.Parmas;
import com.peldeno.survey.SurveyPointInfoManager;
import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.peldeno.totalstationLibrary.ProgramConfigWrapperInTSLibrary;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomEditText;
import com.garnovex.manager.SettingManager;
import com.garnovex.setting.manager.TempAndAirPressManager;
import com.garnovex.totalStationServer.R;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SettingItemPagePPM extends CustomActivity implements View.OnClickListener, CustomEditText.OnPressEnterOrBackKey {
    private CustomEditText etTemper = null;
    private CustomEditText etPressure = null;
    private EditText etPPM = null;

    /**
     * Numeric working copies; after calcPPM they hold the clamped temperature and pressure and the
     * rounded PPM, which onClick stores.
     */
    private double dtemper = 0.0;
    private double dpressure = 0.0;
    private double dPPM = 0.0;

    /**
     * Text shown in the fields; calcPPM parses temper and pressure with Double.parseDouble, so
     * they must hold numbers once initData has run.
     */
    private String temper = "";
    private String pressure = "";
    private String sPPM = "";

    private Parmas surveyParams;
    private BaseCalculateManager calculateManager;

    private void initData() {
        // Must come before the trancform calls below, because both conversion methods call into
        // calculateManager.
        calculateManager = new BaseCalculateManager();
        surveyParams = ContentProviderManager.query(1);

        dtemper = surveyParams.ITemp;
        dpressure = surveyParams.IPress;
        dPPM = surveyParams.IPpm;

        temper = String.format(Locale.ENGLISH, "%.01f", trancformTemperature(true, String.valueOf(dtemper)));
        pressure = String.format(Locale.ENGLISH, "%.01f", trancformPress(true, String.valueOf(dpressure)));
        sPPM = String.format(Locale.ENGLISH, "%.01f", dPPM);

        // sPPM was already formatted above, so the field shows one decimal while dPPM keeps four
        // until calcPPM overwrites it.
        dPPM = new BigDecimal(dPPM).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();//运算,保留四位小数,四舍五入
    }

    private void initUI() {
        etPPM = findViewById(R.id.EditTextShowPPW);
        etTemper = findViewById(R.id.EditTextShowTemperature);        // 温度设置框
        etPressure = findViewById(R.id.EditTextShowPressure);     // 气压设置框

        etTemper.setText(temper);
        etPressure.setText(pressure);
        etPPM.setText(sPPM);

        // The PPM field is output only and changes only through calcPPM results.
        etPPM.setEnabled(false);

        // Registers this page so onEditTextKeyEvent runs when enter or back is pressed in either
        // field.
        etTemper.setActivity(this);
        etTemper.setKeyEvent(this);

        etPressure.setActivity(this);
        etPressure.setKeyEvent(this);

        etTemper.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        etPressure.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(getResources().getString(com.peldeno.serverlibray.R.string.PPMSet));

        findViewById(com.peldeno.serverlibray.R.id.buttonSure).setOnClickListener(this);            // 确认按钮
        findViewById(R.id.buttonGet).setOnClickListener(this);

        TextView[] unitTexts = new TextView[]{findViewById(R.id.getTemperature), findViewById(R.id.getPressure)};
        unitTexts[0].setText(getTempUnit());
        unitTexts[1].setText(getPressUnit());
    }

    /**
     * 判断参数 是否合法
     *
     * @param str 输入的字符串
     * @return true 合法
     */
    private boolean isAvailableParam(String str) {
        // Accepts anything Double.parseDouble can read, such as "1e3"; range checks are left to
        // the callers.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            Double.parseDouble(str);
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    /**
     * Takes raw sensor values and may run on a Timer thread. A reading outside -30..60 or
     * 560..1066 falls back to the field's current text if it parses, else to 20 or 1013. Example:
     * temperature 75 with field "18.5" gives 18.5; with an empty field it gives 20.
     */
    private void refreshUI(final double temper, final double press) {
        double newTemper = trancformTemperature(true, String.valueOf(temper));
        if (newTemper < -30 || newTemper > 60) {
            final String uiTemper = etTemper.getText().toString();
            if (!isAvailableParam(uiTemper)) {
                newTemper = 20;
            } else {
                newTemper = Double.parseDouble(uiTemper);
            }
        }

        double newPress = trancformPress(true, String.valueOf(press));
        if (newPress < 560 || newPress > 1066) {
            String uiPress = etPressure.getText().toString();
            if (!isAvailableParam(uiPress)) {
                newPress = 1013;
            } else {
                newPress = Double.parseDouble(uiPress);
            }
        }

        // The strings are set on the calling thread; view updates and calcPPM are posted to the UI
        // thread, since views may only be touched there.
        SettingItemPagePPM.this.temper = String.format(Locale.ENGLISH, "%.01f", newTemper);
        SettingItemPagePPM.this.pressure = String.format(Locale.ENGLISH, "%.01f", newPress);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                etTemper.setText(SettingItemPagePPM.this.temper);
                etPressure.setText(SettingItemPagePPM.this.pressure);
                sPPM = calcPPM();
                etPPM.setText(sPPM);
            }
        });
    }

    private double trancformPress(boolean localTOContory, String pressValue) {
        // Null or empty text gives 0.0; otherwise otherPressUnitToPa is called with mode 0. The
        // boolean does not change the result, and non-numeric text throws NumberFormatException.
        if (pressValue == null || pressValue.length() == 0)
            return 0.0;
        return calculateManager.otherPressUnitToPa(Double.parseDouble(pressValue), 0);
    }

    private double trancformTemperature(boolean localTOContory, String temperatureValue) {
        // Null or empty text gives 0.0; otherwise fahrenheitToCelsiur is called with mode 0,
        // whatever the boolean is.
        if (temperatureValue == null || temperatureValue.length() == 0)
            return 0.0;
        return calculateManager.fahrenheitToCelsiur(Double.parseDouble(temperatureValue), 0);
    }

    /**
     * Converts the stored strings, replaces an out-of-range temperature with 20 and pressure with
     * 1013, then applies the formula rounded to one decimal. Example: T = 0 and P = 1000 give
     * 278.44 - 294.922 = -16.482, rounded to -16.5. Also updates dtemper, dpressure, dPPM and sPPM
     * as side effects.
     */
    public String calcPPM() {
        dtemper = trancformTemperature(false, temper);
        dpressure = trancformPress(false, pressure);

        if (dtemper < -30 || dtemper > 60)  //温度在-30℃到60℃之间
        {
            dtemper = 20;
        }
        if (dpressure < 560 || dpressure > 1066)//大气压在560hpa到1066hpa之间
        {
            dpressure = 1013;
        }
        // Tests the raw strings, not the clamped values. At T = 20 and P = 1013 the formula gives
        // about 0.0665, which would round to 0.1, so this case returns 0.0 instead.
        if (Double.parseDouble(temper) == 20 && Double.parseDouble(pressure) == 1013) {
            dPPM = 0.0;
            sPPM = String.valueOf(dPPM);
            return "0.0";
        } else {
            dPPM = 278.44 - ((0.294922 * dpressure) / (1.0 + 0.003661 * dtemper));
            dPPM = new BigDecimal(dPPM).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();//运算,保留一位小数,四舍五入
            sPPM = String.valueOf(dPPM);
        }
        return sPPM;
    }

    public String getPressUnit() {
        return "hPa";
    }

    public String getTempUnit() {
        return "℃";
    }



    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.peldeno.serverlibray.R.id.buttonSure:
                // Runs first so dtemper, dpressure and dPPM match the current text before they are
                // cast to float and stored.
                calcPPM();
                surveyParams.ITemp = (float) dtemper;
                surveyParams.IPress = (float) dpressure;
                surveyParams.IPpm = (float) dPPM;

                // Writes to record 1, the same record initData read.
                ContentProviderManager.Instance(this).update(1, surveyParams);
                finish();
                break;
            case R.id.buttonGet:

                // Robot devices read synchronously. In the returned array, index 0 is passed as
                // pressure and index 1 as temperature.
                if (ControlDataSourceGlobalUtil.isRobot()) {
                    double[] tempAndPress = {0, 0};
                    if (ControlDataSourceGlobalUtil.isAndroid11()) {
                        TempAndAirPressManager tempAndAirPressManager = TempAndAirPressManager.getInstance(SettingItemPagePPM.this);
                        tempAndPress = tempAndAirPressManager.getPressAndTemp();
                        if (tempAndPress != null && tempAndPress.length >= 2) {
                            refreshUI(tempAndPress[1], tempAndPress[0]);
                        } else {
                            Toast.makeText(this, getString(com.peldeno.serverlibray.R.string.getTempAndPressFail), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Robot devices without Android 11 get only a message and no read.
                        Toast.makeText(this, getString(com.peldeno.serverlibray.R.string.hasNoAirPress), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // With this firmware type, the TA sensor status is checked first; if it is
                    // absent the method returns before any timer is scheduled.
                    if (ProgramConfigWrapperInTSLibrary.GetInstance(this).getFirmwareType()) {
                        if (!ProgramConfigWrapperInTSLibrary.GetInstance(this).getTASensorStatus()) {
                            Toast.makeText(this, getString(com.peldeno.serverlibray.R.string.hasNoAirPress), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        BaseCalculateManager calculateManager = new BaseCalculateManager();
                        // Builds a sensor read command for ihtm_ta_sensor and sends it; the values
                        // are read afterwards from SurveyPointInfoManager.
                        final String commandStr = calculateManager.createCommand2(CommandConstantUtil.CMD_SENSOR_R, 0, CommandConstantUtil.ihtm_ta_sensor);
                        SettingManager.GetInstance(this).sendCommandProcess(commandStr, 0);
                    } else {
                        // Other firmware sends the survey parameters through SettingCommd with the
                        // "TEMP" tag.
                        SettingManager.GetInstance(this.getApplicationContext()).SettingCommd(surveyParams, "TEMP");
                    }

                    // After 500 ms, on a Timer thread, getHVAngle is read. Index 9 is taken as
                    // temperature and index 10 as pressure, so at least 11 entries are needed. A
                    // null or shorter array shows the failure message on the UI thread.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            final double[] dHVAngle = SurveyPointInfoManager.GetInstance(SettingItemPagePPM.this).getHVAngle();
                            if (dHVAngle == null || dHVAngle.length < 11) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SettingItemPagePPM.this, getString(com.peldeno.serverlibray.R.string.getTempAndPressFail), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                refreshUI(dHVAngle[9], dHVAngle[10]);
                            }

                        }
                    }, 500);
                }

                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before initUI looks up views, and initData must
        // fill temper, pressure and sPPM before initUI shows them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_ppm);
        initData();
        initUI();
    }

    @Override
    public void onEditTextKeyEvent(View v) {

        switch (v.getId()) {
            case R.id.EditTextShowTemperature:
                String sTemperature = etTemper.getText().toString();
                if (!isAvailableParam(sTemperature)) {
                    etTemper.setText(temper);
                    Toast.makeText(getApplicationContext(), getResources().getString(com.peldeno.serverlibray.R.string.DistanceInputInvalit), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Checks the converted value against the same -30..60 bounds that calcPPM uses.
                if (trancformTemperature(false, sTemperature) < -30 || trancformTemperature(false, sTemperature) > 60) {
                    temper = String.format(Locale.ENGLISH, "%.01f", trancformTemperature(true, "20"));
                    etTemper.setText(temper);
                    Toast.makeText(getApplicationContext(), getResources().getString(com.peldeno.serverlibray.R.string.TemperError), Toast.LENGTH_SHORT).show();
                } else {
                    temper = etTemper.getText().toString();
                }
                break;
            case R.id.EditTextShowPressure:
                String sPressure = etPressure.getText().toString();
                if (!isAvailableParam(sPressure)) {
                    etPressure.setText(pressure);
                    Toast.makeText(getApplicationContext(), getResources().getString(com.peldeno.serverlibray.R.string.DistanceInputInvalit), Toast.LENGTH_SHORT).show();
                    return;
                }

                if ((trancformPress(false, sPressure) < 560 || trancformPress(false, sPressure) > 1066)) {
                    // The reset value here is 561, unlike the 1013 that calcPPM and refreshUI fall
                    // back to.
                    pressure = String.format(Locale.ENGLISH, "%.01f", trancformPress(true, "561"));
                    etPressure.setText(pressure);
                    Toast.makeText(getApplicationContext(), getResources().getString(com.peldeno.serverlibray.R.string.PressureError), Toast.LENGTH_SHORT).show();
                } else {
                    pressure = etPressure.getText().toString();
                }
                break;
            // Other views leave the state and the PPM unchanged.
            default:
                return;
        }
        sPPM = calcPPM();
        etPPM.setText(sPPM);
    }

    @Override
    protected void onPause() {
        // On robot devices running Android 11, startPressSensor is called when the page pauses.
        super.onPause();
        if (ControlDataSourceGlobalUtil.isAndroid11() && ControlDataSourceGlobalUtil.isRobot()){
            TempAndAirPressManager.getInstance(SettingItemPagePPM.this).startPressSensor();
        }
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and each time the page returns to the front, so on robot Android 11
        // devices startPressSensor is called before the first get press.
        super.onResume();
        if (ControlDataSourceGlobalUtil.isAndroid11() && ControlDataSourceGlobalUtil.isRobot()){
            TempAndAirPressManager.getInstance(SettingItemPagePPM.this).startPressSensor();
        }

    }
}
