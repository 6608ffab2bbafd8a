/*
 * Runs one of three instrument calibration procedures, chosen by the "CurrentOperator" extra: 0 is
 * index error, 1 is collimation error and 2 is horizontal axis error. While the screen is open,
 * SurveyDataRefreshManager pushes horizontal and vertical angles into two labels. Each confirm
 * press drives FactorySettingCalculate. Operators 0 and 1 use a two-step press sequence, and
 * operator 2 counts readings. Accepted results are copied into the Parmas record 1 loaded in
 * onCreate and written back through ContentProviderManager before the screen closes. Operator 2
 * can also take a typed value through an input dialog, and each call to finish sends a "CONST"
 * command through SettingManager.
 */
package com.garnovex.setting;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.peldeno.survey.Parmas;
import com.peldeno.survey.SurveyPointInfoManager;
import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.peldeno.totalstationLibrary.FactorySettingCalculate;
import com.garnovex.calculate.CalculateTransformManager;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.customwidget.CustomInputTextDialog;
import com.garnovex.manager.ControlCommandManager;
import com.garnovex.manager.SettingManager;
import com.garnovex.totalStationServer.R;

import java.util.HashMap;

public class SettingItemPageCorrectActivity extends CustomActivity implements View.OnClickListener, CustomInputTextDialog.onCustomInputTextListener
{
    // 点击次数
    private int mnButtongClickNum = 0;

    // 校正项目 0: 指标误差/1: 视准误差/2: 横轴误差
    private int mnCurrentOperator = 0;

    // 备注按钮点击次数
    private int mnButtonInputClickNum = 0;

    // 确定按钮
    private Button mbuttonSure = null;

    // 备注按钮.
    private Button mbuttonInput = null;

    // 参数实体类
    private Parmas surveyParams;
    /**
     * Created once in initData and reused for every confirm press, so the getters read after a
     * result of 0 or 1 come from the same instance that ran the calculation.
     */
    private FactorySettingCalculate factorySettingCalculate = null;
    private String[] angles = null;

    private TextView textViewHa;
    private TextView textViewVa;
    private BaseCalculateManager calculateManager = new BaseCalculateManager();
    private java.util.HashMap<Boolean, String[]> datas;
    private CalculateTransformManager mCalculate = new CalculateTransformManager();

    // 初始化数据
    private void initData()
    {
        factorySettingCalculate = new FactorySettingCalculate();
        // Starts the angle loop that onDestroy later stops through the same manager.
        SurveyDataRefreshManager.getInstance(getApplicationContext()).startGetAngle(getApplicationContext());
        SurveyDataRefreshManager.getInstance(getApplicationContext()).setiDataRecieve(new SurveyDataRefreshManager.IDataRecieve()
        {
            @Override
            public void onCoordRecieveCallBack(int ret, double[] coord)
            {
            }

            @Override
            public void onAngleRecieveCallBack(double[] angle)
            {
                if (angle != null)
                {
                    // The reading is scaled by 36000 and truncated to int before formatting; for
                    // example 1.5 becomes 54000, and any fraction below one unit of that scale is
                    // dropped by the cast.
                    textViewHa.setText(calculateManager.anglePrintf((int) (angle[0] * 36000), 3, 2));
                    // The vertical reading first goes through verticalAngleTransform with the
                    // shared VaState setting, then is scaled and truncated the same way as the
                    // horizontal one.
                    textViewVa.setText(calculateManager.anglePrintf((int) calculateManager.verticalAngleTransform(angle[1] * 36000, ControlDataSourceGlobalUtil.p.VaState), 3, 2));
                }
            }

        });
    }

    // 初始化UI/设置监听器
    private void initUI()
    {
        // Only the horizontal axis procedure shows the tips row and the input button; the other
        // operators hide both, so the input dialog cannot be opened from them.
        if (mnCurrentOperator == 2)
        {
            View view = findViewById(R.id.layoutTips);
            if (view != null)
            {
                view.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.buttonInput).setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(R.id.textViewTipsLeft);
            textView.setText(getResources().getString(com.peldeno.serverlibray.R.string.horizontalview));
        } else
        {
            View view = findViewById(R.id.layoutTips);
            if (view != null)
            {
                view.setVisibility(View.GONE);
            }
            findViewById(R.id.buttonInput).setVisibility(View.GONE);
        }

        // Both listeners are attached whatever the operator; for operators 0 and 1 the input
        // button is only hidden.
        mbuttonSure = (Button) findViewById(com.peldeno.serverlibray.R.id.buttonSure);
        mbuttonSure.setOnClickListener(this);
        mbuttonInput = (Button) findViewById(R.id.buttonInput);
        mbuttonInput.setOnClickListener(this);

        // The angle callback registered in initData writes into these two views.
        textViewHa = (TextView) findViewById(R.id.textViewHA);
        textViewVa = (TextView) findViewById(R.id.textViewVA);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Loads parameter record 1; every save in this class writes this same object back with
        // update(1, ...).
        surveyParams = ContentProviderManager.query(1);

        ControlCommandManager.Instance(this).startAngle();
        setContentView(R.layout.layout_setting_correct_index);

        // Requires an extras bundle named "data"; without it getExtras or getBundle returns null
        // and this line throws NullPointerException. A missing "CurrentOperator" falls back to 0,
        // the index error procedure.
        Bundle bundle = getIntent().getExtras().getBundle("data");
        mnCurrentOperator = bundle.getInt("CurrentOperator", 0);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        initData();
        // initUI has to run before the switch below, because operator 2 relabels mbuttonSure,
        // which initUI assigns.
        initUI();

        switch (mnCurrentOperator)
        {
            case 0:
                getActionBar().setTitle(getResources().getString(com.peldeno.serverlibray.R.string.CorrectIndexError));
                break;
            case 1:
                getActionBar().setTitle(getResources().getString(com.peldeno.serverlibray.R.string.CorrectViewError));
                break;
            case 2:
                getActionBar().setTitle(getResources().getString(com.peldeno.serverlibray.R.string.HorizontalErrorSetting));
                mbuttonSure.setText(getResources().getString(com.peldeno.serverlibray.R.string.setting_rtk_title));
                break;

            default:
                break;
        }
    }

    /**
     * Handles a confirm press for operators 0 and 1. The calculation for the current operator runs
     * on every call, but its result code is only used when issSecond is true, where the
     * per-operator switch turns it into a toast, a save or a confirmation dialog.
     */
    private void refreshUI(boolean issSecond)
    {
        int nRet = 0;
        if (mnCurrentOperator == 0)
        {
            nRet = factorySettingCalculate.calculateCorrectIndex();
        } else if (mnCurrentOperator == 1)
        {
            nRet = factorySettingCalculate.calculateCorrectView();
        } else
        {
            // Any operator other than 0 or 1 uses the horizontal axis calculation.
            nRet = factorySettingCalculate.calculateHorizontalCorrect();
        }

        // On a first-step press the result is discarded. The counter moves to 1 so the next press
        // takes the issSecond branch, step one is dimmed, step two is highlighted and the reading
        // label is reset to "00".
        if (!issSecond)
        {
            mnButtongClickNum = 1;

            TextView theTextStepOne = (TextView) findViewById(R.id.textViewStepOne);
            TextView theTextStepTwo = (TextView) findViewById(R.id.textViewStepTwo);

            theTextStepOne.setTextColor(getResources().getColor(com.peldeno.serverlibray.R.color.ui_minor_color));
            theTextStepTwo.setTextColor(getResources().getColor(com.peldeno.serverlibray.R.color.ui_signal_perference_text_color));

            TextView textView = (TextView) findViewById(R.id.textViewTipsRight);
            textView.setText("00");

        } else
        {
            switch (mnCurrentOperator)
            {
                // 1.指标误差
                case 0:
                    switch (nRet)
                    {
                        case -1:
                            Toast.makeText(this, getResources().getString(com.peldeno.serverlibray.R.string.angleInvail), Toast.LENGTH_SHORT).show();
                            break;
                        case 0:
                            String IndexError = getResources().getString(com.peldeno.serverlibray.R.string.IndexError);
                            // Result 0 uses the values SurveyPointInfoManager already holds, not
                            // new calculation results. The index error is shown divided by 36000
                            // (18000 shows as 0.5), while both compensation values are shown as
                            // stored; all three are then saved to record 1 and the screen closes.
                            String IndexErrorValue = String.valueOf(SurveyPointInfoManager.GetInstance(SettingItemPageCorrectActivity.this).getCorrectIndexError() / 36000.0);
                            String horizontalCompensateCorrect = getResources().getString(com.peldeno.serverlibray.R.string.horizontalCompensateCorrect);
                            String horizontalCompensateCorrectValue = String.valueOf(SurveyPointInfoManager.GetInstance(SettingItemPageCorrectActivity.this).getHorizontalCompensateCorrect());
                            String verticalCompensateCorrect = getResources().getString(com.peldeno.serverlibray.R.string.verticalCompensateCorrect);
                            String verticalCompensateCorrectValue = String.valueOf(SurveyPointInfoManager.GetInstance(SettingItemPageCorrectActivity.this).getVerticalCompensateCorrect());

                            surveyParams.CorrectIndex = SurveyPointInfoManager.GetInstance(SettingItemPageCorrectActivity.this).getCorrectIndexError();
                            surveyParams.VerticalCompensateCorrect = SurveyPointInfoManager.GetInstance(SettingItemPageCorrectActivity.this).getVerticalCompensateCorrect();
                            surveyParams.HorizontalCompensateCorrect = SurveyPointInfoManager.GetInstance(SettingItemPageCorrectActivity.this).getHorizontalCompensateCorrect();
                            ContentProviderManager.Instance(SettingItemPageCorrectActivity.this.getApplicationContext()).update(1, surveyParams);

                            String allothercontent = IndexError + ": " + IndexErrorValue + "\n" +
                                    horizontalCompensateCorrect + ": " + horizontalCompensateCorrectValue + "\n" +
                                    verticalCompensateCorrect + ": " + verticalCompensateCorrectValue;
                            Toast.makeText(this, allothercontent, Toast.LENGTH_SHORT).show();
                            finish();
                            break;
                        case 1:
                            String alertTitle = getResources().getString(com.peldeno.serverlibray.R.string.IndexError);
                            // Result 1 shows the newly calculated index error and the two
                            // compensation corrections, each truncated to int and formatted by
                            // anglePrintf, and keeps them only if the user confirms.
                            String alertContent = calculateManager.anglePrintf((int) factorySettingCalculate.getFirstVort(), 3, 2);

                            String alertTitlehorizontalCompensateCorrect = getResources().getString(com.peldeno.serverlibray.R.string.horizontalCompensateCorrect);
                            String alertTitlehorizontalCompensateCorrectValue = calculateManager.anglePrintf((int) factorySettingCalculate.getHadj(), 3, 2);
                            String alertTitleverticalCompensateCorrect = getResources().getString(com.peldeno.serverlibray.R.string.verticalCompensateCorrect);
                            String alertTitleverticalCompensateCorrectValue = calculateManager.anglePrintf((int) factorySettingCalculate.getVadj(), 3, 2);

                            alertContent = alertTitle + ": " + alertContent + "\n" +
                                    alertTitlehorizontalCompensateCorrect + ": " + alertTitlehorizontalCompensateCorrectValue + "\n" +
                                    alertTitleverticalCompensateCorrect + ": " + alertTitleverticalCompensateCorrectValue;

                            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
                            builder.setTitle(getResources().getString(com.peldeno.serverlibray.R.string.global_tip)).setMessage(alertContent).setPositiveButton(getResources().getString(com.android.BluetoothChat.R.string.global_sure), new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // On confirm, the same three new values go to
                                    // SurveyPointInfoManager and into record 1, so both hold
                                    // matching numbers, and then the screen closes.
                                    SurveyPointInfoManager.GetInstance(null).setCorrectIndexError(factorySettingCalculate.getFirstVort());
                                    SurveyPointInfoManager.GetInstance(null).setHorizontalCompensateCorrect(factorySettingCalculate.getHadj());
                                    SurveyPointInfoManager.GetInstance(null).setVerticalCompensateCorrect(factorySettingCalculate.getVadj());

                                    surveyParams.CorrectIndex = factorySettingCalculate.getFirstVort();
                                    surveyParams.VerticalCompensateCorrect = factorySettingCalculate.getVadj();
                                    surveyParams.HorizontalCompensateCorrect = factorySettingCalculate.getHadj();
                                    ContentProviderManager.Instance(getApplicationContext()).update(1, surveyParams);
                                    finish();
                                }
                            }).setNegativeButton(getResources().getString(com.android.BluetoothChat.R.string.global_cancel), new DialogInterface.OnClickListener()
                            {
                                // Cancel leaves every stored value and mnButtongClickNum
                                // unchanged, so the next press recalculates with issSecond still
                                // true.
                                public void onClick(DialogInterface dialog, int which)
                                {
                                }
                            });
                            builder.show();
                            break;
                        case 2:
                            Toast.makeText(this, getResources().getString(com.peldeno.serverlibray.R.string.notes), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                    break;
                // 2.视准误差
                case 1:
                    switch (nRet)
                    {
                        case -1:
                            Toast.makeText(this, getResources().getString(com.peldeno.serverlibray.R.string.angleInvail), Toast.LENGTH_SHORT).show();
                            break;
                        case 0:
                            // Collimation result 0 copies the collimation error held by
                            // SurveyPointInfoManager into record 1 and closes. Results 1 and 2
                            // only show a message and keep the screen on step two.
                            surveyParams.CorrectViewIndex = SurveyPointInfoManager.GetInstance(SettingItemPageCorrectActivity.this).getCorrectViewError();
                            ContentProviderManager.Instance(getApplicationContext()).update(1, surveyParams);

                            Toast.makeText(this, getResources().getString(com.peldeno.serverlibray.R.string.correctViewSuccess), Toast.LENGTH_SHORT).show();
                            finish();
                            break;
                        case 1:
                            Toast.makeText(this, getResources().getString(com.peldeno.serverlibray.R.string.correctViewInvail), Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            Toast.makeText(this, getResources().getString(com.peldeno.serverlibray.R.string.notes2), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                    break;
                // 3.横轴误差
                default:
                    switch (nRet)
                    {
                        case -1:
                            Toast.makeText(this, getResources().getString(com.peldeno.serverlibray.R.string.angleInvail), Toast.LENGTH_SHORT).show();
                            break;
                        case 0:
                            // Horizontal axis result 0 stores getSecondvort as
                            // CorrectHorizontalIndex in record 1 and closes.
                            surveyParams.CorrectHorizontalIndex = factorySettingCalculate.getSecondvort();
                            ContentProviderManager.Instance(getApplicationContext()).update(1, surveyParams);
                            Toast.makeText(this, getResources().getString(com.peldeno.serverlibray.R.string.horizontalCorrectSuccess), Toast.LENGTH_SHORT).show();
                            finish();
                            break;
                        case 1:
                            Toast.makeText(this, getResources().getString(com.peldeno.serverlibray.R.string.overCorrect), Toast.LENGTH_SHORT).show();
                            // Clearing both counters restarts the sequence, so the next press
                            // behaves like a first press.
                            mnButtonInputClickNum = 0;
                            mnButtongClickNum = 0;
                            break;
                        case 2:
                            Toast.makeText(this, getResources().getString(com.peldeno.serverlibray.R.string.notes), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    }

    // 点击事件
    @Override
    public void onClick(View arg0)
    {
        switch (arg0.getId())
        {
            case com.peldeno.serverlibray.R.id.buttonSure:
                // The horizontal axis procedure skips the two-step logic and counts readings in
                // refreshHorrizonIndex instead.
                if (mnCurrentOperator == 2)
                {
                    refreshHorrizonIndex();
                } else
                {
                    // Once the first press has set the counter to 1, every later press evaluates
                    // the result until the screen closes.
                    if (mnButtongClickNum == 1)
                    {
                        refreshUI(true);
                    } else
                    {
                        refreshUI(false);
                    }
                }
                break;
            case R.id.buttonInput:
                // The dialog uses id 0, the only id onTextInput acts on; the entered text comes
                // back through onTextInput.
                CustomInputTextDialog theNewDialog = CustomInputTextDialog.newInstance(getResources().getString(com.peldeno.serverlibray.R.string.EditInput), 0, 0.0);
                theNewDialog.show(getFragmentManager(), "dialog");
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        SurveyDataRefreshManager.getInstance(getApplicationContext()).stop();
    }

    @Override
    public void onTextInput(int dialogId, String textInput)
    {
        if (dialogId == 0)
        {
            double value = 0.0;
            if (textInput.length() > 0)
            {
                // Empty text stores 0.0; otherwise the entry is multiplied by 10, so "1.5" stores
                // 15.0. A non-numeric entry makes parseDouble throw NumberFormatException, which
                // is not caught here.
                value = Double.parseDouble(textInput) * 10.0;
            }
            surveyParams.CorrectHorizontalIndex = value;
            ContentProviderManager.Instance(getApplicationContext()).update(1, surveyParams);
            // Closing goes through the overridden finish, so the CONST command is sent here as
            // well.
            finish();
        }
    }

    @Override
    public void finish()
    {
        super.finish();
        // Runs after super.finish on each call to finish in this class, including the dialog
        // confirmation, and sends a freshly constructed Parmas rather than surveyParams.
        SettingManager.GetInstance(getApplicationContext()).SendCommd(new Parmas(), "CONST");
    }

    /**
     * Handles each confirm press for the horizontal axis procedure. A -2 result counts one more
     * reading, 0 saves getSecondvort into record 1 and closes, and 1 restarts through
     * refreshUI(false) with the counter at 0. In every case the counter plus one is then shown as
     * a two-digit label.
     */
    public void refreshHorrizonIndex()
    {
        // Once the counter has reached 9, the step labels switch to step two and the counter drops
        // to -1. A -2 result on the same press then brings it to 0 and the label shows "01"; a -1
        // result leaves it at -1 and the label shows "00".
        if (mnButtonInputClickNum >= 9)
        {
            TextView theTextStepOne = (TextView) findViewById(R.id.textViewStepOne);
            TextView theTextStepTwo = (TextView) findViewById(R.id.textViewStepTwo);

            theTextStepOne.setTextColor(getResources().getColor(com.peldeno.serverlibray.R.color.ui_minor_color));
            theTextStepTwo.setTextColor(getResources().getColor(com.peldeno.serverlibray.R.color.ui_signal_perference_text_color));

            mnButtonInputClickNum = -1;
        }

        switch (factorySettingCalculate.calculateHorizontalCorrect())
        {
            case -1:
                Toast.makeText(this, getResources().getString(com.peldeno.serverlibray.R.string.angleInvail), Toast.LENGTH_SHORT).show();
                break;
            case 0:
                surveyParams.CorrectHorizontalIndex = factorySettingCalculate.getSecondvort();
                ContentProviderManager.Instance(getApplicationContext()).update(1, surveyParams);

                Toast.makeText(this, getResources().getString(com.peldeno.serverlibray.R.string.horizontalCorrectSuccess), Toast.LENGTH_SHORT).show();
                finish();
                break;
            case 1:
                Toast.makeText(this, getResources().getString(com.peldeno.serverlibray.R.string.overCorrect), Toast.LENGTH_SHORT).show();
                // refreshUI(false) runs the horizontal calculation once more, applies the step-two
                // colours and writes "00", which the label code below then overwrites with "01".
                refreshUI(false);
                mnButtonInputClickNum = 0;
                break;
            case 2:
                Toast.makeText(this, getResources().getString(com.peldeno.serverlibray.R.string.notes), Toast.LENGTH_SHORT).show();
                break;
            case -2:
                mnButtonInputClickNum++;
                break;
            default:
                break;
        }

        TextView textView = (TextView) findViewById(R.id.textViewTipsRight);
        // Pads to two digits: counter 0 shows "01" and counter 8 shows "09", while counter 9 shows
        // "10" because the padded text is replaced once the value reaches 10.
        String strDs = "0" + String.valueOf(mnButtonInputClickNum + 1);
        if (mnButtonInputClickNum + 1 >= 10)
        {
            strDs = String.valueOf(mnButtonInputClickNum + 1);
        }
        textView.setText(strDs);
    }
}
