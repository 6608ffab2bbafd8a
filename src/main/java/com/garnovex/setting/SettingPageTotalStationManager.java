/*
 * Drives the total-station settings screen. Each time it resumes, it loads the parameter record
 * with key 1 from ContentProviderManager into params, rebuilds visibility and listeners through
 * InitUI, then checks for an app update. Rows and switches edit params in memory. Some also push
 * one named setting to the instrument through SettingManager.SettingCommd, while others rely on
 * params being written back in onPause and finish. Choice rows open CustomSelectTemplateDialog
 * with a selector number, and the chosen index comes back through
 * onNewCustomDialogSingleSelectedListener into refreshUIview, which updates both the label and
 * params.
 */
package com.garnovex.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldeno.serverlibrary.LocationManagerUtil;
import com.peldeno.survey.Parmas;
import com.peldeno.survey.SurveyPointInfoManager;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.customwidget.CustomSelectTemplateDialog;
import com.garnovex.customwidget.UISwitch;
import com.garnovex.endurance.EnduranceAct;
import com.garnovex.endurance.EnduranceMainAct;
import com.garnovex.manager.DataRecieveAnaliyse;
import com.garnovex.manager.GnssSerialportManager;
import com.garnovex.manager.PrismModuleManage;
import com.garnovex.manager.SettingManager;
import com.garnovex.manager.UnitLocationKeep;
import com.garnovex.register.RegisterManage;
import com.garnovex.setting.test.SerialTestAct;
import com.garnovex.setting.test.TestActivity;
import com.garnovex.setting.zigbee.ZIGBEEAutoAct;
import com.garnovex.topdevice.ConnectListener;
import com.garnovex.topdevice.FileManage;
import com.garnovex.totalStationServer.R;
import com.garnovex.update.UpdateConfig;
import com.garnovex.update.UpdateHelp;
import com.garnovex.update.UpdateListener;
import com.garnovex.update.UpdateService;
import com.garnovex.util.TimeoutTimer;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

/**
 * Settings activity. It is the click listener for most rows and receives the selections from the
 * choice dialogs it opens.
 */
public class SettingPageTotalStationManager extends CustomActivity
        implements OnClickListener, CustomSelectTemplateDialog.onNewCustomDialogSelectedListener {

    /**
     * Instrument parameter record. It is null until the first onResume, which reloads it before
     * InitUI reads it. The listeners and refreshUIview edit it, and onPause and finish write it
     * back under key 1.
     */
    private Parmas params;
    /**
     * Scratch reference reused for whichever row is being shown or hidden. It holds no state
     * between calls.
     */
    private LinearLayout layout = null;
    private SharedPreferences mPreferences = null;
    /**
     * Index last chosen for atmospheric correction (0 is 0.14, 1 is 0.2, 2 is off). It is passed
     * back to the dialog as its preselected item.
     */
    private int mnAtmCorr = 0;
    /**
     * Cross light brightness index 0 to 3, loaded from params.BrightnessValue and used as the
     * brightness dialog's preselection.
     */
    private int mnCrossLightSet = 0;
    /**
     * Laser indication timing index 0 to 3. refreshUIview case 2 sets it, and the laser indication
     * dialog uses it as its preselection.
     */
    private int mnLaserIndicationsSet = 0;
    /**
     * Pushed into ProgramConfigWrapper by refreshViewAutoCollimation. Nothing in this class
     * assigns it after its initial false.
     */
    private boolean mbIsAutoCollimation = false;
    /**
     * Switch states that the refreshview methods, or the guiding light listener, mirror into
     * params as 1 or 0.
     */
    private boolean mbIsLaserIndication = false;
    private boolean mbIsLaserCenteringSet = false;

    private boolean mbIsCrossLightSet = false;
    private boolean mbIsGuidingLightSet = false;

    /**
     * Copy of params.LaserSetting taken in InitUI and fed to refreshUIview case 2.
     */
    private int LaserSetting = 0;

    /**
     * Laser centering index 0 to 3. It is loaded from params.LaserDownSetting, kept by
     * refreshUIview case 3, and used as the centering dialog's preselection.
     */
    private int LaserDownSetting = 0;
    /**
     * VA mode index 0 to 2, matching the three entries of the VA mode dialog.
     */
    private int mnVAmode = 0;

    /**
     * Selector passed to showInfoDialog; it is the only case that method handles.
     */
    private static final int SHOW_SYSTEM_INFO = 0;
    /**
     * Set by the update check callback. It decides whether tapping the update row starts a
     * download or runs the check again.
     */
    private boolean hasNewVersion = false;

    /**
     * Builds the screen from current state and runs again on every onResume. Each listener here is
     * therefore attached anew each time, and the GNSS connect listener is replaced. params must
     * already be loaded, because the mode 5 branch reads and writes it.
     */
    private void InitUI() {
        // The guiding light row is shown only with a full keyboard; otherwise it keeps the
        // visibility it has in the layout.
        if (ControlDataSourceGlobalUtil.isIsFullKeyboard()) {
            findViewById(R.id.llGuidingLight).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.llStopBuzzing).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancels the running TimeoutTimer for the application context.
                TimeoutTimer.cancelTimer(getApplicationContext());
            }
        });
        findViewById(R.id.llLHCS).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingPageTotalStationManager.this, LHCSTimeAct.class);
                startActivity(intent);
            }
        });
        // Robots get the monitor, firmware and ZIGBEE rows. The endurance row also needs
        // DataRecieveAnaliyse to report endurance support, and a cancelled registration hides the
        // register row.
        if (ControlDataSourceGlobalUtil.isRobot()) {
            findViewById(R.id.llMonitorSwitch).setVisibility(View.VISIBLE);
            findViewById(R.id.llFirmwareVersion).setVisibility(View.VISIBLE);
            findViewById(R.id.llZIGBEEConnect).setVisibility(View.VISIBLE);
            if (DataRecieveAnaliyse.GetInstance(getApplicationContext()).isEndurance()) {
                findViewById(R.id.llEnduranceTest).setVisibility(View.VISIBLE);
            }
            if (DataRecieveAnaliyse.GetInstance(SettingPageTotalStationManager.this).isRegisterCancel()) {
                findViewById(R.id.LinearLayoutRegister).setVisibility(View.GONE);
            }
            // Low-temperature robots, or a cancelled update, hide the update row. The firmware row
            // then takes the custom_new_item_top background in its place.
            if (ControlDataSourceGlobalUtil.isLowTemperatureRobot() ||
                    DataRecieveAnaliyse.GetInstance(SettingPageTotalStationManager.this).isUpdateCancel()) {
                findViewById(R.id.llUpdate).setVisibility(View.GONE);
                findViewById(R.id.llFirmwareVersion).setBackgroundResource(com.peldeno.serverlibray.R.drawable.custom_new_item_top);
            }
        } else {
            if (DataRecieveAnaliyse.GetInstance(SettingPageTotalStationManager.this).isUpdateCancel()) {
                findViewById(R.id.llUpdate).setVisibility(View.GONE);
            }
            // On non-robots, isHJ hides the about, firmware, update and register rows together.
            if (DataRecieveAnaliyse.GetInstance(SettingPageTotalStationManager.this).isHJ()) {
                findViewById(R.id.LayoutAboutSystem).setVisibility(View.GONE);
                findViewById(R.id.llFirmwareVersion).setVisibility(View.GONE);
                findViewById(R.id.llUpdate).setVisibility(View.GONE);
                findViewById(R.id.LinearLayoutRegister).setVisibility(View.GONE);
            }
        }
        // The ATR endurance row gets its listener whatever the device type; no visibility check
        // guards it here.
        findViewById(R.id.llATREnduranceTest).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingPageTotalStationManager.this, EnduranceMainAct.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.llEnduranceTest).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingPageTotalStationManager.this, EnduranceAct.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.llZIGBEEConnect).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingPageTotalStationManager.this, ZIGBEEAutoAct.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.layoutSettingTest).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingPageTotalStationManager.this, TestActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.layoutSerialTest).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingPageTotalStationManager.this, SerialTestAct.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.layoutTestLaser).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingPageTotalStationManager.this, LaserSurveyActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.llFirmwareVersion).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingPageTotalStationManager.this, SettingPageFirmwareVersionAct.class);
                startActivity(intent);
            }
        });

        //GPS
        if (RegisterManage.GetInstance(getApplicationContext()).getMachineID().startsWith("ST82") ||
                RegisterManage.GetInstance(getApplicationContext()).getMachineID().startsWith("ST90")) {
            // GPS controls appear only for machine IDs starting with ST82 or ST90. Every other
            // device hides both the GPS switch row and the GNSS debug row.
            findViewById(R.id.layoutGps).setVisibility(View.VISIBLE);
            UISwitch UISwitchGPS = (UISwitch) findViewById(R.id.UISwitchGPS);
            // The switch starts from the serial manager's live connection state, not from a stored
            // setting.
            UISwitchGPS.setChecked(GnssSerialportManager.getInstance(getApplicationContext()).isConnect());
            UISwitchGPS.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onChanged(boolean checkState) {
                    if (checkState) {
                        // Turning the switch on while LocationManagerUtil reports the registration
                        // as over reverts the switch and shows the not-registered toast, without
                        // trying to connect.
                        if (LocationManagerUtil.GetInstance(getApplicationContext()).isOverRegister()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UISwitchGPS.setChecked(false);
                                    final Toast toastRadioMode = Toast.makeText(getApplicationContext(), getResources().getString(com.android.BluetoothChat.R.string.RegisterDialogNoRegister), Toast.LENGTH_SHORT);
                                    toastRadioMode.show();
                                }
                            });
                            return;
                        }

                        // Connects only when no port is open. The loading dialog shows first, and
                        // the connect call to ttyMT1 at 115200 baud runs 200 ms later. The
                        // ConnectListener below hides the dialog and sets the switch from the
                        // result; this code does not.
                        if (!GnssSerialportManager.getInstance(getApplicationContext()).isConnect()) {
                            ShowLoadingDialog(-1, ControlDataSourceGlobalUtil.connect_device_wait_time);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    GnssSerialportManager.getInstance(getApplicationContext()).connectPort("ttyMT1", 115200, false);
                                }
                            }, 200);
                        }
                    } else {
                        // Turning the switch off closes an open port and hides the debug row
                        // immediately.
                        if (GnssSerialportManager.getInstance(getApplicationContext()).isConnect()) {
                            GnssSerialportManager.getInstance(getApplicationContext()).disconnectPort();
                            findViewById(R.id.layoutSettingtGnssDebug).setVisibility(View.GONE);
                        }
                    }
                }
            });
            findViewById(R.id.layoutSettingtGnssDebug).setOnClickListener(this);

            // Replaces any earlier listener on the shared GnssSerialportManager so connection
            // results reach this screen's switch. Both callbacks move to the UI thread before
            // touching views.
            GnssSerialportManager.getInstance(getApplicationContext()).setConnectListener(new ConnectListener() {
                @Override
                public void OnConnectStatusCallBack(boolean bSuccessed) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HideLoadingDialog();
                            // A failed connect sets the switch back to off and keeps the debug row
                            // hidden; a success shows the row.
                            findViewById(R.id.layoutSettingtGnssDebug).setVisibility(bSuccessed ? View.VISIBLE : View.GONE);
                            UISwitchGPS.setChecked(bSuccessed);
                        }
                    });
                }

                @Override
                public void OnDisConnectCallBack() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HideLoadingDialog();
                            UISwitchGPS.setChecked(false);
                            findViewById(R.id.layoutSettingtGnssDebug).setVisibility(View.GONE);
                        }
                    });

                }
            });
            // Shows the debug row when the port was already open on entry.
            if (GnssSerialportManager.getInstance(getApplicationContext()).isConnect()) {
                findViewById(R.id.layoutSettingtGnssDebug).setVisibility(View.VISIBLE);
            }

        } else {
            findViewById(R.id.layoutGps).setVisibility(View.GONE);
            findViewById(R.id.layoutSettingtGnssDebug).setVisibility(View.GONE);
        }
        findViewById(R.id.layoutSettingEDM).setOnClickListener(this);
        {
            // The about and register rows are looked up with null checks before their listeners
            // are attached.
            View aboutView = findViewById(R.id.LayoutAboutSystem);
            if (null != aboutView) {
                aboutView.setOnClickListener(this);
            }
        }
        {
            View aboutView = findViewById(R.id.LinearLayoutRegister);
            if (null != aboutView) {
                aboutView.setOnClickListener(this);
            }
        }


        findViewById(R.id.llUpdate).setOnClickListener(this);
        // First refresh of the register label; the mode 5 branch runs it again.
        RefurbishView();

        // Hides the register row when RegisterManage's function value differs from
        // ControlDataSourceGlobalUtil.app_identifier.
        if (RegisterManage.GetInstance(null).getFunction() != ControlDataSourceGlobalUtil.app_identifier) {
            findViewById(R.id.LinearLayoutRegister).setVisibility(View.GONE);
        }

        {
            UpdateUIVisible();
        }

        // Mode 5 gets the full instrument settings. Each stored value is shown through
        // refreshUIview with isFormInit true, which sets the label and params without sending
        // commands. Any other mode hides these rows in the else branch.
        if (ProgramConfigWrapper.GetInstance(SettingPageTotalStationManager.this).getCurentSelectMode() == 5) {

            float fAtmCorr = params.ICorrection;
            // Maps the stored correction to a dialog index by exact float match: 0.14f gives 0 and
            // 0.2f gives 1. Any other value, for example 0.0f or 0.17f, gives 2, and refreshUIview
            // then writes 0.0f back and shows the off label.
            refreshUIview(1, fAtmCorr == 0.14f ? 0 : (fAtmCorr == 0.2f ? 1 : 2), true);

            LaserSetting = params.LaserSetting;
            refreshUIview(2, LaserSetting, true);

            LaserDownSetting = params.LaserDownSetting;
            refreshUIview(3, LaserDownSetting, true);

            mnCrossLightSet = params.BrightnessValue;
            refreshUIview(4, mnCrossLightSet, true);

            // Only 1 and 0 change the flag. Any other stored value keeps the flag from the
            // previous resume, which is false on the first.
            if (1 == params.LaserIndication) {
                mbIsLaserIndication = true;
            }
            if (0 == params.LaserIndication) {
                mbIsLaserIndication = false;
            }

            if (1 == params.LaserCentering) {
                mbIsLaserCenteringSet = true;
            }
            if (0 == params.LaserCentering) {
                mbIsLaserCenteringSet = false;
            }
            // Unlike the checks above, any value other than 1 gives false here.
            mbIsCrossLightSet = (1 == params.CrossLight) ? true : false;
            mbIsGuidingLightSet = (1 == params.GuidingLight) ? true : false;

            mnVAmode = params.VaState;
            refreshUIview(5, mnVAmode, true);

            findViewById(R.id.layoutSettingElectronBubble).setOnClickListener(this);
            findViewById(R.id.layoutSettingVAmode).setOnClickListener(this);
            findViewById(R.id.layoutSettingPPM).setOnClickListener(this);
            findViewById(R.id.layoutSettingGrid).setOnClickListener(this);
            findViewById(R.id.layoutSettingAtmCorr).setOnClickListener(this);
            findViewById(R.id.layoutSettingLaserIndication).setOnClickListener(this);
            findViewById(R.id.layoutSettingLaserCenteringSet).setOnClickListener(this);
            findViewById(R.id.layoutSettingtCrossLight).setOnClickListener(this);
            findViewById(R.id.layoutFactorySetting).setOnClickListener(this);
            RefurbishView();

            if (RegisterManage.GetInstance(null).getFunction() != ControlDataSourceGlobalUtil.app_identifier) {
                findViewById(R.id.LinearLayoutRegister).setVisibility(View.GONE);
            }

            UISwitch UISwitchLaserIndication = (UISwitch) findViewById(R.id.UISwitchLaserIndication);
            UISwitchLaserIndication.setChecked(mbIsLaserIndication);
            UISwitchLaserIndication.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onChanged(boolean checkState) {
                    // The guard skips callbacks that report an unchanged state, so
                    // refreshviewLaserIndication sends its command only on a real toggle.
                    if (mbIsLaserIndication != checkState) {
                        mbIsLaserIndication = checkState;
                        refreshviewLaserIndication();
                    }
                }
            });

            UISwitch UISwitchLaserCenteringSet = (UISwitch) findViewById(R.id.UISwitchLaserCentering);
            UISwitchLaserCenteringSet.setChecked(mbIsLaserCenteringSet);
            UISwitchLaserCenteringSet.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onChanged(boolean checkState) {
                    // There is no equality guard here: every callback rewrites
                    // params.LaserCentering and sends the LaserCentering command again.
                    mbIsLaserCenteringSet = checkState;
                    refreshviewLaserCenteringSet();
                }
            });

            UISwitch UISwitchCrossLightSet = (UISwitch) findViewById(R.id.UISwitchCrossLight);
            UISwitchCrossLightSet.setChecked(mbIsCrossLightSet);
            UISwitchCrossLightSet.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onChanged(boolean checkState) {
                    // The same guard as the laser indication switch, so CrossLight is sent only on
                    // a real toggle.
                    if (mbIsCrossLightSet != checkState) {
                        mbIsCrossLightSet = checkState;
                        refreshviewCrossLightSet();
                    }
                }
            });

            // 导向光
            UISwitch UISwitchGuidingLight = (UISwitch) findViewById(R.id.UISwitchGuidingLight);
            UISwitchGuidingLight.setChecked(mbIsGuidingLightSet);
            UISwitchGuidingLight.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onChanged(boolean checkState) {
                    if (mbIsGuidingLightSet != checkState) {
                        mbIsGuidingLightSet = checkState;
                        // The guiding light is handled inline. It updates params, saves the record
                        // at once through the content provider and sends the GuidingLight command,
                        // rather than waiting for onPause.
                        params.GuidingLight = mbIsGuidingLightSet ? 1 : 0;
                        ContentProviderManager.Instance(null).update(1, params);
                        SettingManager.GetInstance(getApplicationContext()).SettingCommd(params, "GuidingLight");
                    }
                }
            });


            UISwitch UISwitchQuadrant = (UISwitch) findViewById(R.id.switchIsUseQuadrant);
            // The quadrant and survey beep switches may be missing from the layout, hence the null
            // checks. They only store 1 or 0 and save the record; they send no instrument command.
            if (UISwitchQuadrant != null) {
                UISwitchQuadrant.setChecked(params.QuadrantSwitch != 0);
                UISwitchQuadrant.setOnChangedListener(new UISwitch.OnChangedListener() {
                    @Override
                    public void onChanged(boolean checkState) {
                        if (checkState) {
                            params.QuadrantSwitch = 1;
                        } else {
                            params.QuadrantSwitch = 0;
                        }
                        ContentProviderManager.Instance(null).update(1, params);
                    }
                });
            }
            UISwitch UISwitchSureBeep = (UISwitch) findViewById(R.id.switchIsUseSureryBeed);
            if (UISwitchSureBeep != null) {
                UISwitchSureBeep.setChecked(params.SurveyBeepSwitch != 0);
                UISwitchSureBeep.setOnChangedListener(new UISwitch.OnChangedListener() {
                    @Override
                    public void onChanged(boolean checkState) {
                        if (checkState) {
                            params.SurveyBeepSwitch = 1;
                        } else {
                            params.SurveyBeepSwitch = 0;
                        }
                        ContentProviderManager.Instance(null).update(1, params);
                    }
                });
            }

            // Copies the instance's Gb parameters into the static UnitLocationKeep.Gbparmas.
            UnitLocationKeep.Gbparmas = UnitLocationKeep.GetInstance(SettingPageTotalStationManager.this).getGbParmas();
            // Sets row visibility from the loaded flags. The last three calls also send the
            // LaserIndication, LaserCentering and CrossLight commands on every resume in mode 5.
            refreshViewAutoCollimation();
            refreshviewLaserIndication();
            refreshviewLaserCenteringSet();
            refreshviewCrossLightSet();

        } else {
            View layoutSettingEDM = findViewById(R.id.layoutSettingEDM);
            // Mode 0 hides the EDM row. Other modes that are not 5 keep it as a lone item with the
            // single-item background.
            if (ProgramConfigWrapper.GetInstance(this).getCurentSelectMode() == 0) {
                layoutSettingEDM.setVisibility(View.GONE);
            } else {
                layoutSettingEDM.setBackgroundResource(com.peldeno.serverlibray.R.drawable.custom_new_item_single);
            }

            // Hides every mode 5 row, headers and detail rows alike, for the modes that lack them.
            layout = (LinearLayout) findViewById(R.id.layoutCrossLight);
            layout.setVisibility(View.GONE);

            layout = (LinearLayout) findViewById(R.id.layoutSettingtCrossLight);
            layout.setVisibility(View.GONE);

            layout = (LinearLayout) findViewById(R.id.LaserIndication);
            layout.setVisibility(View.GONE);

            layout = (LinearLayout) findViewById(R.id.layoutSettingLaserIndication);
            layout.setVisibility(View.GONE);

            layout = (LinearLayout) findViewById(R.id.layoutLaserCentering);
            layout.setVisibility(View.GONE);

            layout = (LinearLayout) findViewById(R.id.layoutSettingLaserCenteringSet);
            layout.setVisibility(View.GONE);

            layout = (LinearLayout) findViewById(R.id.layoutFactorySetting);
            layout.setVisibility(View.GONE);

            layout = (LinearLayout) findViewById(R.id.layoutSettingPPM);
            layout.setVisibility(View.GONE);

            layout = (LinearLayout) findViewById(R.id.layoutSettingAtmCorr);
            layout.setVisibility(View.GONE);

            layout = (LinearLayout) findViewById(R.id.layoutSettingGrid);
            layout.setVisibility(View.GONE);

            layout = (LinearLayout) findViewById(R.id.layoutSettingVAmode);
            layout.setVisibility(View.GONE);

            layout = (LinearLayout) findViewById(R.id.layoutSettingElectronBubble);
            layout.setVisibility(View.GONE);

            layout = (LinearLayout) findViewById(R.id.layoutQuadrant);
            layout.setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.TextViewSave)).setText(SurveyPointInfoManager.isSave ? "关" : "开");
        // The save row is hidden right after its label is set, so the click handler below acts
        // only if the row is made visible.
        findViewById(R.id.layoutSave).setVisibility(View.GONE);
        findViewById(R.id.layoutSave).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starting a save creates a file named from SystemClock.currentThreadTimeMillis
                // plus .txt before the flag flips. Stopping closes the file after the flag flips.
                // The label then shows one of two strings chosen by the new flag.
                if (!SurveyPointInfoManager.isSave) {
                    FileManage.GetInstance().Create(String.valueOf(SystemClock.currentThreadTimeMillis()) + ".txt");
                }
                SurveyPointInfoManager.isSave = !SurveyPointInfoManager.isSave;
                ((TextView) findViewById(R.id.TextViewSave)).setText(SurveyPointInfoManager.isSave ? "关" : "开");
                if (!SurveyPointInfoManager.isSave) {
                    FileManage.GetInstance().Close();
                }
            }
        });
    }

    /**
     * Fills the register label from RegisterManage's stored year, month and day plus
     * LocationManagerUtil's status checks. The first matching case wins: trial, no code, expired,
     * perpetual, or plain date. It is called from InitUI and again when the register page returns
     * with request code 102.
     */
    private void RefurbishView() {

        // Leaves the label untouched when RegisterManage has no instance.
        if (RegisterManage.GetInstance(this) == null)
            return;

        TextView text = (TextView) findViewById(R.id.textViewRegister);

        int year = RegisterManage.GetInstance(null).GetRegisterYear();
        int month = RegisterManage.GetInstance(null).GetRegisterMonth();
        int day = RegisterManage.GetInstance(null).GetRegisterDay();

        // 测试-试用版
        if (LocationManagerUtil.GetInstance(getApplicationContext()).isOnTrial()) {
            // Trial: shows the stored date zero-padded as four, two and two digits. When
            // isRegisterTimerLimit is true, it replaces that with a fixed date written in the code
            // rather than the stored one.
            text.setText(String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month, day));
            if (!LocationManagerUtil.GetInstance(getApplicationContext()).isRegisterTimerLimit()) {
                return;
            }
            text.setText(String.format("%04d-%02d-%02d", 2024, 6, 30));
            return;
        }

        // Shows a red label with the stored date followed by the not-registered text.
        if (LocationManagerUtil.GetInstance(getApplicationContext()).hasNoRegCode(year, month, day)) {
            text.setTextColor(getResources().getColor(com.peldeno.serverlibray.R.color.Red));
            text.setText(String.format(Locale.ROOT, "%04d-%02d-%02d%s%s", year, month, day, "    ", getResources().getString(com.android.BluetoothChat.R.string.RegisterDialogNoRegister)));
            return;
        }

        // Status colours apply only when a timer is in use or RegisterManage has judged the code.
        // Otherwise the date is shown without changing the colour.
        if (LocationManagerUtil.GetInstance(getApplicationContext()).isUsedTimer() ||
                RegisterManage.GetInstance(getApplicationContext()).IsJudged()) {
            // Expiry is checked before perpetual status, so an over-register state shows the red
            // overtime text whatever the stored date.
            if (LocationManagerUtil.GetInstance(getApplicationContext()).isOverRegister()) {
                text.setTextColor(getResources().getColor(com.peldeno.serverlibray.R.color.Red));
                text.setText(String.format("%s", (getResources().getString(com.android.BluetoothChat.R.string.RegisterDialogOverTime))));
            } else {
                if (LocationManagerUtil.GetInstance(getApplicationContext()).isForeverRegisterCode(year, month, day)) {
                    text.setTextColor(getResources().getColor(com.peldeno.serverlibray.R.color.main_text_grey_color));
                    text.setText(String.format("%s", (getResources().getString(com.android.BluetoothChat.R.string.setting_item_register_perpetual))));
                } else {
                    text.setTextColor(getResources().getColor(com.peldeno.serverlibray.R.color.main_text_grey_color));
                    text.setText(String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month, day));
                }
            }
        } else {
            text.setText(String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month, day));
        }
    }

    /**
     * Wires the monitor and auto-start switches. Monitor mode and the bootstrap row are coupled:
     * while monitor mode is on, llBootstrap is hidden, both at load and when the switch is
     * toggled.
     */
    private void UpdateUIVisible() {
        final LinearLayout llBootstrap = (LinearLayout) findViewById(R.id.llBootstrap);
        final UISwitch mUISwitchMonitor = (UISwitch) findViewById(R.id.switchMonitor);
        boolean isMonitor = ProgramConfigWrapper.GetInstance(getApplicationContext()).isMonitorMode();
        if (null != mUISwitchMonitor) {
            mUISwitchMonitor.setChecked(isMonitor);
            mUISwitchMonitor.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onChanged(boolean checkState) {
                    ProgramConfigWrapper.GetInstance(getApplicationContext()).setMonitorMode(checkState);
                    llBootstrap.setVisibility(checkState ? View.GONE : View.VISIBLE);
                }
            });
        }

        final UISwitch mUISwitch = (UISwitch) findViewById(R.id.switchIsStart);
        // The auto-start flag lives under key AddToAuto in the private TotalStationServer
        // preferences and defaults to false. editor.apply writes it asynchronously.
        mPreferences = getSharedPreferences("TotalStationServer", MODE_PRIVATE);
        {
            boolean isStart = mPreferences.getBoolean("AddToAuto", false);
            if (null != mUISwitch) {
                mUISwitch.setChecked(isStart);
                mUISwitch.setOnChangedListener(new UISwitch.OnChangedListener() {

                    @Override
                    public void onChanged(boolean checkState) {
                        SharedPreferences.Editor editor = mPreferences.edit();
                        editor.putBoolean("AddToAuto", checkState);
                        editor.apply();
                    }
                });
            }

        }
        if (isMonitor) {
            llBootstrap.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Order matters here. Prism lists are refreshed and params is queried before InitUI, which
        // reads params. The update check runs only when updates are not cancelled; otherwise the
        // update row is hidden.
        PrismModuleManage.getInstance().updateLists();
        params = ContentProviderManager.query(1);
        InitUI();
        super.onResume();

        if (!DataRecieveAnaliyse.GetInstance(getApplicationContext()).isUpdateCancel()) {
            checkNewVersion();
        } else {
            findViewById(R.id.llUpdate).setVisibility(View.GONE);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes the edited record back under key 1 whenever the screen leaves the foreground.
        ContentProviderManager.Instance(this).update(1, params);
    }

    @Override
    public void finish() {
        // Returns RESULT_OK with an empty intent and saves params again before finishing.
        setResult(RESULT_OK, new Intent());
        ContentProviderManager.Instance(this).update(1, params);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class sees false while it is created.
        is_initEvent = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_total_station_manager);
        // requireNonNull throws NullPointerException if the window has no action bar.
        Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(getResources().getString(com.peldeno.serverlibray.R.string.Setting));
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is the request code onClick uses for the register page, so its return refreshes the
        // register label.
        if (requestCode == 102) {
            RefurbishView();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        // Cases that open a dialog or act in place return. Cases that set intent break out to the
        // single startActivity at the end. Unknown ids return before that call, so a null intent
        // is never started.
        Intent intent = null;
        ArrayList<String> arrayItem = new ArrayList<String>();
        switch (v.getId()) {
            case R.id.LayoutAboutSystem: {
                showInfoDialog(SHOW_SYSTEM_INFO);
                return;
            }
            case R.id.LinearLayoutRegister: {
                intent = new Intent();
                intent.setClass(SettingPageTotalStationManager.this, SettingItemPageRegisterActivity.class);
                // Started for a result with code 102 so that onActivityResult can refresh the
                // register label.
                startActivityForResult(intent, 102);
                return;
            }

            case R.id.layoutSettingEDM: {
                intent = new Intent(this, SettingPageEDMAct.class);
                break;
            }
            case R.id.layoutSettingElectronBubble: {
                intent = new Intent(this, SettingItemPageElectronBubbleActivity.class);
                break;
            }
            //栅格视图
            case R.id.layoutSettingGrid: {
                intent = new Intent(this, SettingItemPageGrid.class);
                break;
            }
            case R.id.layoutFactorySetting: {
                intent = new Intent(SettingPageTotalStationManager.this, SettingItemPageFactorysetting.class);
                break;
            }
            case R.id.layoutSettingPPM: {
                intent = new Intent(this, SettingItemPagePPM.class);
                break;
            }
            case R.id.layoutSettingAtmCorr: {
                // Choice dialogs receive the current index as preselection and a selector number
                // that comes back as index1: 1 atmospheric correction, 2 laser indication, 3 laser
                // centering, 4 cross light, 5 VA mode. The order of the items must match the index
                // cases in refreshUIview.
                arrayItem.add("0.14");
                arrayItem.add("0.2");
                arrayItem.add(getResources().getString(com.peldeno.serverlibray.R.string.close));
                CustomSelectTemplateDialog.newInstance(getResources().getString(com.peldeno.serverlibray.R.string.Atmosphericcorrection),
                                arrayItem,
                                mnAtmCorr,
                                1)
                        .show(getFragmentManager(), "dialog");
                return;
            }
            case R.id.layoutSettingVAmode: {
                arrayItem.add(getResources().getString(com.peldeno.serverlibray.R.string.LEVEL_ZERO));
                arrayItem.add(getResources().getString(com.peldeno.serverlibray.R.string.ZENITH_ZERO));
                arrayItem.add(getResources().getString(com.peldeno.serverlibray.R.string.CMPS));
                CustomSelectTemplateDialog.newInstance(getResources().getString(com.peldeno.serverlibray.R.string.VAmode),
                                arrayItem,
                                mnVAmode,
                                5)
                        .show(getFragmentManager(), "dialog");
                return;
            }
            case R.id.layoutSettingLaserIndication: {
                arrayItem.add(getResources().getString(com.peldeno.serverlibray.R.string.LaserIndicationOPEN_30sec));
                arrayItem.add(getResources().getString(com.peldeno.serverlibray.R.string.LaserIndicationOPEN_1min));
                arrayItem.add(getResources().getString(com.peldeno.serverlibray.R.string.LaserIndicationOPEN_5min));
                arrayItem.add(getResources().getString(com.peldeno.serverlibray.R.string.LaserIndicationOPEN));
                CustomSelectTemplateDialog.newInstance(getResources().getString(com.peldeno.serverlibray.R.string.LaserIndicationSet),
                                arrayItem,
                                mnLaserIndicationsSet,
                                2)
                        .show(getFragmentManager(), "dialog");
                return;
            }
            case R.id.layoutSettingLaserCenteringSet: {
                // The centering dialog preselects LaserDownSetting, the field that refreshUIview
                // case 3 keeps.
                arrayItem.add(getResources().getString(com.peldeno.serverlibray.R.string.CrossLightOne));
                arrayItem.add(getResources().getString(com.peldeno.serverlibray.R.string.CrossLightTwo));
                arrayItem.add(getResources().getString(com.peldeno.serverlibray.R.string.CrossLightThree));
                arrayItem.add(getResources().getString(com.peldeno.serverlibray.R.string.CrossLightFour));
                CustomSelectTemplateDialog.newInstance(getResources().getString(com.peldeno.serverlibray.R.string.LaserCenteringSet),
                                arrayItem,
                                LaserDownSetting,
                                3)
                        .show(getFragmentManager(), "dialog");
                return;
            }
            case R.id.layoutSettingtCrossLight: {
                arrayItem.add(getResources().getString(com.peldeno.serverlibray.R.string.CrossLightOne));
                arrayItem.add(getResources().getString(com.peldeno.serverlibray.R.string.CrossLightTwo));
                arrayItem.add(getResources().getString(com.peldeno.serverlibray.R.string.CrossLightThree));
                arrayItem.add(getResources().getString(com.peldeno.serverlibray.R.string.CrossLightFour));
                CustomSelectTemplateDialog.newInstance(getResources().getString(com.peldeno.serverlibray.R.string.AdjustBrithness),
                                arrayItem,
                                mnCrossLightSet,
                                4)
                        .show(getFragmentManager(), "dialog");
                return;
            }
            case R.id.layoutSettingtGnssDebug: {
                intent = new Intent();
                intent.setClass(SettingPageTotalStationManager.this, GnssRawDataOutPut.class);
                break;

            }
            case R.id.llUpdate: {
                // With a known newer version, the tap starts the download. Otherwise it runs the
                // check again, and the callback may set hasNewVersion for the next tap.
                if (hasNewVersion) {
                    Toast.makeText(this, com.android.BluetoothChat.R.string.setting_item_check_update_content_down_ing, Toast.LENGTH_SHORT).show();
                    UpdateService.startDownload(getApplicationContext());
                } else {
                    checkNewVersion();
                }
                return;
            }
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Applies index nIndex to the setting chosen by param, setting its label, its params field and
     * its index field. Negative indexes become 0. Only settings 2, 3 and 4 send a SettingCommd,
     * and only when isFormInit is false. Settings 1 and 5 reach storage only when params is next
     * written, for example in onPause or finish.
     */
    private void refreshUIview(int param, int nIndex, boolean isFormInit) {
        String paramTypeString = "";
        switch (param) {
            case 1: {
                if (nIndex < 0) {
                    nIndex = 0;
                }
                TextView text = (TextView) findViewById(R.id.TextViewAtmCorr);
                // An index beyond the last case, such as 3 here, changes neither the label nor
                // params but is still stored in mnAtmCorr.
                switch (nIndex) {
                    case 0: {
                        text.setText("0.14");
                        params.ICorrection = 0.14f;
                        break;
                    }
                    case 1: {
                        text.setText("0.2");
                        params.ICorrection = 0.2f;
                        break;
                    }
                    case 2: {
                        text.setText(getResources()
                                .getString(com.peldeno.serverlibray.R.string.close));
                        params.ICorrection = 0.0f;
                        break;
                    }
                    default:
                        break;
                }
                mnAtmCorr = nIndex;
                break;
            }
            case 2: {
                if (nIndex < 0) {
                    nIndex = 0;
                }
                paramTypeString = "LaserIndication";
                TextView textLaserIndication = (TextView) findViewById(R.id.TextViewLaserIndicationsSet);
                switch (nIndex) {
                    case 0: {
                        textLaserIndication.setText(getResources().getString(com.peldeno.serverlibray.R.string.LaserIndicationOPEN_30sec));
                        params.LaserSetting = 0;
                        break;
                    }
                    case 1: {
                        textLaserIndication.setText(getResources().getString(com.peldeno.serverlibray.R.string.LaserIndicationOPEN_1min));
                        params.LaserSetting = 1;
                        break;
                    }
                    case 2: {
                        textLaserIndication.setText(getResources().getString(com.peldeno.serverlibray.R.string.LaserIndicationOPEN_5min));
                        params.LaserSetting = 2;
                        break;
                    }
                    case 3: {
                        textLaserIndication.setText(getResources().getString(com.peldeno.serverlibray.R.string.LaserIndicationOPEN));
                        params.LaserSetting = 3;
                        break;
                    }
                }
                // Example: choosing index 1 in the laser indication dialog sets
                // params.LaserSetting to 1 and mnLaserIndicationsSet to 1, then sends
                // LaserIndication. During init the same call sends nothing.
                mnLaserIndicationsSet = nIndex;
                if (!isFormInit)
                    SettingManager.GetInstance(getApplicationContext()).SettingCommd(params, paramTypeString);
                break;
            }
            case 3: {
                if (nIndex < 0) {
                    nIndex = 0;
                }
                paramTypeString = "LaserCentering";
                TextView textLaserIndication = (TextView) findViewById(R.id.TextViewLaserCenteringSet);
                switch (nIndex) {
                    case 0: {
                        textLaserIndication.setText(getResources().getString(com.peldeno.serverlibray.R.string.CrossLightOne));
                        params.LaserDownSetting = 0;
                        break;
                    }
                    case 1: {
                        textLaserIndication.setText(getResources().getString(com.peldeno.serverlibray.R.string.CrossLightTwo));
                        params.LaserDownSetting = 1;
                        break;
                    }
                    case 2: {
                        textLaserIndication.setText(getResources().getString(com.peldeno.serverlibray.R.string.CrossLightThree));
                        params.LaserDownSetting = 2;
                        break;
                    }
                    case 3: {
                        textLaserIndication.setText(getResources().getString(com.peldeno.serverlibray.R.string.CrossLightFour));
                        params.LaserDownSetting = 3;
                        break;
                    }

                }
                // As in case 2 there is no default, so an out-of-range index leaves params alone
                // yet is kept here and still sent.
                LaserDownSetting = nIndex;
                if (!isFormInit)
                    SettingManager.GetInstance(getApplicationContext()).SettingCommd(params, paramTypeString);
                break;
            }
            case 4: {
                if (nIndex < 0) {
                    nIndex = 0;
                }
                TextView text = ((TextView) findViewById(R.id.TextViewCrossLightSet));
                paramTypeString = "CrossLight";
                switch (nIndex) {
                    case 0: {
                        text.setText(getResources().getString(com.peldeno.serverlibray.R.string.CrossLightOne));
                        params.BrightnessValue = 0;
                        break;
                    }
                    case 1: {
                        text.setText(getResources().getString(com.peldeno.serverlibray.R.string.CrossLightTwo));
                        params.BrightnessValue = 1;
                        break;
                    }
                    case 2: {
                        text.setText(getResources().getString(com.peldeno.serverlibray.R.string.CrossLightThree));
                        params.BrightnessValue = 2;
                        break;
                    }
                    case 3: {
                        text.setText(getResources().getString(com.peldeno.serverlibray.R.string.CrossLightFour));
                        params.BrightnessValue = 3;
                        break;
                    }
                    default:
                        break;
                }
                mnCrossLightSet = nIndex;
                if (!isFormInit)
                    SettingManager.GetInstance(getApplicationContext()).SettingCommd(params, paramTypeString);
                break;
            }
            case 5: {
                if (nIndex < 0) {
                    nIndex = 0;
                }
                TextView text = (TextView) findViewById(R.id.TextViewVAmode);
                switch (nIndex) {
                    case 0: {
                        text.setText(getResources().getString(com.peldeno.serverlibray.R.string.LEVEL_ZERO));
                        params.VaState = 0;
                        break;
                    }
                    case 1: {
                        text.setText(getResources().getString(com.peldeno.serverlibray.R.string.ZENITH_ZERO));
                        params.VaState = 1;
                        break;
                    }
                    case 2: {
                        text.setText(getResources().getString(com.peldeno.serverlibray.R.string.CMPS));
                        params.VaState = 2;
                        break;
                    }
                    default:
                        break;
                }
                mnVAmode = nIndex;
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onNewCustomDialogSingleSelectedListener(int index1, int index2, ArrayList<String> arrayItem) {
        // index1 is the selector number given to newInstance in onClick, and index2 is the chosen
        // item. For example, (4, 2) sets brightness index 2 and sends CrossLight.
        refreshUIview(index1, index2, false);
    }

    private void refreshViewAutoCollimation() {
        // Stores the auto-collimation flag in program config; no instrument command is sent.
        ProgramConfigWrapper.GetInstance(this).setAutoCollimation(mbIsAutoCollimation);
    }

    /**
     * Shows or hides the detail row under the laser indication switch. The switch row gets the top
     * background when the detail follows it and the single background otherwise. The method then
     * stores 1 or 0 in params and sends LaserIndication.
     */
    private void refreshviewLaserIndication() {
        layout = (LinearLayout) findViewById(R.id.layoutSettingLaserIndication);
        View viewLaserIndiction = findViewById(R.id.LaserIndication);
        int icon = com.peldeno.serverlibray.R.drawable.custom_new_item_single_normal;
        if (mbIsLaserIndication) {
            params.LaserIndication = 1;
            layout.setVisibility(View.VISIBLE);
            icon = com.peldeno.serverlibray.R.drawable.custom_new_item_top_normal;
        } else {
            params.LaserIndication = 0;
            layout.setVisibility(View.GONE);
        }
        viewLaserIndiction.setBackgroundResource(icon);
        SettingManager.GetInstance(getApplicationContext()).SettingCommd(params, "LaserIndication");
    }

    private void refreshviewLaserCenteringSet() {
        layout = (LinearLayout) findViewById(R.id.layoutSettingLaserCenteringSet);
        View viewLaserCentering = findViewById(R.id.layoutLaserCentering);
        int icon = com.peldeno.serverlibray.R.drawable.custom_new_item_single_normal;

        if (mbIsLaserCenteringSet) {
            params.LaserCentering = 1;
            // On robots the detail row's visibility is left as it is; the flag, the background and
            // the command still change.
            if (!ControlDataSourceGlobalUtil.isRobot())
                layout.setVisibility(View.VISIBLE);
            icon = com.peldeno.serverlibray.R.drawable.custom_new_item_top_normal;
        } else {
            params.LaserCentering = 0;
            if (!ControlDataSourceGlobalUtil.isRobot())
                layout.setVisibility(View.GONE);
        }
        viewLaserCentering.setBackgroundResource(icon);
        SettingManager.GetInstance(getApplicationContext()).SettingCommd(params, "LaserCentering");
    }

    /**
     * Same pattern for the cross light: toggles the brightness row, sets params.CrossLight and
     * sends CrossLight.
     */
    private void refreshviewCrossLightSet() {
        layout = (LinearLayout) findViewById(R.id.layoutSettingtCrossLight);
        View viewLaserCrossLight = findViewById(R.id.layoutCrossLight);
        int icon = com.peldeno.serverlibray.R.drawable.custom_new_item_single_normal;
        if (mbIsCrossLightSet) {
            layout.setVisibility(View.VISIBLE);
            params.CrossLight = 1;
            icon = com.peldeno.serverlibray.R.drawable.custom_new_item_top_normal;
        } else {
            layout.setVisibility(View.GONE);
            params.CrossLight = 0;
        }
        viewLaserCrossLight.setBackgroundResource(icon);
        SettingManager.GetInstance(getApplicationContext()).SettingCommd(params, "CrossLight");
    }


    /**
     * Builds and shows the about dialog. It shows the app version from the package manager, the
     * server name with Robot appended on robots, and the GNSS version for ST82 and ST90 machine
     * IDs. The logo also carries a hidden toggle for the parameter-set option.
     */
    private void showInfoDialog(int param) {
        // Single-element arrays let the click listener below change these values, since captured
        // locals must be effectively final.
        final long[] startTime = new long[1];
        final int[] count = {0};
        CustomAlertDialog.Builder dialog = new CustomAlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(com.peldeno.serverlibray.R.layout.layout_user_manage_about_system, null);

        TextView tvCol1 = (TextView) view.findViewById(com.peldeno.serverlibray.R.id.tvCol1);
        TextView tvCol2 = (TextView) view.findViewById(com.peldeno.serverlibray.R.id.tvCol2);
        TextView tvCol3 = (TextView) view.findViewById(com.peldeno.serverlibray.R.id.tvCol3);
        TextView tvCol4 = (TextView) view.findViewById(com.peldeno.serverlibray.R.id.tvCol4);

        switch (param) {
            case SHOW_SYSTEM_INFO: {
                dialog.setTitle(com.peldeno.serverlibray.R.string.titleProgramAboutSystem);
                // Fallback that stays in place if the package lookup throws NameNotFoundException.
                String versionName = "1.00.141001";
                try {
                    PackageInfo info = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
                    versionName = info.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                }
                tvCol1.setText("V " + versionName);
                String tvCol2String = getString(com.android.BluetoothChat.R.string.tserver_name) + (ControlDataSourceGlobalUtil.isRobot() ? "Robot" : "");
                tvCol2.setText(tvCol2String);

                if (RegisterManage.GetInstance(getApplicationContext()).getMachineID().startsWith("ST82") ||
                        RegisterManage.GetInstance(getApplicationContext()).getMachineID().startsWith("ST90")) {
                    String strGnssVersion = ProgramConfigWrapper.GetInstance(this).getGNSSVersion();
                    String tvCol3String = "GNSS:" + (strGnssVersion.compareTo("") == 0 ? "" : strGnssVersion);
                    tvCol3.setText(tvCol3String);

                    tvCol4.setText("Copyright (C) 2015");
                } else {
                    tvCol3.setText("Copyright (C) 2015");
                    tvCol4.setVisibility(View.GONE);
                }
                break;
            }
        }
        ImageView iv = (ImageView) view.findViewById(com.peldeno.serverlibray.R.id.ivDes);
        iv.setImageResource(com.android.BluetoothChat.R.drawable.app_logo);
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only robots respond. A tap within 500 ms of the previous one adds to count and
                // restarts the window; a slower tap resets count to 0 without counting itself.
                // Example: ten taps 300 ms apart reach count 10 on the tenth, which flips
                // showParamSet. A 600 ms pause after the seventh tap drops count to 0, so ten more
                // quick taps are needed.
                if (!ControlDataSourceGlobalUtil.isRobot()) {
                    return;
                }
                if (count[0] == 0) {
                    startTime[0] = SystemClock.elapsedRealtime();
                }
                if ((SystemClock.elapsedRealtime() - startTime[0]) < 500) {
                    startTime[0] = SystemClock.elapsedRealtime();
                    count[0]++;
                } else {
                    count[0] = 0;
                }
                if (count[0] >= 10) {
                    count[0] = 0;

                    boolean isShow = ProgramConfigWrapper.GetInstance(SettingPageTotalStationManager.this).showParamSet();
                    ProgramConfigWrapper.GetInstance(SettingPageTotalStationManager.this).setShowParamSet(!isShow);

                    // isShow holds the state before the flip, so the toast names the state just
                    // entered.
                    Toast.makeText(SettingPageTotalStationManager.this,
                            getString(isShow ? com.peldeno.serverlibray.R.string.closeParamSet : com.peldeno.serverlibray.R.string.openParamSet),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.setView(view);
        CustomAlertDialog mdialog = (CustomAlertDialog) dialog.create();
        mdialog.show();

    }

    /**
     * Asks UpdateHelp for a newer version. The listener may be called off the UI thread, so the
     * result is applied through runOnUiThread, and nothing happens if tvUpdate is not found.
     */
    private void checkNewVersion() {
        UpdateHelp helper = new UpdateHelp(this);
        helper.setUpdateListener(new UpdateListener() {
            @SuppressLint("StringFormatInvalid")
            @Override
            public void onNewVersion(final boolean isNew, final String versionName, final String releaseNote) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView version = (TextView) findViewById(R.id.tvUpdate);
                        if (null == version) {
                            return;
                        }
                        if (isNew) {
                            hasNewVersion = true;
                            // Removes the dot plus product suffix before formatting. For example,
                            // with product P, a version name of 2.3.P is shown as 2.3.
                            String str = versionName.replace("." + UpdateConfig.getAppProduct(), "");
                            String lastVersionString = String.format(getString(com.android.BluetoothChat.R.string.setting_item_check_update_content_success), str);
                            version.setText(lastVersionString);
                        } else {
                            hasNewVersion = false;
                            version.setText(com.peldeno.serverlibray.R.string.setting_item_check_update_is_newest);
                        }
                    }
                });
            }
        });
        helper.queryNewVersion();
    }
}// End Class
