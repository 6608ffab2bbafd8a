/*
 * Sends measurement commands through SettingManager and polls SurveyPointInfoManager on
 * main-thread handlers, passing results to a single IDataRecieve listener. For angles,
 * startGetAngle sends Survey_Angle and starts a 20 ms loop on refreshAngleData that delivers the
 * HV angle array until stopGetAngle removes it. For distances, startGetDistance sends
 * Survey_Command, turns the given button into a red stop state, and runs a loop on controlHandler
 * message 2 whose end depends on SurveyMode. Stop_Survey is sent by stopGetDistance or by a second
 * startGetDistance call. The shared instance holds the context, button and isSurvying flag across
 * these paths.
 */
package com.garnovex.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;

import com.peldeno.serverlibray.R;
import com.peldeno.survey.SurveyPointInfoManager;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.manager.ControlCommandManager;
import com.garnovex.manager.SettingManager;

public class SurveyDataRefreshManager {

    /**
     * Stored only by startGetDistance, then used by the handlers, the stop methods and refreshUI.
     */
    private Context context = null;
    private IDataRecieve iDataRecieve = null;

    /**
     * Number of readings still expected in SurveyMode 0; it is loaded from p.SurveyTime and
     * decremented once per delivered result.
     */
    private int surveyTime = 0;

    private long lSurveytime = 0;

    private double[] angle = null;

    private double[] coordinate = null;

    private boolean isSurvying = false;

    public interface IDataRecieve {
        void onCoordRecieveCallBack(int dataType, double[] dataArray);

        void onAngleRecieveCallBack(double[] dataArray);
    }

    private static volatile SurveyDataRefreshManager manager;

    /**
     * Double-checked locking on a volatile field; the context argument is not used, so every
     * caller shares one instance.
     */
    public static SurveyDataRefreshManager getInstance(Context context) {
        if (manager == null) {
            synchronized (SurveyDataRefreshManager.class) {
                if (manager == null) {
                    manager = new SurveyDataRefreshManager();
                }
            }
        }

        return manager;
    }

    public void setiDataRecieve(IDataRecieve iDataRecieve) {
        this.iDataRecieve = iDataRecieve;
    }

    /**
     * 获取角度
     * @param context
     */
    public void startGetAngle(Context context) {
        SettingManager.GetInstance(context).SendCommd(ControlDataSourceGlobalUtil.p,
                "Survey_Angle");
        refreshAngleData.sendEmptyMessage(1);
    }

    /**
     * stop角度
     */
    public void stopGetAngle() {
        ControlCommandManager.Instance(context).stopAngle();
        // Each run of the loop schedules only the next one, so removing the pending what-1 message
        // ends the polling.
        refreshAngleData.removeMessages(1);
    }

    /**
     * 开始测距，测量中再次调用则停止测量
     * @param context
     * @param trOrpl 测量按钮
     */
    public void startGetDistance(Context context, Button trOrpl) {
        // This acts as a toggle: calling it again while measuring ends the result loop and sends
        // Stop_Survey instead.
        if (isSurvying) {
            refreshUI(false);
            controlHandler.removeMessages(2);
            SettingManager.GetInstance(context).SendCommd(ControlDataSourceGlobalUtil.p, "Stop_Survey");
            return;
        }
        this.context = context;
        // With a null button, the button captured by an earlier call stays in use.
        if (trOrpl != null) {
            tvSurvey = trOrpl;
            oldDrawable = tvSurvey.getBackground();
            oldText = tvSurvey.getText().toString();
        }
        refreshUI(true);
        // Clears earlier results so the loop reacts only to data that arrives after this command.
        SurveyPointInfoManager.GetInstance(context).setCoorAndDis(null);
        SurveyPointInfoManager.GetInstance(context).setReadySurvey(0);
        SettingManager.GetInstance(context).SendCommd(ControlDataSourceGlobalUtil.p, "Survey_Command");
        surveyTime = ControlDataSourceGlobalUtil.p.SurveyTime;
        // Runs the first poll at once; later polls are scheduled by the handler itself.
        controlHandler.sendEmptyMessage(2);
        lSurveytime = System.currentTimeMillis();
    }

    /**
     * stop测量
     */
    public void stopGetDistance() {
        refreshUI(false);
        surveyTime = 0;
        controlHandler.removeMessages(2);
        SettingManager.GetInstance(context).SendCommd(ControlDataSourceGlobalUtil.p, "Stop_Survey");
    }

    public void stop(){
        stopGetAngle();
        if(isSurvying){
            stopGetDistance();
        }
        isSurvying = false;
    }

    /**
     * 测量按钮
     */
    private Button tvSurvey;
    private Drawable oldDrawable;
    private String oldText;
    /**
     * 刷新UI
     */
    private void refreshUI(boolean isSurvying) {
        this.isSurvying = isSurvying;
        // The flag is updated even when no button was given.
        if (tvSurvey == null) return;
        if(isSurvying) {
            // The text and background saved in startGetDistance are restored in the else branch.
            tvSurvey.setText(context.getResources().getString(R.string.setting_rtk_static_disconnect));
            tvSurvey.setBackground(context.getResources().getDrawable(R.drawable.btn_red_style));
        }else {
            tvSurvey.setText(oldText);
            tvSurvey.setBackground(oldDrawable);
        }
    }

    Handler refreshAngleData = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (iDataRecieve != null) iDataRecieve.onAngleRecieveCallBack(SurveyPointInfoManager.GetInstance(context).getHVAngle());
            // Reschedules itself every 20 ms whether or not a listener is set, so only
            // removeMessages(1) stops it.
            refreshAngleData.sendEmptyMessageDelayed(1, 20);
        }
    };

    public void GetAngle() {
        SettingManager.GetInstance(context).SendCommd(ControlDataSourceGlobalUtil.p, "Survey_Angle");
        refreshAngleData.sendEmptyMessage(1);
    }

    /**
     * Posted by controlHandler for message 1 to restart angle polling through GetAngle.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            GetAngle();
        }
    };

    @SuppressLint("HandlerLeak")
    Handler controlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 restarts angle polling, and message 2 is the distance result loop.
            if (msg.what == 1) controlHandler.post(runnable);
            else if (msg.what == 2) {
                // Single-shot mode: it waits until the ready flag is 1, delivers once with
                // dataType 1 and ends. Until then it falls through to the 100 ms re-poll at the
                // bottom.
                if (ControlDataSourceGlobalUtil.p.SurveyMode == 3) {
                    if (SurveyPointInfoManager.GetInstance(context).getReadySurvey() == 1) {
                        SurveyPointInfoManager.GetInstance(context).setReadySurvey(0);
                        requestAngle();
                        if (iDataRecieve != null) iDataRecieve.onCoordRecieveCallBack(1,
                                SurveyPointInfoManager.GetInstance(context).getCoorAndDis());
                        controlHandler.removeMessages(2);
                        lSurveytime = System.currentTimeMillis();
                        return;
                    }
                } else if (ControlDataSourceGlobalUtil.p.SurveyMode == 0) {
                    // Counted mode: with SurveyTime 3, callbacks arrive with dataType 3, 2 and 1,
                    // and the next tick sees 0 and ends. With SurveyTime 0, it ends without any
                    // callback.
                    if (surveyTime == 0) {
                        SurveyPointInfoManager.GetInstance(context).setReadySurvey(0);
                        controlHandler.removeMessages(2);
                        requestAngle();
                        return;
                    } else if (SurveyPointInfoManager.GetInstance(context).getCoorAndDis() != null) {
                        if (iDataRecieve != null) iDataRecieve.onCoordRecieveCallBack(surveyTime,
                                SurveyPointInfoManager.GetInstance(context).getCoorAndDis());
                        surveyTime--;
                        // Clearing the array makes sure each result is counted only once.
                        SurveyPointInfoManager.GetInstance(context).setCoorAndDis(null);
                        lSurveytime = System.currentTimeMillis();
                        controlHandler.sendEmptyMessageDelayed(2, 100);
                        Log.e("data", surveyTime + "");
                        return;
                    } else {
                        // No new result yet, so it polls again sooner, after 20 ms.
                        controlHandler.sendEmptyMessageDelayed(2, 20);
                        return;
                    }
                } else {
                    // In any other mode it delivers whenever the array holds more than two values.
                    // The array is not cleared, so the same data is delivered every 100 ms until
                    // it changes or the loop is stopped.
                    if (SurveyPointInfoManager.GetInstance(context).getCoorAndDis() != null &&
                            SurveyPointInfoManager.GetInstance(context).getCoorAndDis().length > 2) {
                        if (iDataRecieve != null) iDataRecieve.onCoordRecieveCallBack(1,
                                SurveyPointInfoManager.GetInstance(context).getCoorAndDis());
                    }
                }
                // Reached while single-shot mode is still waiting and on every tick of the
                // continuous modes.
                controlHandler.sendEmptyMessageDelayed(2, 100);
            }
        }
    };

    public void requestAngle() {
        // Only restores the button and clears isSurvying; no command is sent.
        refreshUI(false);
    }

    private String[] tempValues;

    public void startPS() {
        // Restarts the result loop without sending Survey_Command and without resetting surveyTime
        // or the stored results.
        controlHandler.sendEmptyMessage(2);
    }

    public boolean isSurvying() {
        return isSurvying;
    }

    /**
     * Lets other code post message 1 or 2 into the same loop.
     */
    public Handler getControlHandler() {
        return controlHandler;
    }
}
