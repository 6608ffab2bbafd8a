/*
 * Screen for setting up and opening a ZigBee radio link. It loads the stored channel, PAN ID and
 * addresses into the form, lets the user pick a channel from a grid popup and type a
 * four-character PAN ID, then passes both to the shared ZIGBEEManagerNew singleton and calls
 * connect(). Results come back through a ZIGBEEIOListener registered in findViews(), which fills
 * in the device addresses, closes the progress dialog and swaps the Connect and Disconnect
 * buttons. The activity registers itself as the manager's context on creation and clears both the
 * listener and the context on destroy. The menu opens the loss-test screen, but only while
 * connected.
 */
package com.garnovex.setting.zigbee;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomEditText;
import com.garnovex.setting.SurveyDataRefreshManager;
import com.garnovex.totalStationServer.R;

import java.util.Arrays;
import java.util.Objects;

public class ZIGBEEAutoAct extends CustomActivity implements
        View.OnClickListener {

    private LinearLayout llChannel;
    private TextView tvChannel;
    private CustomEditText etPanID;
    private TextView tvWebAddress;
    private TextView tvAimAddress;
    private Button btnConnect;
    private Button btnDisConnect;

    /**
     * Channel number as a two-digit lowercase hex string, the form passed to setParam. It is empty
     * until initUI or the picker sets it, and Connect is refused while it is empty.
     */
    private String channel = "";
    /**
     * Progress dialog built on the first Connect press and reused afterwards. The module
     * connection callback closes it, and cancelling it disconnects.
     */
    private AlertDialog connectDialog;
    /**
     * Index of the current channel in the picker list, passed to the popup as its preselected
     * item.
     */
    private int choiceChannel = 0;

    /**
     * Must run after setContentView, because the views are looked up in the inflated layout.
     */
    private void findViews() {
        llChannel = findViewById(R.id.llChannel);
        tvChannel = findViewById(R.id.tvChannel);
        etPanID = findViewById(R.id.etPanID);
        tvWebAddress = findViewById(R.id.tvWebAddress);
        tvAimAddress = findViewById(R.id.tvAimAddress);
        btnConnect = findViewById(R.id.btnConnect);
        btnDisConnect = findViewById(R.id.btnDisConnect);
        llChannel.setOnClickListener(this);
        btnConnect.setOnClickListener(this);
        btnDisConnect.setOnClickListener(this);
        ZIGBEEManagerNew.getInstance().setZigbeeIOListener(new ZIGBEEIOListener() {
            @Override
            public void moduleConnectChangeListener(final boolean isConnect) {
                // The manager may report from a non-UI thread, so view updates are posted to the
                // main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Addresses are read from the manager's device info only on a successful
                        // connect. On disconnect the text fields keep their last values.
                        if (isConnect){
                            DevInfo devInfo = ZIGBEEManagerNew.getInstance().getDevInfo();
                            final String webAddress = devInfo.getWebAddress();
                            String aimWebAddress = devInfo.getAimWebAddress();
                            tvWebAddress.setText(webAddress);
                            tvAimAddress.setText(aimWebAddress);
                        }

                        // The dialog is closed on either outcome, so a failed connect also ends
                        // the wait.
                        if (connectDialog != null) {
                            if (connectDialog.isShowing()) {
                                connectDialog.cancel();
                            }
                        }
                        refreshConnectButton();
                    }
                });
            }

            @Override
            public void serialConnectChangeListener(boolean isConnect) {
                super.serialConnectChangeListener(isConnect);
            }
        });

        // The manager keeps this activity reference until onDestroy clears it.
        ZIGBEEManagerNew.getInstance().setmContext(this);
        refreshConnectButton();
    }

    @SuppressLint("SetTextI18n")
    private void initUI() {
        // The stored channel is hex text. "0F" parses to 15, is shown as "15", sets choiceChannel
        // to 4 and rebuilds channel as "f", padded to "0f".
        int curChannel = Integer.parseInt(ProgramConfigWrapper.GetInstance(this).getZIGBEEChannel(), 16);
        choiceChannel = curChannel - 11;
        tvChannel.setText(curChannel + "");
        if (!tvChannel.getText().toString().isEmpty()) {
            channel = Integer.toHexString(curChannel);
            if (channel.length() == 1) {
                channel = "0" + channel;
            }
        }
        // Runs on every onResume, so stored values overwrite anything typed into the PAN ID field
        // before the screen was left.
        etPanID.setText(ProgramConfigWrapper.GetInstance(this).getZIGBEEPanID());
        tvAimAddress.setText(ProgramConfigWrapper.GetInstance(this).getZIGBEETargetAddress());
        tvWebAddress.setText(ProgramConfigWrapper.GetInstance(this).getZIGBEEWebAddress());
    }

    /**
     * Exactly one of the two buttons is visible, chosen from the manager's live connection state
     * rather than from this screen's fields.
     */
    private void refreshConnectButton() {
        if (ZIGBEEManagerNew.getInstance().isConnected()){
            btnConnect.setVisibility(View.GONE);
            btnDisConnect.setVisibility(View.VISIBLE);
        }else{
            btnConnect.setVisibility(View.VISIBLE);
            btnDisConnect.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.llChannel) {
            SheetPopupHelper.getInstance().getGridContentView(this, getString(com.peldeno.serverlibray.R.string.choseChannel),
                    Arrays.asList(ZBConstant.getChannels()), choiceChannel, 0, new SheetPopupHelper.GridViewHolderListener() {
                        @Override
                        public void itemOnClick(int index, int gravity) {
                            tvChannel.setText(ZBConstant.getChannels()[index]);
                            // Picker entries are decimal text converted to hex. An entry "26"
                            // gives "1a", and a single hex digit such as "b" for 11 is padded to
                            // "0b".
                            channel = Integer.toHexString(Integer.parseInt(ZBConstant.getChannels()[index]));
                            if (channel.length() == 1) {
                                channel = "0" + channel;
                            }
                            choiceChannel = index;
                        }

                        @Override
                        public void closeOnClick(int styleId) {

                        }
                    }).show();
        } else if (id == R.id.btnConnect) {
            String strPanID = etPanID.getText().toString();
            String strTips = "";
            // Only the length is checked here; the PAN ID text goes to setParam exactly as typed.
            if (strPanID.length() != 4) {
                strTips = getString(com.peldeno.serverlibray.R.string.inputCorrectPANID);
            } else if (channel.isEmpty()) {
                strTips = getString(com.peldeno.serverlibray.R.string.choseChannel);
            }

            if (strTips.isEmpty()) {
                if (connectDialog == null) {
                    connectDialog = Popup.getInstance().getLoadPopup(ZIGBEEAutoAct.this, getString(com.peldeno.serverlibray.R.string.connecting), new Popup.PopupListener() {
                        @Override
                        public void cancelOnclick() {
                            ZIGBEEManagerNew.getInstance().disConnect();
                        }
                    }).getDialog();
                }
                // The window is resized after show(), using the dimensions loadDialogW1 and
                // loadDialogH1.
                connectDialog.show();
                Objects.requireNonNull(connectDialog.getWindow()).setLayout(
                        getResources()
                                .getDimensionPixelOffset(
                                        R.dimen.loadDialogW1),
                        getResources()
                                .getDimensionPixelOffset(
                                        R.dimen.loadDialogH1));


                // Parameters are set before connect() so the attempt uses the values from this
                // form. The outcome arrives later through moduleConnectChangeListener.
                ZIGBEEManagerNew.getInstance().setParam(channel, strPanID);
                ZIGBEEManagerNew.getInstance().connect();

            } else {
                ShowTipsInfo(strTips);
            }
        } else if (id == R.id.btnDisConnect) {
            // Buttons are refreshed at once from isConnected() instead of waiting for the
            // callback.
            ZIGBEEManagerNew.getInstance().disConnect();
            refreshConnectButton();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing action bar makes requireNonNull throw here, before the layout is set.
        Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(getString(com.peldeno.serverlibray.R.string.remoteModeSet));

        setContentView(R.layout.layout_zigbee_auto);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        findViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.peldeno.serverlibray.R.menu.menu_survey, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            this.finish();
            return true;
        } else if (itemId == com.peldeno.serverlibray.R.id.survey_message) {

            // Without a connection the loss-test screen is not opened. A short toast is shown and
            // false is returned.
            if (!ZIGBEEManagerNew.getInstance().isConnected()) {
                Toast.makeText(ZIGBEEAutoAct.this, "ZIGBEE未连接", Toast.LENGTH_SHORT).show();
                return false;
            }
            Intent intent = new Intent(ZIGBEEAutoAct.this, ZIGBEELostTestAct.class);
            startActivity(intent);
            overridePendingTransition(com.android.BluetoothChat.R.anim.push_left_100_0, com.android.BluetoothChat.R.anim.push_left_0_n100);
            return true;
        }
        // Any other menu item is reported as handled, with no action.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Angle polling runs only while this screen is in the foreground and is started again in
        // onResume.
        SurveyDataRefreshManager.getInstance(this).stopGetAngle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurveyDataRefreshManager.getInstance(this).startGetAngle(this);

        initUI();
    }

    @Override
    protected void onDestroy() {
        // Clears the listener and context so the singleton no longer calls into or holds this
        // finished activity.
        ZIGBEEManagerNew.getInstance().setZigbeeIOListener(null);
        ZIGBEEManagerNew.getInstance().setmContext(null);
        super.onDestroy();
    }

}
