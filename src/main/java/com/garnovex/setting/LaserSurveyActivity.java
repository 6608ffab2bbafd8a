/*
 * Runs one laser distance measurement on demand and shows its result. survey checks device
 * support, clears the stored laser distance, and builds a laser command with BaseCalculateManager.
 * It pauses angle updates, sends the command through TopDeviceManage, and then resumes angle
 * updates. A timer task polls the distance kept in ProgramConfigWrapperInTSLibrary until a result
 * arrives or 8 s pass. It then posts to the UI thread to show the raw reply and a toast.
 */
package com.garnovex.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.peldeno.survey.CommandConstantUtil;
import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.peldeno.totalstationLibrary.ProgramConfigWrapperInTSLibrary;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.manager.ControlCommandManager;
import com.garnovex.topdevice.TopDeviceManage;
import com.garnovex.totalStationServer.R;

import java.util.Timer;
import java.util.TimerTask;

public class LaserSurveyActivity extends CustomActivity
{
    private TextView tvDistance;
    private TextView tvCommand;
    private StringBuilder command = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_laser_survey);
        tvDistance = (TextView)findViewById(R.id.tvDistance);
        tvCommand = (TextView)findViewById(R.id.tvCommand);
    }
    
    /**
     * Takes a View so it can serve as a click handler; v itself is not read.
     */
    public void survey(View v)
    {
        // When getIHTMStatus is false, a short toast is shown and no command is sent.
        if(!ProgramConfigWrapperInTSLibrary.GetInstance(this).getIHTMStatus()){
            Toast.makeText(this,"该设备暂不支持下对点测量",Toast.LENGTH_SHORT).show();
            return;
        }
    	// Setting the stored distance to "0" keeps the poll loop below from stopping at once on a
    	// value left from an earlier measurement, because 0 meets none of its stop conditions.
    	ProgramConfigWrapperInTSLibrary.GetInstance(this).setLaserDistance("0");
    	tvDistance.setText("");
        BaseCalculateManager tmpManager = new BaseCalculateManager();
       String tmpCmd = tmpManager.createCommand2(CommandConstantUtil.CMD_LASER_R, 0, CommandConstantUtil.survey_laser);
        // Angle streaming is stopped and 200 ms allowed before the laser command goes out;
        // startAngle at the end of this method turns it back on.
        ControlCommandManager.Instance(this).stopAngle();
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        TopDeviceManage.GetInstance(null,null).SendCommand(tmpCmd);
        final long startTime = System.currentTimeMillis();
        // With delay 0 the task runs on the Timer's own thread, so survey goes straight on to the
        // second sleep and startAngle while polling may still be running.
        new java.util.Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                double distance = ProgramConfigWrapperInTSLibrary.GetInstance(LaserSurveyActivity.this).getLaserDistance();
                long currentTime =0 ;
                // Poll until a distance or an error code (-1..-4) arrives, or 8 s have passed
                while (!((currentTime= System.currentTimeMillis())-startTime >= 8000 ||
                        distance > 0 || (distance<=-1 && distance >= -4))){
                	distance = ProgramConfigWrapperInTSLibrary.GetInstance(LaserSurveyActivity.this).getLaserDistance();
                    Log.d("laserDownTag", "survey getLaserDistance "+distance);
                }
                Log.d("laserDownTag","下对点测量结束"+currentTime);
                // Copied into a final local so the anonymous Runnable can capture it.
                final double finalDistance = distance;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	// Shows the raw reply string stored alongside the distance.
                    	tvCommand.setText(ProgramConfigWrapperInTSLibrary.GetInstance(LaserSurveyActivity.this).getLaserDistanceCommand());
                        // Example: -1 shows low_light_laser, -2 high_light_laser and -3
                        // outside_work_space. A -4 also ends polling but falls to the final else,
                        // as does a timeout that leaves 0, so both show laser_survey_fail.
                        if(finalDistance==-1){
                            Toast.makeText(LaserSurveyActivity.this,getString(com.peldeno.serverlibray.R.string.low_light_laser),Toast.LENGTH_SHORT).show();
                        }else if(finalDistance==-2){
                            Toast.makeText(LaserSurveyActivity.this,getString(com.peldeno.serverlibray.R.string.high_light_laser),Toast.LENGTH_SHORT).show();
                        }else if(finalDistance==-3){
                            Toast.makeText(LaserSurveyActivity.this,getString(com.peldeno.serverlibray.R.string.outside_work_space),Toast.LENGTH_SHORT).show();
                        }else if (finalDistance>0){
                        	tvDistance.setText(String.valueOf(finalDistance));
                            Toast.makeText(LaserSurveyActivity.this,getString(com.peldeno.serverlibray.R.string.laser_survey_success),Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(LaserSurveyActivity.this,getString(com.peldeno.serverlibray.R.string.laser_survey_fail),Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        },0);

        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ControlCommandManager.Instance(this).startAngle();
    }

}
