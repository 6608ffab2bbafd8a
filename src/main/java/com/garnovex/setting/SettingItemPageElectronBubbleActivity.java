/*
 * Shows the electronic bubble readings and lets the user pick a compensation mode: off, single
 * axis or dual axis. A Timer ticks every 100 ms and posts to a main-thread Handler. The Handler
 * subtracts the stored corrections from the compensation values held by SurveyPointInfoManager,
 * prints the results and moves the bubble in CircleView. The chosen mode is saved in parameter
 * record 1 through ContentProviderManager and decides which of the X and Y rows are drawn as
 * pressed. The timer is cancelled in finish and again in onDestroy, which also drops any queued
 * ticks.
 */
package com.garnovex.setting;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.peldeno.serverlibray.R;
import com.peldeno.survey.Parmas;
import com.peldeno.survey.SurveyPointInfoManager;
import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.customwidget.CircleView;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomSelectTemplateDialog;
import com.garnovex.manager.ControlCommandManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SettingItemPageElectronBubbleActivity extends CustomActivity implements CustomSelectTemplateDialog.onNewCustomDialogSelectedListener
{
    /**
     * Parameter record 1, loaded in InitUI and written back whenever the mode is applied.
     */
    private Parmas p;

    // 补偿状态(0:关闭/1:单轴/2:双轴)
    private int mnCompensateState = 0;
    /**
     * Mode labels in index order (0 off, 1 single axis, 2 dual axis), matching mnCompensateState;
     * the list is cleared and refilled on each InitUI call.
     */
    private final ArrayList<String> ArrayLinerTypeList = new ArrayList<String>();
    private TextView textViewtCompensationMode = null;
    private TextView textViewX;
    private TextView textViewY;
    private BaseCalculateManager baseCalculateManager = new BaseCalculateManager();
    private Timer timer = null;
    private CircleView circleView = null;

    /**
     * X holds the corrected vertical compensation and Y the corrected horizontal one, both
     * refreshed on every tick.
     */
    public double X;
    public double Y;
    /**
     * Runs on the Timer's background thread, so it only posts message 1 and leaves all view work
     * to the handler.
     */
    private TimerTask timerTask = new TimerTask()
    {
        @Override
        public void run()
        {
            handler.sendEmptyMessage(1);
        }
    };
    /**
     * The no-argument Handler binds to the thread that creates the activity, so handleMessage runs
     * on the main thread and may update views.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Y pairs with the horizontal values and X with the vertical ones; for example, a
            // horizontal reading of 12 with a stored correction of 2 gives Y = 10.
            Y = SurveyPointInfoManager.GetInstance(getApplicationContext()).getHorizontalCompensate() - SurveyPointInfoManager.GetInstance(getApplicationContext()).getHorizontalCompensateCorrect();
            X = SurveyPointInfoManager.GetInstance(getApplicationContext()).getVerticalCompensate() - SurveyPointInfoManager.GetInstance(getApplicationContext()).getVerticalCompensateCorrect();

            textViewX.setText(baseCalculateManager.anglePrintf(X, 3, 2));
            textViewY.setText(baseCalculateManager.anglePrintf(Y, 3, 2));

            // Both offsets are negated before the bubble is positioned.
            circleView.setPosition(X * -1, Y * -1);

        };
    };

    private void InitUI()
    {
        ArrayLinerTypeList.clear();
        ArrayLinerTypeList.add(getResources().getString(R.string.Close));
        ArrayLinerTypeList.add(getResources().getString(R.string.SingleAxis));
        ArrayLinerTypeList.add(getResources().getString(R.string.DoubleAxis));

        ContentProviderManager.Instance(this);
        p = ContentProviderManager.query(1);
        mnCompensateState = p.CompensateState;

        findViewById(com.garnovex.totalStationServer.R.id.layoutCompensationMode).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the selector with the current mode preselected; the choice comes back
                // through onNewCustomDialogSingleSelectedListener with dialog id 0.
                CustomSelectTemplateDialog theNewDialog = CustomSelectTemplateDialog.newInstance(getResources().getString(R.string.CompensationMode), ArrayLinerTypeList, mnCompensateState, 0);
                theNewDialog.show(getFragmentManager(), "dialog");
            }
        });

        textViewtCompensationMode = (TextView) findViewById(com.garnovex.totalStationServer.R.id.textViewtCompensationMode);

        textViewX = (TextView) findViewById(com.garnovex.totalStationServer.R.id.TextViewX);
        textViewY = (TextView) findViewById(com.garnovex.totalStationServer.R.id.TextViewY);

        // Applies the loaded mode through the same path as a user choice, which sets the label and
        // row backgrounds and also writes record 1 back with the same value.
        onNewCustomDialogSingleSelectedListener(0, mnCompensateState, ArrayLinerTypeList);

        // With a 0 ms delay the first tick fires at once, but its message cannot be handled until
        // this main-thread setup returns, by which time circleView below has been assigned.
        if (timer == null)
        {
            timer = new Timer();
            timer.schedule(timerTask, 0, 100);
        }

        circleView = (CircleView) findViewById(com.garnovex.totalStationServer.R.id.circleview);

        ControlCommandManager.Instance(this).startAngle();
    }

    @Override
    public void finish()
    {
        // Returns RESULT_OK with an empty intent to the caller; timer is non-null here because
        // InitUI creates it during onCreate.
        Intent data = new Intent();

        setResult(RESULT_OK, data);
        timer.cancel();
        super.finish();
    };

    @Override
    protected void onDestroy()
    {
        if (timer != null)
        {
            timer.cancel();
        }
        // Removes any tick already queued, so handleMessage does not touch views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(com.garnovex.totalStationServer.R.layout.layout_setting_electron_bubble);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(getResources().getString(R.string.ElectronBubble));

        InitUI();

    }

    /**
     * TargetApi(16) covers View.setBackground. An idx outside 0 to 2 is saved to record 1 first,
     * and then ArrayLinerTypeList.get throws before the switch is reached.
     */
    @Override
    @TargetApi(16)
    public void onNewCustomDialogSingleSelectedListener(int dialogId, int idx, ArrayList<String> datas)
    {
        if (dialogId == 0)
        {
            mnCompensateState = idx;

            p.CompensateState = mnCompensateState;
            ContentProviderManager.Instance(this).update(1, p);

            textViewtCompensationMode.setText(ArrayLinerTypeList.get(idx));

            switch (idx)
            {
                // 关闭
                case 0:
                    findViewById(com.garnovex.totalStationServer.R.id.layoutX).setBackground(getResources().getDrawable(R.drawable.custom_new_item_middle_pressed));
                    findViewById(com.garnovex.totalStationServer.R.id.layoutY).setBackground(getResources().getDrawable(R.drawable.custom_new_item_middle_pressed));
                    break;
                // 单轴
                case 1:
                    findViewById(com.garnovex.totalStationServer.R.id.layoutX).setBackground(getResources().getDrawable(R.drawable.custom_new_item_middle_normal));
                    findViewById(com.garnovex.totalStationServer.R.id.layoutY).setBackground(getResources().getDrawable(R.drawable.custom_new_item_middle_pressed));
                    break;
                // 双轴
                case 2:
                    findViewById(com.garnovex.totalStationServer.R.id.layoutX).setBackground(getResources().getDrawable(R.drawable.custom_new_item_middle_normal));
                    findViewById(com.garnovex.totalStationServer.R.id.layoutY).setBackground(getResources().getDrawable(R.drawable.custom_new_item_middle_normal));
                    break;

                default:
                    break;
            }
        }
    }
}
