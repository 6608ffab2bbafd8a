/*
 * Acts as a static hub that connects an Activity to the device layer. GetInstance stores the
 * activity, creates the data folders and command database, and obtains the TopDeviceManage
 * singleton. InitSouthServer then sets up registration, coordinate-system files, the NTRIP client
 * parameters and the retained timer fragment that ShowLoadingDialog relies on. The selection
 * dialogs pass their choices through the listener methods into both the device and
 * ProgramConfigWrapper. connectDevice loads the station type's command table and then connects.
 * Because every field is static, all instances share the activity passed most recently.
 */
package com.peldeno.serverlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.peldeno.serverlibrary.xml.XMLOperation;
import com.peldeno.serverlibray.R;
import com.garnovex.connectserver.BlueSearchConnectActivity;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.connectserver.StringManage;
import com.garnovex.connectserver.WifiSearchConnectActivity;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.customwidget.CustomSelectTemplateDialog;
import com.garnovex.customwidget.CustomSelectTemplateSerialDialog;
import com.garnovex.customwidget.SelectTemplateProgressDialog;
import com.garnovex.customwidget.TimerRetainFragment2;
import com.garnovex.devicepar.FunctionEnablePar;
import com.garnovex.manager.ResetDeviceStatusManager;
import com.garnovex.network.CorsClientManage;
import com.garnovex.register.RegisterManage;
import com.garnovex.topdevice.FileManage;
import com.garnovex.topdevice.TopDataIOFactory;
import com.garnovex.topdevice.TopDeviceManage;
import com.peldeno.totalstationLibrary.BaseCalculateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SouthServerManager {
    private static TopDeviceManage mDevice = null;
    /**
     * Replaced on every GetInstance call; toasts, dialogs, resources and activity launches all go
     * through the last activity supplied.
     */
    public static Activity mContext = null;
    public static FragmentActivity mFAcitity = null;
    private static Toast mToast = null;
    private static SelectTemplateProgressDialog mLoadingDialog = null;
    private static boolean mbShowLoading = true;
    /**
     * Guards ShowLoadingDialog against re-entry while a call is in progress. It is set and cleared
     * within a single call, so it never blocks across separate calls.
     */
    static boolean lock = false;
    /**
     * Assigned only in InitSouthServer. ShowLoadingDialog dereferences it, so InitSouthServer must
     * run before any loading dialog is shown.
     */
    private static TimerRetainFragment2 mTimerFragment = null;
    private static SQLdatabase mSqlDatabase=null;

    public static SouthServerManager  mSouthServerManager = null;

    /**
     * Creates a new manager on every call instead of caching one. The cast requires a
     * FragmentActivity. mContext must be set before openDb and initDevice, because both read its
     * application context.
     */
    public static SouthServerManager GetInstance(Activity context) {
        mSouthServerManager = new  SouthServerManager();
        mFAcitity = (FragmentActivity) context;
        mContext = context;
        openDb();
        initDevice();
        return mSouthServerManager;
    }

    public static void ShowLoadingDialog(int bTipInfoIndex, long waitTime, String strTipInfo) {
        /*--------------------------------------------------------
        // Func: ShowLoadingDialog
        // Desc: 显示加载对话框

        // Input:
        //          bTipInfoIndex: 未使用
        //          waitTime: 等待连接时间
        //          strTipInfo: 自定义提示信息
        //
        // Return:
        //
        // Trick:
        //
        //--------------------------------------------------------*/
        if (lock) {
            // A nested call made while a show is in progress returns without doing anything.
            return;
        }
        lock = true;
        try {
        // The tag lookup reuses a dialog the fragment manager already holds, such as one restored
        // after recreation, rather than adding a second one.
        if (mLoadingDialog == null) {
            mLoadingDialog = (SelectTemplateProgressDialog) mFAcitity.getSupportFragmentManager().findFragmentByTag("CustomLoadingDialog");
            if (mLoadingDialog == null) {
                mLoadingDialog = SelectTemplateProgressDialog.newInstance(strTipInfo);
            }
        }
        // A dialog that is already visible is left alone; neither its message nor its timeout
        // changes.
        if (!mLoadingDialog.isVisible()) {
            if (strTipInfo != null && strTipInfo.length() > 0) {
                mLoadingDialog.setMessage(strTipInfo);
            }
            // A negative wait falls back to the global once_wait_time, so -1 uses once_wait_time
            // while 5000 is used as given.
            mTimerFragment.setTimerOut(waitTime < 0 ? ControlDataSourceGlobalUtil.once_wait_time : waitTime);
            if (!mLoadingDialog.isAdded()) {
                mLoadingDialog.show(mFAcitity.getSupportFragmentManager(), "CustomLoadingDialog");
            }
        }
        } finally {
            // Cleared in finally so that an exception from the fragment calls cannot leave the
            // guard set and silently skip every later call.
            lock = false;
        }
    }

    /**
     * Passes an empty tip, so the dialog keeps whatever message it already has.
     */
    public void ShowLoadingDialog(int bTipInfoIndex, long waitTime) {
        ShowLoadingDialog(bTipInfoIndex, waitTime, "");
    }

    public static void ShowTipsInfo(String strTips) {
        /*--------------------------------------------------------
        // Func: ShowTipsInfo
        // Desc: 显示toast提示内容

        // Input: strTips
        //
        // Return:
        //
        // Trick:
        //
        //--------------------------------------------------------*/
        if (strTips == null || strTips.length() == 0) {
            return;
        }
        // One Toast is created and reused, so a new tip replaces the text of any toast still on
        // screen instead of queueing behind it.
        if (mToast == null) {
            mToast = Toast.makeText(mContext.getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        if (mToast == null) {
            return;
        }
        mToast.setText(strTips);
        mToast.show();
    }

    public void ShowTipsInfo(int resId) {
        /*--------------------------------------------------------
        // Func: ShowTipsInfo
        // Desc: 显示toast提示内容

        // Input: resId：string的id
        //
        // Return:
        //
        // Trick:
        //
        //--------------------------------------------------------*/
        ShowTipsInfo(mContext.getApplicationContext().getString(resId));
    }

    /**
     * Passes the application context and the system LocationManager to the device singleton;
     * mContext must already be set.
     */
    private static void initDevice() {
        /*--------------------------------------------------------
        // Func: initDevice
        // Desc: 初始化设备类

        // Input:
        //
        // Return:
        //
        // Trick:
        //
        //--------------------------------------------------------*/
        mDevice = TopDeviceManage.GetInstance(mContext.getApplicationContext(), (LocationManager) (mContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE)));
    }

    /**
     * Reads extras from the intent that launched the activity. A true "passivity" flag shows a
     * one-button notice that the connection dropped, and that button only closes the notice.
     */
    private static void initReData() {
        Bundle extras = mContext.getIntent().getExtras();
        if (extras == null) {
            return;
        }
        //被动断开连接时，弹出提示
        boolean isPassive = extras.getBoolean("passivity");
        if (isPassive) {
            CustomAlertDialog.Builder dialog = new CustomAlertDialog.Builder(mContext);
            dialog.setTitle(mContext.getApplicationContext().getString(R.string.DialogTip));
            dialog.setMessage(mContext.getApplicationContext().getString(R.string.ConnnectIsOff));
            dialog.setPositiveButton(mContext.getApplicationContext().getString(R.string.global_sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            dialog.show();
        }
    }

    private static void openDb() {
        // Creates the data root and its CoordSys, debug, Log and Temp folders when they are
        // missing.
        String filePathString = FileManage.GetInstance().getFilePathString();
        File filePath = new File(filePathString);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        File CoordSys = new File(filePathString + "/CoordSys");
        if (!CoordSys.exists()) {
            CoordSys.mkdirs();
        }
        File debug = new File(filePathString + "/debug");
        if (!debug.exists()) {
            debug.mkdirs();
        }

        File Log = new File(filePathString + "/Log");
        if (!Log.exists()) {
            Log.mkdirs();
        }

        File Temp = new File(filePathString + "/Temp");
        if (!Temp.exists()) {
            Temp.mkdirs();
        }
        // The "db" asset folder is copied only when the database file is absent, so this code
        // never overwrites an existing copy. SQLdatabase then opens that path.
        File file3 = new File(FileManage.GetInstance().getFilePathString() + "/totalstation_command.db");
        if (!file3.exists()) {
            FileManage.GetInstance().copyAssetsFiletoDirectory(mContext.getApplicationContext().getAssets(), "db", FileManage.GetInstance().getFilePathString());
        }
        mSqlDatabase=new SQLdatabase(file3);
    }

    public TopDeviceManage getDevice()
    {
        return mDevice;
    }

    /**
     * Refuses with a toast when registration is over. Any non-local link sets the data-link flag.
     * Other than serial, such links also show the loading dialog. In custom mode 1, a serial link
     * is forced to ttyS1 at 38400 baud on robot models and 115200 baud otherwise. It then loads
     * the command table, sets the count to 3 and connects.
     */
    public boolean connectDevice() {
        /*--------------------------------------------------------
        // Func: connectDevice
        // Desc: 连接

        // Input:
        //
        // Return:
        //
        // Trick:
        //
        //--------------------------------------------------------*/
        //注册码到期提示
        if (LocationManagerUtil.GetInstance(mContext).isOverRegister()) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.RegisterDialogNoRegister), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TopDeviceManage.GetInstance(null, null).GetSelectedDataLinker() != TopDataIOFactory.DataLinkerType.LOCAL) {
            FunctionEnablePar.bDatalinkEnable = true;
            if (TopDeviceManage.GetInstance(null, null).GetSelectedDataLinker() != TopDataIOFactory.DataLinkerType.SERIALPORT) {
                if (mbShowLoading) {
                    try {
                        ShowLoadingDialog(-1, ControlDataSourceGlobalUtil.connect_device_wait_time);
                    } catch (Exception e) {
                        // If showing fails, for example because InitSouthServer has not yet
                        // created the timer fragment, loading dialogs stay off for later connects
                        // until setShowLoading(true) is called.
                        mbShowLoading = false;
                    }
                }
            }
            if (TopDeviceManage.GetInstance(null, null).GetSelectedDataLinker() == TopDataIOFactory.DataLinkerType.SERIALPORT) {
                if (ProgramConfigWrapper.GetInstance(mContext).getCustomSelectMode() == 1) {
                    mDevice.SetSelectedDevice(ControlDataSourceGlobalUtil.isRobot() ? "ttyS1:38400" : "ttyS1:115200");
                }
            }
        }
        initTotalCommand(ProgramConfigWrapper.GetInstance(mContext).getCurentSelectMode());
        FileManage.saveLog("开机连接测试", "点击按钮连接", "device.txt", false);
        mDevice.setCount(3);
        // The callback is registered after Connect returns. When it fires, it logs the event and
        // resets device status with code 12.
        boolean b = mDevice.Connect();
        //连接回调中重置设备状态
        mDevice.setCallback(new TopDeviceManage.OnConnectCallback() {
            @Override
            public void connectCallback() {
                FileManage.saveLog("状态重置回调", "resetDeviceStatus(12)", "time.txt", false);
                ResetDeviceStatusManager.getInstance(mContext).resetDeviceStatus(12);
            }
        });
        return b;
    }

    public void setShowLoading(boolean show) {
        /*--------------------------------------------------------
        // Func: setShowLoading
        // Desc: 设置是否显示Loading页

        // Input: show
        //
        // Return:
        //
        // Trick:
        //
        //--------------------------------------------------------*/
        mbShowLoading=show;

    }

    public void onPause()
    {
        // Clears only the static instance reference; the activity, device and dialog fields keep
        // their values.
        mSouthServerManager=null;
    }
    public void onResume()
    {

    }
    public void SetBlueDivice(String pMac) {
        /*--------------------------------------------------------
        // Func: SetBlueDivice
        // Desc: 设置设备

        // Input: pMac
        //
        // Return:
        //
        // Trick:
        //
        //--------------------------------------------------------*/
        mDevice.SetSelectedDevice(pMac);
        // Saving the name in config lets onNewCustomDialogSingleSelectedListener reapply it after
        // a link-type change.
        ProgramConfigWrapper.GetInstance(null).setDevicesName(pMac);
    }

    public void onNewCustomDialogSerialSelectedListener(int itemRed, String portName, int bauRate) {
        /*--------------------------------------------------------
        // Func: onNewCustomDialogSerialSelectedListener
        // Desc: 设置串口设备

        // Input: portName, bauRate
        //
        // Return:
        //
        // Trick:
        //
        //--------------------------------------------------------*/
        String defItem = portName + ":" + bauRate;
        // Uses the "port:baud" form; for example, ttyS1 at 115200 becomes "ttyS1:115200", which
        // EquipmenListSelect splits back apart.
        mDevice.SetSelectedDevice(defItem);
        ProgramConfigWrapper.GetInstance(null).setDevicesName(defItem);
    }

    public void onNewCustomDialogSingleSelectedListener(int itemId, int selectItem, ArrayList<String> listData) {
        /*--------------------------------------------------------
        // Func: onNewCustomDialogSingleSelectedListener
        // Desc: 设置连接方式

        // Input: selectItem
        //
        // Return:
        //
        // Trick:
        //
        //--------------------------------------------------------*/

        mDevice.SetSelectedDataLikner(selectItem);
        // selectItem goes unchanged to both the device and the config; listData and itemId are not
        // read.
        ProgramConfigWrapper.GetInstance(null).setConnectionType(selectItem);
        String strName = ProgramConfigWrapper.GetInstance(null).getDevicesName();
        //选择完成后为该设备赋值
        mDevice.SetSelectedDevice(strName);

    }

    public void EquipmenListSelect() {
        Intent intent = new Intent();
        // Bluetooth and Wi-Fi open a search activity, with request codes from
        // ControlDataSourceGlobalUtil. Serial opens a port and baud dialog. Local and any other
        // type do nothing.
        switch (mDevice.GetSelectedDataLinker()) {
            case BLUETOOTH:
                intent.setClass(mContext.getApplicationContext(), BlueSearchConnectActivity.class);
                mContext.startActivityForResult(intent, ControlDataSourceGlobalUtil.code_main_select_blue_item);
                mContext.overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
                break;
            case WIFI:
                intent.setClass(mContext.getApplicationContext(), WifiSearchConnectActivity.class);
                mContext.startActivityForResult(intent, ControlDataSourceGlobalUtil.code_main_select_wifi_item);
                mContext.overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
                break;
            case SERIALPORT:
                String str = ProgramConfigWrapper.GetInstance(null).getDevicesName();
                // Only a two-part value replaces the defaults, so "ttyMT3:9600" gives ttyMT3 at
                // 9600. A Bluetooth MAC splits into many parts and leaves the defaults in place. A
                // non-numeric baud throws after the port is taken, keeping that port with the
                // default baud.
                String[] arPortList = str.split(":");
                String portList = ControlDataSourceGlobalUtil.isAndroid11() ? "ttyS1" : "ttyMT3";
                int baud = ControlDataSourceGlobalUtil.isRobot() ? 38400 : 115200;
                try
                {
                    if (arPortList.length == 2) {
                        portList = arPortList[0];
                        baud = Integer.parseInt(arPortList[1]);
                    }
                }
                catch (Exception ex){
                    ex.printStackTrace();}
                CustomSelectTemplateSerialDialog.newInstance(mContext.getApplicationContext().getResources().getString(R.string.main_page_connection_type_serial),
                        2, portList, baud).show(mFAcitity.getSupportFragmentManager(), "serialDialog");
                break;
            default:
                break;
        }
    }

    public void ConectionTypeSelect() {
        /*--------------------------------------------------------
        // Func: ConectionTypeSelect
        // Desc: 选择连接方式

        // Input:
        //
        // Return:
        //
        // Trick:
        //
        //--------------------------------------------------------*/
        TopDataIOFactory.DataLinkerType[] enumList = mDevice.GetAvailableLikner();
        // Labels are added only for the link types the device reports, in the order it reports
        // them; a null array leaves the list empty.
        ArrayList<String> listData = new ArrayList<>();
        if (enumList != null) {
            for (TopDataIOFactory.DataLinkerType num : enumList) {
                switch (num) {
                    case LOCAL:
                        listData.add(mContext.getApplicationContext().getResources().getString(R.string.main_page_connection_type_local));
                        break;
                    case WIFI:
                        listData.add(mContext.getApplicationContext().getResources().getString(R.string.main_page_connection_type_wifi));
                        break;
                    case BLUETOOTH:
                        listData.add(mContext.getApplicationContext().getResources().getString(R.string.main_page_connection_type_blue));
                        break;
                    case SERIALPORT:
                        listData.add(mContext.getApplicationContext().getResources().getString(R.string.main_page_connection_type_serial));
                        break;
                    default:
                        break;
                }
            }
        }
        int selectIndex = mDevice.GetSelectedDataLinkerIndex();
        CustomSelectTemplateDialog dd = CustomSelectTemplateDialog.newInstance(mContext.getApplicationContext().getResources().getString(R.string.SelectConnectType), listData, selectIndex, 1);
        // Shown through the platform fragment manager, not the support manager that the other
        // dialogs use.
        dd.show(mContext.getFragmentManager(), "dialog");
    }

    public void InitSouthServer() {
        // The registration config path and app identity are set only while IsJudged is false.
        if(!RegisterManage.GetInstance(mContext).IsJudged()) {
            //获取文件路径，初始化注册码程序
            RegisterManage.GetInstance(mContext).setConfigPath(FileManage.GetInstance().getFilePathString());
            RegisterManage.GetInstance(mContext).setFunction(ControlDataSourceGlobalUtil.app_identifier, ControlDataSourceGlobalUtil.getAppVersionName(mContext));
        }
        // The presence of this one file decides whether the whole CoordSys asset folder is copied.
        File filePath = new File(FileManage.GetInstance().GetCoordSysDataDirectory()+"/beijing54_114.sys");
        if(!filePath.exists()){
            FileManage.GetInstance().copyAssetsFiletoDirectory(mContext.getApplicationContext().getAssets(), "CoordSys", FileManage.GetInstance().GetCoordSysDataDirectory());
        }
        StringManage.GetInstance(mContext).Clear();
        // The NTRIP address, port, credentials and mount point are all read from
        // ProgramConfigWrapper and handed to the CORS client together.
        CorsClientManage.GetInstance().setNetworkParameter(
                ProgramConfigWrapper.GetInstance(mContext.getApplicationContext()).GetNTRIPParaIP(),
                ProgramConfigWrapper.GetInstance(mContext.getApplicationContext()).GetNTRIPParaPort(),
                ProgramConfigWrapper.GetInstance(mContext.getApplicationContext()).GetNTRIPParaUserName(),
                ProgramConfigWrapper.GetInstance(mContext.getApplicationContext()).GetNTRIPParaPassword(),
                ProgramConfigWrapper.GetInstance(mContext.getApplicationContext()).GetNTRIPParaMountPoint());
        if(ProgramConfigWrapper.GetInstance(mContext.getApplicationContext()).isAllowOnlineReg()) {
            //在线注册
            LocationManagerUtil.GetInstance(mContext).StartOnlineRegister();
        }
        initReData();
        // Reuses the retained timer fragment by tag, so a recreated activity keeps a single timer.
        // If commit throws IllegalStateException, the exception is only printed, and
        // mTimerFragment stays assigned even though it was never added.
        mTimerFragment=(TimerRetainFragment2)mFAcitity.getSupportFragmentManager().findFragmentByTag("ProgressTimer");
        if (mTimerFragment == null) {
            mTimerFragment = new TimerRetainFragment2();
            try {
                mFAcitity.getSupportFragmentManager().beginTransaction().add(mTimerFragment, "ProgressTimer").commit();
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        }
        XMLOperation xo = new XMLOperation();xo.Code(mContext, "regiCode.xml");

    }

    //region 总站控制命令
    public void initTotalCommand(int pType) {
        /*--------------------------------------------------------
        // Func: initTotalCommand
        // Desc: 设置总站类型和命令集

        // Input: pType
        //
        // Return:
        //
        // Trick:
        //
        //--------------------------------------------------------*/
        String pTCommand="";
        List<List> pCommandList;
        // Maps station types 0 to 4 to table names in the command database; for example, 3 selects
        // "LeiCa". Any other type leaves the name empty.
        switch (pType){
            case 0:
                pTCommand="Ruide";
                break;
            case 1:
                pTCommand="TopCon";
                break;
            case 2:
                pTCommand="Sokkia";
                break;
            case 3:
                pTCommand="LeiCa";
                break;
            case 4:
                pTCommand="Nikon";
                break;
            default:
                break;
        }
        //选择表
        if(pTCommand.length()==0)
        {
            // Types 5 and 6 have no table; GlobleCommandManager builds their commands, and the
            // angle request goes back to the one GetInstance builds.
            GlobleCommandManager.GetInstance().setCommandList(null);
            GlobleCommandManager.Command_Request_H_V_Aanle = new BaseCalculateManager().createCommand("1020", String.valueOf(0));
            return ;
        }
        // Reads that table's rows as a list of lists and installs them as the global command list.
        pCommandList=mSqlDatabase.getAllData(pTCommand);
        GlobleCommandManager.GetInstance().setCommandList(pCommandList);

    }

}
//endregion
