/*
 * Screen that starts and stops a counting run in ZIGBEEManagerNew and shows the running count it
 * reports. Start and Stop only flip the manager's stop flag, and because that flag lives in the
 * manager, onResume rebuilds the button state from it. The count callback is registered in
 * onResume and removed in onPause, so updates reach this screen only while it is in the
 * foreground.
 */
package com.garnovex.setting.zigbee;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.garnovex.customwidget.CustomActivity;
import com.garnovex.setting.SurveyDataRefreshManager;
import com.garnovex.totalStationServer.R;

import java.util.Objects;

public class ZIGBEELostTestAct extends CustomActivity implements
        View.OnClickListener {

    private TextView tvCount;
    private Button btnStartRecord;
    private Button btnStopRecord;

    private void findViews() {
        tvCount = findViewById(R.id.tvCount);
        btnStartRecord = findViewById(R.id.btnStartRecord);
        btnStopRecord = findViewById(R.id.btnStopRecord);
        btnStartRecord.setOnClickListener(this);
        btnStopRecord.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnStartRecord) {
            ZIGBEEManagerNew.getInstance().setIsStop(false);
            // Only the displayed text is reset to 0 here; this line touches no counter in the
            // manager.
            tvCount.setText("0");
            btnStartRecord.setVisibility(View.GONE);
            btnStopRecord.setVisibility(View.VISIBLE);

        } else if (id == R.id.btnStopRecord) {
            ZIGBEEManagerNew.getInstance().setIsStop(true);
            btnStartRecord.setVisibility(View.VISIBLE);
            btnStopRecord.setVisibility(View.GONE);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle("丢包测试");
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.layout_zigbee_lost_test);
        findViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SurveyDataRefreshManager.getInstance(this).stopGetAngle();
        ZIGBEEManagerNew.getInstance().setCountCallBack(null);
        // Blocks the calling main thread for 200 ms after the count callback has been cleared.
        SystemClock.sleep(200);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurveyDataRefreshManager.getInstance(this).startGetAngle(this);

        boolean isStop = ZIGBEEManagerNew.getInstance().isStop();
        // Exactly one button is shown: Start while stopped and Stop while a run is active, even
        // when the run began on an earlier visit.
        btnStartRecord.setVisibility(isStop ? View.VISIBLE : View.GONE);
        btnStopRecord.setVisibility(isStop ? View.GONE : View.VISIBLE);

        ZIGBEEManagerNew.getInstance().setCountCallBack(new ZIGBEEManagerNew.CountCallBack() {
            @Override
            public void countAdd(final int num) {
                // countAdd may arrive on a background thread, so the text update is posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvCount.setText(num + "");
                    }
                });

            }
        });
    }

}
