/*
 * Drives GPIO pins by writing short text commands to one kernel GPIO control node. The node is
 * opened once in a constructor and stays open until DeviceClose, so every method shares that one
 * writer and must be called before it is closed. Power-on methods mostly set mode 0, set the
 * direction to output, drive the pin high and enable the pull. Power-off methods mostly drive the
 * pin low and then set it back to input. Two command syntaxes appear: plain verbs such as "out 18
 * 0" and dash-prefixed verbs such as "-dout 88 0" or "-wdout88 0". Composite methods power several
 * pins in a fixed order with 200 ms pauses between steps.
 */
package com.garnovex.manager;

import android.os.SystemClock;

import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.register.RegisterManage;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class DeviceControl {

	/** GPIO控制文件的写入句柄 */
	private final BufferedWriter CtrlFile;

	/**
	 * 初始化GPIO文件节点
	 *
	 * @param path
	 * @throws IOException
	 */
	public DeviceControl(String path) throws IOException {
		File DeviceName = new File(path);
		// An IOException here, for example when the node does not exist, propagates and no
		// instance is created.
		CtrlFile = new BufferedWriter(new FileWriter(DeviceName, false));
	}

	/**
	 * 初始化GPIO文件节点并将其设为默认
	 *
	 * @throws IOException
	 */
	public DeviceControl() throws IOException {

		File devicefile = new File("sys/devices/platform/pinctrl/mt_gpio");
		// The misc-device node is used when neither isAndroid11 nor isRobot is true, or whenever
		// isSuperRobot is true. Example: isAndroid11 false, isRobot true and isSuperRobot false
		// make both sides false, so the pinctrl path is kept.
		if((!ControlDataSourceGlobalUtil.isAndroid11()&&!ControlDataSourceGlobalUtil.isRobot())||ControlDataSourceGlobalUtil.isSuperRobot())
		{
			devicefile = new File("/sys/class/misc/mtgpio/pin");
		}

		CtrlFile = new BufferedWriter(new FileWriter(devicefile, false));
	}

	/**
	 * 关闭文件句柄，在程序终止时调用一次即可
	 *
	 * @throws IOException
	 */
	public void DeviceClose() throws IOException {
		// After this call, any later write on the same instance throws IOException.
		CtrlFile.close();
	}

	public void PowerOffAngle() throws IOException {
		CtrlFile.write( "out " + 18 + " 0");		// 关机，引脚置地
		// BufferedWriter holds text until flushed, so flushing after each write sends each command
		// on its own instead of joining it with the next one.
		CtrlFile.flush();
		CtrlFile.write( "dir " + 18 + " 0");		// 设为输入，不拉高
		CtrlFile.flush();
	}

	/**
	 * Acts only on robot builds and does nothing otherwise. Pin 18 is driven low first, then the
	 * calling thread blocks 200 ms before powerOffAtr runs.
	 */
	public void PowerOffDevice() throws IOException {
		if (ControlDataSourceGlobalUtil.isRobot())
		{
			PowerOffAngle();
			SystemClock.sleep(200);
			powerOffAtr();//断开ATR
		}

	}

	public void powerOffAtr()
	{
	}

	public void powerOnAtr()
	{
		// Uses a settings command sent through SettingManager instead of this GPIO node.
		SettingManager.GetInstance(null).SendCommd(null,"atrUpPower");
	}

	public void PowerOffGPS() throws IOException {
		// The command syntax depends on the machine ID prefix. "ST90" IDs use the spaced dash
		// form. Other IDs use the "-w" form, where pin and verb are joined, for example "-wdout" +
		// "88" + " 0" gives "-wdout88 0". This other branch only drives the pin low and does not
		// change the direction.
		if (RegisterManage.GetInstance(null).getMachineID().startsWith("ST90")) {
			CtrlFile.write( "-dout " + 88 + " 0");		// 关机，引脚置地
			CtrlFile.flush();
			CtrlFile.write( "-dir " + 88 + " 0");		// 设为输入，不拉高
			CtrlFile.flush();
		} else {
			CtrlFile.write( "-wdout" +  "88"+ " 0");	//关机，引脚置地
			CtrlFile.flush();
		}
	}

	public void PowerOnGPS() throws IOException {
		// The branch rule is the same as in PowerOffGPS. The "ST90" path also sends psel and
		// pull-enable commands, while the "-w" path stops after driving the pin high.
		if (RegisterManage.GetInstance(null).getMachineID().startsWith("ST90")) {
			CtrlFile.write( "-mode " + 88 + " 0");		// 设置GPIO模式为0
			CtrlFile.flush();
			CtrlFile.write( "-dir " + 88 + " 1");		// 设为输出
			CtrlFile.flush();
			CtrlFile.write( "-dout " + 88 + " 1");		// 高电平
			CtrlFile.flush();
			CtrlFile.write( "-psel " + 88 + " 1");
			CtrlFile.flush();
			CtrlFile.write( "-pen " + 88 + " 1");		// 上拉
			CtrlFile.flush();
		} else {
			CtrlFile.write( "-wmode" + "88"+ " 0");		// 设置GPIO模式为0
			CtrlFile.flush();
			CtrlFile.write( "-wdir" +  "88"+ " 1");		// 设为输出
			CtrlFile.flush();
			CtrlFile.write( "-wdout" +  "88"+ " 1");	// 高电平
			CtrlFile.flush();
		}
	}

	public void powerOnAngleAndroid6() throws IOException {
		// Always uses the "-w" syntax for pin 131 with no machine-ID check, so each command reads
		// like "-wmode131 0".
		CtrlFile.write( "-wmode" + "131" + " 0");		// 设置GPIO模式为0
		CtrlFile.flush();
		CtrlFile.write( "-wdir" + "131" + " 1");		// 设为输出
		CtrlFile.flush();
		CtrlFile.write( "-wdout" + "131" + " 1");	// 高电平
		CtrlFile.flush();
		CtrlFile.write( "-wpsel" + "131" + " 1");
		CtrlFile.flush();
		CtrlFile.write( "-wpen" + "131" + " 1");	// 上拉
		CtrlFile.flush();
	}

	public void powerOffAngleAndroid6() throws IOException {
		CtrlFile.write( "-wdout" +  "131"+ " 0");	//关机，引脚置地
		CtrlFile.flush();
		CtrlFile.write( "-wdir" +  "131"+ " 0");	// 设为输入，不拉高
		CtrlFile.flush();
	}

	public void PowerOnAngle() throws IOException {
		CtrlFile.write( "mode " + 18 + " 0");		// 设置GPIO模式为0
		CtrlFile.flush();
		CtrlFile.write( "dir " + 18 + " 1");		// 设为输出
		CtrlFile.flush();
		CtrlFile.write( "out " + 18 + " 1");		// 高电平
		CtrlFile.flush();
		CtrlFile.write( "psel " + 18 + " 1");
		CtrlFile.flush();
		CtrlFile.write( "pullen " + 18 + " 1");	// 上拉
		CtrlFile.flush();
	}

	public void powerOn6() throws IOException {
		CtrlFile.write( "mode " + 6 + " 0");		// 设置GPIO模式为0
		CtrlFile.flush();
		CtrlFile.write( "dir " + 6 + " 1");		// 设为输出
		CtrlFile.flush();
		CtrlFile.write( "out " + 6 + " 1");		// 高电平
		CtrlFile.flush();
		CtrlFile.write( "pullen " + 6 + " 1");	// 上拉
		CtrlFile.flush();
	}

	public void powerOff6() throws IOException {
		CtrlFile.write( "out " + 6 + " 0");		// 关机，引脚置地
		CtrlFile.flush();
		CtrlFile.write( "dir " + 6 + " 0");		// 设为输入，不拉高
		CtrlFile.flush();
	}

	public void powerOn20() throws IOException {
		CtrlFile.write( "mode " + 20 + " 0");		// 设置GPIO模式为0
		CtrlFile.flush();
		CtrlFile.write( "dir " + 20 + " 1");		// 设为输出
		CtrlFile.flush();
		CtrlFile.write( "out " + 20 + " 1");		// 高电平
		CtrlFile.flush();
		CtrlFile.write( "pullen " + 20 + " 1");	// 上拉
		CtrlFile.flush();
	}

	public void powerOff20() throws IOException {
		CtrlFile.write( "out " + 20 + " 0");		// 关机，引脚置地
		CtrlFile.flush();
		CtrlFile.write( "dir " + 20 + " 0");		// 设为输入，不拉高
		CtrlFile.flush();
	}

	public void powerOn55() throws IOException {
		CtrlFile.write( "mode " + 55 + " 0");		// 设置GPIO模式为0
		CtrlFile.flush();
		CtrlFile.write( "dir " + 55 + " 1");		// 设为输出
		CtrlFile.flush();
		CtrlFile.write( "out " + 55 + " 1");		// 高电平
		CtrlFile.flush();
		CtrlFile.write( "pullen " + 55 + " 1");	// 上拉
		CtrlFile.flush();
	}

	public void powerOff55() throws IOException {
		CtrlFile.write( "out " + 55 + " 0");		// 关机，引脚置地
		CtrlFile.flush();
		CtrlFile.write( "dir " + 55 + " 0");		// 设为输入，不拉高
		CtrlFile.flush();
	}

	public void powerOn100() throws IOException {
		// This pin gets no mode or direction commands. It is driven with "out", then an "in"
		// command with the same value.
		CtrlFile.write( "out " + 100 + " 1");		// 高电平
		CtrlFile.flush();
		CtrlFile.write( "in " + 100 + " 1");
		CtrlFile.flush();
	}

	public void powerOff100() throws IOException {
		CtrlFile.write( "out " + 100 + " 0");		// 关机，引脚置地
		CtrlFile.flush();
		CtrlFile.write( "in " + 100 + " 0");
		CtrlFile.flush();
	}

	public void powerOn109() throws IOException {
		CtrlFile.write( "out " + 109 + " 1");		// 高电平
		CtrlFile.flush();
		CtrlFile.write( "in " + 109 + " 1");
		CtrlFile.flush();
	}

	public void powerOff109() throws IOException {
		CtrlFile.write( "out " + 109 + " 0");		// 关机，引脚置地
		CtrlFile.flush();
		CtrlFile.write( "in " + 109 + " 0");
		CtrlFile.flush();
	}

	public void powerOnAngle5() throws IOException {
		// Pin 100 is handled before pin 109 with no pause between them. If the first call throws,
		// pin 109 is left unchanged.
		powerOn100();
		powerOn109();
	}

	public void powerOffAngle5() throws IOException {
		powerOff100();
		powerOff109();
	}

	public void powerOn177() throws IOException {
		CtrlFile.write( "out " + 177 + " 1");		// 高电平
		CtrlFile.flush();
		CtrlFile.write( "in " + 177 + " 1");
		CtrlFile.flush();
	}

	public void powerOff177() throws IOException {
		CtrlFile.write( "out " + 177 + " 0");		// 关机，引脚置地
		CtrlFile.flush();
		CtrlFile.write( "in " + 177 + " 0");
		CtrlFile.flush();
	}

	public void powerOn156() throws IOException {
		CtrlFile.write( "mode " + 156 + " 0");		// 设置GPIO模式为0
		CtrlFile.flush();
		CtrlFile.write( "dir " + 156 + " 1");		// 设为输出
		CtrlFile.flush();
		CtrlFile.write( "out " + 156 + " 1");		// 高电平
		CtrlFile.flush();
		CtrlFile.write( "pullen " + 156 + " 1");	// 上拉
		CtrlFile.flush();
	}
	public void powerOff156() throws IOException {
		CtrlFile.write( "out " + 156 + " 0");		// 关机，引脚置地
		CtrlFile.flush();
		CtrlFile.write( "dir " + 156 + " 0");		// 设为输入，不拉高
		CtrlFile.flush();
	}

	public void powerOn157() throws IOException {
		CtrlFile.write( "mode " + 157 + " 0");		// 设置GPIO模式为0
		CtrlFile.flush();
		CtrlFile.write( "dir " + 157 + " 1");		// 设为输出
		CtrlFile.flush();
		CtrlFile.write( "out " + 157 + " 1");		// 高电平
		CtrlFile.flush();
		CtrlFile.write( "pullen " + 157 + " 1");	// 上拉
		CtrlFile.flush();
	}
	public void powerOff157() throws IOException {
		CtrlFile.write( "out " + 157 + " 0");		// 关机，引脚置地
		CtrlFile.flush();
		CtrlFile.write( "dir " + 157 + " 0");		// 设为输入，不拉高
		CtrlFile.flush();
	}


	public void powerOn136() throws IOException {
		CtrlFile.write( "mode " + 136 + " 0");		// 设置GPIO模式为0
		CtrlFile.flush();
		CtrlFile.write( "dir " + 136 + " 1");		// 设为输出
		CtrlFile.flush();
		CtrlFile.write( "out " + 136 + " 1");		// 高电平
		CtrlFile.flush();
		CtrlFile.write( "pullen " + 136 + " 1");	// 上拉
		CtrlFile.flush();
	}
	public void powerOff136() throws IOException {
		CtrlFile.write( "out " + 136 + " 0");		// 关机，引脚置地
		CtrlFile.flush();
		CtrlFile.write( "dir " + 136 + " 0");		// 设为输入，不拉高
		CtrlFile.flush();
	}

	public void powerOn72() throws IOException {
		CtrlFile.write( "mode " + 72 + " 0");		// 设置GPIO模式为0
		CtrlFile.flush();
		CtrlFile.write( "dir " + 72 + " 1");		// 设为输出
		CtrlFile.flush();
		CtrlFile.write( "out " + 72 + " 1");		// 高电平
		CtrlFile.flush();
		CtrlFile.write( "pullen " + 72 + " 1");	// 上拉
		CtrlFile.flush();
	}

	public void powerOff72() throws IOException {
		// The order here is different from the other power-off methods: the direction goes to
		// input first, then the output goes low, and the pull enable is switched off as well.
		CtrlFile.write( "dir " + 72 + " 0");		// 设为输入，不拉高
		CtrlFile.flush();
		CtrlFile.write( "out " + 72 + " 0");		// 关机，引脚置地
		CtrlFile.flush();
		CtrlFile.write( "pullen " + 72 + " 0");	// 关闭上拉
		CtrlFile.flush();
	}

	// 依次上电 55、157、156，每步间隔200ms
	public void powerOnZigbeeRobot5_5() throws IOException {
		// SystemClock.sleep blocks the calling thread and ignores interrupts, so this method holds
		// its caller for at least 400 ms. If a step throws, the pins after it are not powered.
		powerOn55();
		SystemClock.sleep(200);
		powerOn157();
		SystemClock.sleep(200);
		powerOn156();
	}

	// 依次下电 55、157、156，每步间隔200ms
	public void powerOffZigbeeRobot5_5() throws IOException {
		// Uses the same 400 ms blocking pattern as power-on. An exception in one step leaves the
		// pins after it still powered.
		powerOff55();
		SystemClock.sleep(200);
		powerOff157();
		SystemClock.sleep(200);
		powerOff156();
	}


}
