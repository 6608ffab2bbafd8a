package com.garnovex.connectserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the serial device nodes: the drivers of type "serial" in /proc/tty/drivers give the /dev
 * path prefixes (e.g. /dev/ttyS), and every /dev node starting with one is returned.
 */
public class SerialPortFinder {

	private static final String DRIVERS_FILE = "/proc/tty/drivers";

	private List<String> getSerialDriverRoots() {
		List<String> roots = new ArrayList<String>();
		try (BufferedReader reader = new BufferedReader(new FileReader(DRIVERS_FILE))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// name  /dev/root  major  minor-range  type
				String[] w = line.trim().split(" +");
				if (w.length >= 5 && w[w.length - 1].equals("serial"))
					roots.add(w[w.length - 4]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return roots;
	}

	public String[] getAllDevicesPath() {
		List<String> devices = new ArrayList<String>();
		File[] files = new File("/dev").listFiles();
		if (files != null) {
			for (String root : getSerialDriverRoots()) {
				for (File file : files) {
					if (file.getAbsolutePath().startsWith(root))
						devices.add(file.getAbsolutePath());
				}
			}
		}
		return devices.toArray(new String[devices.size()]);
	}
}
