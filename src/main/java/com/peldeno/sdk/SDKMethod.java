package com.peldeno.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;

import java.lang.ref.WeakReference;

/**
 * Provides the native device calls and the client broadcasts for external GPS power and network
 * switching.
 */
public class SDKMethod {

    /**
     * Held weakly, so the broadcasts below depend on the context still being reachable when they
     * run.
     */
    public WeakReference<Context> mContext = null;
    public SDKMethod(Context context){
        mContext = new WeakReference<Context>(context);
    }
    // ----------SDK Native 方法-----------------

    /**
     *  读取E2PRom 指定地址开始的，指定长度的部分
     * @param nOffset  [int]读取地址
     * @param ucRead   读取数据缓存
     * @param nLength  读取的长度
     * @return 成功返回 1，失败返回 0
     */
    public native int readE2PRom(int nOffset, byte[] ucRead, int nLength);
    /**
     *  写数据到E2PRom 指定地址开始的，指定长度的部分
     * @param nOffset  [int]写入地址
     * @param ucwrite   写入数据缓存
     * @param nLength  写入的长度
     * @return 成功返回 1，失败返回 0
     */
    public native int writeE2PRom(int nOffset, byte[] ucwrite, int nLength);
    /**
     *  触发外部GPS电源的状态写入KernelNode
     * @param nOnOff  0 ；关闭外部GPS电源，1：打开外部GPS电源
     * @return 成功返回 1，失败返回 0
     */
    public native int NativeSetExtGpsStatus( int nOnOff);
    /**
     *   获取外部GPS电源的状态
     * @return 返回 0 或者 1
     */
    public int getExtGpsStatus(){
        int ret = -1;
        // Returns 0 when the property is unset.
        ret = android.os.SystemProperties.getInt("persist.sys.gps.power.enable", 0);
        return ret;
    }


    /**
     *   触发外部GPS电源的状态写入KernelNode，并发送客户端广播
     * @param ext  0 ；关闭外部GPS电源，1：打开外部GPS电源，2、3：减 2 后只写到节点
     * @return 成功返回 1，ext为0，1时广播通知客户端以及写到节点，ext为2，3写到节点，失败返回 0
     */
    public int setExtGpsStatus( int ext){
        // Only 0 and 1 notify clients, and only after the native write reports 1. The extra is an
        // int.
        if(ext == 1 || ext == 0){
            if(NativeSetExtGpsStatus(ext) == 1){
                Intent intent = new Intent("com.peldeno.sdk.extgps");
                intent.putExtra("enable",ext);
                this.mContext.get().sendBroadcast(intent);
                return 1;
            }
        }else if(ext == 2 || ext == 3){
            // 2 and 3 map to 0 and 1 and write the node without a broadcast. The native result is
            // returned as is.
            return NativeSetExtGpsStatus(ext - 2);
        }
        return 0;
    }

    /**
     *   发送网络开关广播
     * @param onoff  [0/1]0-关闭 1-打开
     * @return 成功返回 1，参数无效返回 0
     */
    public int enableNetwork( int onoff){
        if(onoff == 1 || onoff == 0){
            Intent intent = new Intent("com.peldeno.sdk.network");
            // Unlike the GPS broadcast, this extra is a boolean, so receivers must read it with
            // the matching type.
            intent.putExtra("enable",onoff == 1);
            this.mContext.get().sendBroadcast(intent);
            return 1;
        }
        return 0;
    }


    // ---------Native 导入 动态库---------------
    static {
        // Any load failure is swallowed so the class still loads. The native methods then throw
        // UnsatisfiedLinkError when called.
        try{
            System.loadLibrary("southsdk");
        }catch (Throwable e){

        }

    }
}
