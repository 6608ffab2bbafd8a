/*
 * Static helpers that derive device identifiers. getIMEI tries TelephonyManager, validated by
 * checkimei, then the CTelephoneInfo SIM1 IMEI, then the SIM2 MEID. getAndroidHighVersionMac tries
 * the wlan0 NetworkInterface, then the eth0 sysfs file, then a shell read of the wlan0 address,
 * and strips the colons.
 */
package com.garnovex.register;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class IMEIManager {

	/**
	 * Accepts lengths 11 to 19 whose characters are not all the same, so "000000000000000" is
	 * rejected. Length is checked on the untrimmed string and sameness on the trimmed one.
	 */
	private static Boolean checkimei(String imei) {
		Boolean result = true;
		int length = imei.length();
		if (length <= 10 || length >= 20) {
			result = false;
		} else if (checkimeisame(imei.trim())) {
			result = false;
		}
		return result;
	}

	/**
	 * An empty string counts as all the same, because no mismatch is found.
	 */
	private static Boolean checkimeisame(String imei) {
		Boolean result = true;
		char firstchar = '0';
		if (imei.length() > 0)
			firstchar = imei.charAt(0);
		for (int j = 0; j < imei.length(); j++) {
			if (firstchar != imei.charAt(j)) {
				result = false;
				break;
			}
		}
		return result;
	}

	public static String getAndroidHighVersionMac() {
		String mac = getAndroidVersion7MAC();
		if (TextUtils.isEmpty(mac)) {
			String str = "";
			try {
				// Keeps the first 17 characters ("AA:BB:CC:DD:EE:FF"), dropping the trailing
				// newline; shorter content throws and leads to the shell fallback.
				mac = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
			} catch (Exception e) {
				e.printStackTrace();
				// eth0 unreadable: fall back to reading the wlan0 address via a shell command
				try {
					Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
					InputStreamReader ir = new InputStreamReader(pp.getInputStream());
					LineNumberReader input = new LineNumberReader(ir);
					while (str != null) {
						str = input.readLine();
						if (str != null) {
							mac = str.trim();
							break;
						}
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

		}

		String machineID = "";
		if (!TextUtils.isEmpty(mac)) {
			machineID = mac;
			// "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
			machineID = machineID.replaceAll(":", "");
		}
		return machineID;
	}

	/**
	 * Formats the wlan0 hardware bytes as uppercase hex joined by ':'. A null address or any
	 * exception yields "".
	 */
	private static String getAndroidVersion7MAC() {
		String strMac = "";
		try {
			List<NetworkInterface> all = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (nif.getName().equalsIgnoreCase("wlan0")) {
					byte[] macBytes = nif.getHardwareAddress();
					if (macBytes == null) {
						return "";
					}
					StringBuilder res1 = new StringBuilder();
					for (byte b : macBytes) {
						res1.append(String.format("%02X:", b));
					}
					if (res1.length() > 0) {
						res1.deleteCharAt(res1.length() - 1);
					}

					strMac = res1.toString();
					break;
				}

			}

		} catch (Exception e) {

		}
		return strMac;
	}

	public static String getIMEI(Context context) {

		String imei = "";
		try {
			TelephonyManager telephonemanage = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception here, such as a null device ID or a refused permission, leaves imei
			// empty and falls through.
			if( checkimei(telephonemanage.getDeviceId().trim())){
				imei = telephonemanage.getDeviceId().trim();
			}
		} catch (Exception e) {
		}

		// Only an ID of at least 15 characters is returned directly.
		if(!TextUtils.isEmpty(imei) && imei.length() > 14) {
			return imei;
		}

		CTelephoneInfo.getInstance(context).setCTelephoneInfo();
		imei = CTelephoneInfo.getInstance(context).getImeiSIM1();
		// A SIM1 value shorter than 15 is replaced by the SIM2 MEID, which is returned even if
		// empty.
		if (TextUtils.isEmpty(imei) || imei.length() < 15) {
			imei = CTelephoneInfo.getInstance(context).getMeidSIMSIM2();
		}
		return imei;

	}

	private static String loadFileAsString(String fileName) throws java.io.IOException {
		FileReader reader = new FileReader(fileName);
		String text = loadReaderAsString(reader);
		reader.close();
		return text;
	}

	/**
	 * Reads 4096-character chunks until read returns -1.
	 */
	private static String loadReaderAsString(Reader reader) throws java.io.IOException {
		StringBuilder fileData = new StringBuilder();
		char[] buf = new char[4096];
		int numRead = 0;
		while ((numRead = reader.read(buf)) >= 0) {
			String readData = String.valueOf(buf, 0, numRead);
			fileData.append(readData);
		}
		return fileData.toString();
	}

}
