package util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU and memory facts read from /proc and /sys.
 */
public final class CpuInfoHelper {

    private CpuInfoHelper() {
    }

    /** The "Hardware" (ARM) or "model name" line of /proc/cpuinfo, else Build.HARDWARE. */
    public static String getCpuName() {
        String hardware = null;
        String modelName = null;
        // Only the first "Hardware" and first "model name" lines count. Where each core lists a
        // model name, the first core's wins.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                if (hardware == null && key.equals("Hardware")) {
                    hardware = line.substring(colon + 1).trim();
                } else if (modelName == null && key.equals("model name")) {
                    modelName = line.substring(colon + 1).trim();
                }
            }
        } catch (IOException ignored) {
            // Unreadable: fall back to the build's hardware name.
        }
        // "Hardware" wins over "model name" when both are present.
        if (hardware != null) {
            return hardware;
        }
        return modelName != null ? modelName : Build.HARDWARE;
    }

    /** The highest frequency of cpu0 in kHz, 0 when unknown. */
    public static long getCpuFrequency() {
        // The value is in kHz, e.g. "2016000" is 2.016 GHz.
        String value = readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        try {
            // A missing file or non-numeric content gives 0.
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The total memory line of /proc/meminfo, e.g. "3844788 kB"; null when unreadable. */
    public static String getRam() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // e.g. "MemTotal:       3844788 kB" gives "3844788 kB", with the unit kept in
                    // the string.
                    return line.substring("MemTotal:".length()).trim();
                }
            }
        } catch (IOException ignored) {
            // Unreadable: no value.
        }
        return null;
    }

    private static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        } catch (IOException e) {
            return null;
        }
    }
}
