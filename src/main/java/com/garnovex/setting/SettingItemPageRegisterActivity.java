/*
 * Shows the device's machine ID, product ID and registration expiry, and lets the user enter a
 * registration code by several routes. The code can be typed on a custom on-screen keyboard,
 * filled in from a ".reg" file, or activated online. The machine ID can also be shared as text.
 * RefurbishView reads registration state from the RegisterManage and LocationManagerUtil
 * singletons and rebuilds the labels. It runs at creation, after a manual registration attempt,
 * after a successful type-0 code in codeProcress, and on each RegisterPromptEvent. onResume starts
 * an online registration through LocationManagerUtil each time the screen returns to the
 * foreground.
 */
package com.garnovex.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peldeno.serverlibrary.LocationManagerUtil;
import com.peldeno.serverlibray.R;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.RegisterKeyboard;
import com.garnovex.glue.MainUIEvent;
import com.garnovex.register.CodeType;
import com.garnovex.register.OnlineRegisterCode;
import com.garnovex.register.RegisterCodeListener;
import com.garnovex.register.RegisterManage;
import com.garnovex.topdevice.FileManage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class SettingItemPageRegisterActivity extends CustomActivity implements View.OnClickListener {
    /**
     * Holds the activity itself; assigned in onCreate.
     */
    Context mcontext;
    /**
     * Online registration helper created near the end of onCreate and used by the
     * online-activation click handler.
     */
    OnlineRegisterCode temRegisterCode=null;
    RegisterKeyboard registerKeyboard;
    EditText txtViewSN;
    /**
     * Tap counter and window start shared by the register-day label's five-tap handler; startTime
     * is the elapsedRealtime of the first tap in the current window.
     */
    private int count = 0;
    private long startTime = 0;

    @SuppressLint("DefaultLocale")
    private void RefurbishView() {
        final TextView machineId = findViewById(R.id.TextView02);
        TextView productId = (TextView) findViewById(R.id.TextView04);
        TextView OverTime = (TextView) findViewById(R.id.TextView05);
        TextView registerDay = (TextView) findViewById(R.id.TextView06);

        // Only this first call passes a context; the later RegisterManage calls in this class pass
        // null.
        machineId.setText(String.format("%s", RegisterManage.GetInstance(getApplicationContext()).getMachineID()));
        productId.setText(RegisterManage.GetInstance(null).getProductID());
        int year = RegisterManage.GetInstance(null).GetRegisterYear();
        int month = RegisterManage.GetInstance(null).GetRegisterMonth() ;
        int day = RegisterManage.GetInstance(null).GetRegisterDay();

        // The trial state is checked first, so the registration-code branches below are skipped
        // while on trial.
        if(LocationManagerUtil.GetInstance(getApplicationContext()).isOnTrial()) {
            registerDay.setText(String.format("%04d-%02d-%02d", year, month, day));
            if(LocationManagerUtil.GetInstance(getApplicationContext()).isRegisterTimerLimit()){
                // Overwrites the date just set, so the stored date is not shown when the timer
                // limit applies.
                registerDay.setText(String.format("%04d-%02d-%02d", 2024, 6, 30));
            }

        }else{
            // A false result from hasNoRegCode means a code exists for this date.
            if(!LocationManagerUtil.GetInstance(getApplicationContext()).hasNoRegCode(year,month ,day)){
                if(LocationManagerUtil.GetInstance(getApplicationContext()).isUsedTimer() || RegisterManage.GetInstance(getApplicationContext()).IsJudged())
                {
                    if(LocationManagerUtil.GetInstance(getApplicationContext()).isOverRegister())
                    {
                        registerDay.setText(String.format("%04d-%02d-%02d    %s",year,month,day,getResources().getString(R.string.RegisterDialogOverTime)));
                    }
                    else{
                        // Perpetual codes show a text label instead of a date.
                        if(LocationManagerUtil.GetInstance(this).isForeverRegisterCode(year,month,day)){
                            registerDay.setText(String.format("%s", getResources().getString(R.string.setting_item_register_perpetual)));
                        }else{
                            registerDay.setText(String.format("%04d-%02d-%02d",year,month,day));
                        }
                    }
                }
                else{
                    registerDay.setText(String.format("%04d-%02d-%02d",year,month,day));
                }
            }else{
                // No registration code, so the date is shown with the not-registered note.
                registerDay.setText(String.format("%04d-%02d-%02d    %s",year,month,day,getResources().getString(R.string.RegisterDialogNoRegister)));
            }
        }

        // five taps within one second show the registration status
        registerDay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window opens on the first tap and uses elapsedRealtime, so wall-clock
                // changes do not affect it. For example, taps at 0, 200, 400, 600 and 800 ms reach
                // count 5 at 800 < 1000 and show the status.
                if(count == 0){
                    startTime = SystemClock.elapsedRealtime();
                }

                count++;

                if(SystemClock.elapsedRealtime() - startTime < 1000){
                    if(count >= 5){
                        runOnUiThread(new Runnable() {
                            @SuppressLint("StringFormatInvalid")
                            @Override
                            public void run() {
                                // This no-argument perpetual check decides between the perpetual
                                // toast and the trial or timer details.
                                if(!LocationManagerUtil.GetInstance(getApplicationContext()).isForeverRegisterCode()){
                                    if(LocationManagerUtil.GetInstance(getApplicationContext()).isOnTrial()){
                                        Toast toast = Toast.makeText(getApplicationContext(),
                                                getResources().getString(R.string.regist_tips),
                                                Toast.LENGTH_SHORT);
                                        toast.show();
                                    }else{
                                        count = 0;
                                        // Stays 0 if the sysfs read fails, so the toast then
                                        // reports 200.
                                        int timer = 0;
                                        try {
                                            String filename = "/sys/devices/virtual/gpsdrv/gps/TsUseTime";
                                            BufferedReader reader = new BufferedReader(new FileReader(filename));
                                            String line = reader.readLine();
                                            reader.close();

                                            if(!line.isEmpty()){
                                                // Only the first three characters are parsed. For
                                                // example, a line starting "057" gives 57, and the
                                                // toast later shows 200 − 57 = 143.
                                                timer = Integer.parseInt(line.substring(0,3));
                                            }

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        // Converts the used count read above into the remaining
                                        // count out of 200.
                                        timer = 200 - timer;
                                        boolean usedTimer = LocationManagerUtil.GetInstance(getApplicationContext()).isUsedTimer();
                                        // With the timer used, the toast shows the remaining
                                        // count; when only judged, it shows the located message
                                        // and the date string.
                                        if(usedTimer || RegisterManage.GetInstance(getApplicationContext()).IsJudged())
                                        {
                                            Toast toast = Toast.makeText(getApplicationContext(),
                                                    usedTimer?
                                                            String.format("%s,%s",getResources().getString(R.string.noLocate),getResources().getString(R.string.currentCount)+timer+"   ") :
                                                            String.format("%s;\n%s%s",getResources().getString(R.string.hasBeenLocate),getResources().getString(R.string.currentDate),LocationManagerUtil.GetInstance(getApplicationContext()).getDateString()),
                                                    Toast.LENGTH_SHORT);
                                            toast.show();
                                        }else {
                                            // Neither flag is set, so the remaining count is
                                            // formatted into the no-timer message.
                                            Toast.makeText(getApplicationContext(),
                                                    String.format(getString(R.string.no_timer_agps),timer),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                }else{
                                    Toast.makeText(getApplicationContext(),
                                            getString(R.string.setting_item_register_perpetual),
                                            Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    }
                }else{
                    // A tap at 1000 ms or more after the first resets the counter; the next tap
                    // then opens a new window.
                    count = 0;
                }
            }
        });
    }


    /**
     * Type 3 shows a non-empty string as a tip. Type 0 registers strings of 15 or more characters
     * and refreshes on success. Every call that passes the empty-string and length checks logs the
     * type.
     */
    private void codeProcress(int codeType,String str) {
        TextView textViewTip = (TextView) findViewById(R.id.textViewTip);
        if (codeType == 3) {
            if(str.isEmpty()) {
                return;
            }
            if (textViewTip!= null) {
                textViewTip.setText(str);
            }
        }else if (codeType == 0) {
            if(str.isEmpty() || str.length() < 15) {
                return;
            }
            if (RegisterManage.GetInstance(null).Register(str)) {
                RefurbishView();
            }
        }
        Log.e("Code",""+codeType);
    }

    public void onEventMainThread(MainUIEvent.RegisterPromptEvent event) {
        // Null events are ignored; any other RegisterPromptEvent just rebuilds the labels.
        if(event == null) return;
        RefurbishView();
    }

    @Override
    public void finish() {
        // The result extra RegisterChanged is the constant 0, whatever happened on this screen.
        Intent intent = new Intent();
        intent.putExtra("RegisterChanged", 0);
        setResult(RESULT_OK, intent);

        super.finish();
        // Runs after super.finish so the custom slide animation replaces the default exit
        // transition.
        this.overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_register);

        // Throws if the activity has no action bar.
        Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.setting_item_system_register);
        mcontext = this;
        txtViewSN=(EditText) findViewById(R.id.editTextRegisterSn);
        // Suppresses the system soft keyboard so input comes from RegisterKeyboard attached to the
        // same field.
        txtViewSN.setShowSoftInputOnFocus(false);
        registerKeyboard=new RegisterKeyboard(this,txtViewSN);
        findViewById(R.id.buttonOnlineActivation).setOnClickListener(this);
        Button btnRegister = (Button) findViewById(R.id.buttonRegister);
        btnRegister.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String tips = "";
                // Strips spaces and uppercases, so "ab cd" becomes "ABCD"; codes shorter than 36
                // characters are rejected before reaching RegisterManage.
                String sn =  txtViewSN.getText().toString().replaceAll(" ", "").toUpperCase();
                if( sn.length()>=36)
                {

                    // Applies the same normalization again rather than reusing sn.
                    if (RegisterManage.GetInstance(null).Register(txtViewSN.getText().toString().replaceAll(" ", "").toUpperCase())) {
                        tips = String.format("%s",getResources().getString(R.string.setting_item_register_true));
                        Date date = new Date(System.currentTimeMillis());
                        // Today's date is formatted, split on the space and then on '-', giving
                        // year, month and day integers that are passed to JudgeDate after a
                        // successful registration.
                        SimpleDateFormat   simpleDateFormat   =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String dateString =simpleDateFormat .format(date);
                        String[] arDate =dateString.split(" ");
                        String[] arYMD = arDate[0].split("-");
                        RegisterManage.GetInstance(null).JudgeDate(Integer.parseInt(arYMD[0]), Integer.parseInt(arYMD[1]), Integer.parseInt(arYMD[2]));
                    } else {
                        String ErrorCode = "";
                        // Error 4 maps to the generic register error and 1 to the length error;
                        // any other code is shown as its number.
                        switch (RegisterManage.GetInstance(null).getLastErrorCode()) {
                            case 4:
                                ErrorCode = getResources().getString(R.string.setting_item_register_error);
                                break;
                            case 1:
                                ErrorCode = getResources().getString(R.string.setting_item_register_length_error);
                                break;
                            default:
                                ErrorCode = String.format(Locale.ENGLISH,"ErrorCode:%d", RegisterManage.GetInstance(null).getLastErrorCode());
                                break;
                        }
                        tips = String.format("%s", ErrorCode);
                    }
                }else{
                    tips = String.format("%s",getResources().getString(R.string.setting_item_register_length_error));
                }
                // The tip and the refresh run on every click, whether or not registration
                // succeeded.
                ShowTipsInfo(tips);
                RefurbishView();
            }
        });


        Button btnConnect = (Button) findViewById(R.id.buttonOnlineGet);
        btnConnect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationManagerUtil.GetInstance(getApplicationContext()).StartOnlineRegister();
            }
        });
        // Fills the labels once the buttons are wired; later refreshes come from registration and
        // events.
        RefurbishView();
        TextView TextViewCaculate = (TextView) findViewById(R.id.TextViewCaculate);
        // Underline and anti-aliasing make the text view look like a link; the copy view below
        // does the same.
        TextViewCaculate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextViewCaculate.getPaint().setAntiAlias(true);
        TextViewCaculate.setOnClickListener(this);

        TextView textviewCopy =(TextView) findViewById(R.id.textviewCopy);
        textviewCopy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textviewCopy.getPaint().setAntiAlias(true);
        textviewCopy.setOnClickListener(this);
        temRegisterCode =new OnlineRegisterCode(this, ProgramConfigWrapper.GetInstance(this).getLanguageMode());
        // The callback body is empty, so online registration results are not handled on this
        // screen through this listener.
        temRegisterCode.RegRegisterCodeListener(new RegisterCodeListener() {
            @Override
            public void OnRegisterCodeCallBack(CodeType codeType,String ret) {
            }});
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Starts an online registration every time the activity resumes, including right after
        // onCreate.
        LocationManagerUtil.GetInstance(getApplicationContext()).StartOnlineRegister();
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void onClick(View view) {
        if(R.id.TextViewCaculate==view.getId()){
            // Uses only the first file that FileManage.getChildFiles returns for "reg" in the
            // app's file directory.
            File[] nameArr=FileManage.getChildFiles(FileManage.GetInstance().getFilePathString(), "reg");
            // With no matching file, the tip names the directory being searched.
            if(nameArr.length<=0){
                String notice=String.format(getResources().getString(R.string.RegFileImportNoData), FileManage.GetInstance().getFilePathString());
                ShowTipsInfo(notice);
                return;
            }
            // Builds the lookup key as the machine ID followed by the function number in two
            // digits. For example, ID "AB12" with function 3 gives "AB1203".
            String machineid= String.format(Locale.ENGLISH,"%s%02d",RegisterManage.GetInstance(null).getMachineID(),RegisterManage.GetInstance(null).getFunction());
            InputStream inputStream= null;
            try {
                inputStream = new FileInputStream(nameArr[0]);
                // The file is decoded as GB2312.
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "GB2312");
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Lines are "key,code"; the first line whose key matches exactly fills the
                    // code field, and reading stops there.
                    String[] strings = line.split(",");
                    if(strings.length>=2){
                        if(strings[0].compareTo(machineid)==0){
                            txtViewSN.setText(strings[1]);
                            break;
                        }
                    }

                }
                bufferedReader.close();
                inputStreamReader.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if(R.id.buttonOnlineActivation==view.getId()){

            // Same normalization as manual registration: spaces removed and text uppercased.
            String regCode=txtViewSN.getText().toString().replaceAll(" ","").toUpperCase();
            if(TextUtils.isEmpty(regCode)||regCode.length()<2){
                ShowTipsInfo(getString(R.string.OnlineActivationError));
                return;
            }

            String sub=regCode.substring(0,2);
            // Only codes starting with "-1" or "99" go online; others show the activation error.
            if(!sub.equalsIgnoreCase("-1")&&!sub.equalsIgnoreCase("99")){
                ShowTipsInfo(getString(R.string.OnlineActivationError));
                return;
            }

            String strTelNumber="0098";
            // Sends the app version name, the current location's latitude and longitude, an empty
            // field and the normalized code.
            temRegisterCode.OnlineRegister(strTelNumber,ControlDataSourceGlobalUtil.getAppVersionName(SettingItemPageRegisterActivity.this),
                    LocationManagerUtil.GetInstance(getApplicationContext()).getMlocation().getLatitude(),
                    LocationManagerUtil.GetInstance(getApplicationContext()).getMlocation().getLongitude(),
                    "",regCode);
        }else if(R.id.textviewCopy==view.getId()){
            // Shares the same machine-ID-plus-function key used for the .reg lookup, with the
            // product ID on the next line.
            shareText(String.format(Locale.ENGLISH,"%s%02d",RegisterManage.GetInstance(null).getMachineID(),RegisterManage.GetInstance(null).getFunction())+"\n"+RegisterManage.GetInstance(null).getProductID());

        }
    }

    public void shareText(String str){
        // Opens a chooser for an ACTION_SEND plain-text intent carrying str.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT,str);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "\u5206\u4eab\u5230"));
    }
}
