/*
 * Two checks of whether the device CPU suits the native code. Each reads the primary ABI from a
 * Build wrapper and CPU_ABI2 by reflection, then falls back to scanning /proc/cpuinfo when neither
 * ABI matches. isArmeabiV7a looks only for armeabi-v7a, while isCPUSupport accepts either ABI in
 * supportAbi or any cpuinfo line containing an entry of supportArchitecture.
 */
package com.alibaba.security.rp.verifysdk.util;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;

public class DeviceUtil
{
    /**
     * ABI names are matched exactly, and architecture names are matched as substrings of
     * lower-cased cpuinfo lines.
     */
    private static final String[] supportAbi = { "armeabi-v7a", "arm64-v8a",};
    private static final String[] supportArchitecture = { "armv7", "aarch64",};

    public static boolean isArmeabiV7a()
    {
        String cpuName = Build.getCPU_ABI();
        String cpuABI2 = "none";
        if (android.os.Build.VERSION.SDK_INT >= 8)
        {
            // A failed reflective read returns false at once and skips the cpuinfo fallback.
            try
            {
                Field field = android.os.Build.class.getDeclaredField("CPU_ABI2");
                cpuABI2 = (String)field.get(null);
            }
            catch (Exception ex)
            {
                return false;
            }
        }

        // The primary ABI is compared ignoring case, while CPU_ABI2 is compared case-sensitively.
        if (!"armeabi-v7a".equalsIgnoreCase(cpuName.toLowerCase()) && !"armeabi-v7a".equals(cpuABI2))
        {
            try
            {
                FileReader fileReader = new FileReader("/proc/cpuinfo");
                BufferedReader br = new BufferedReader(fileReader);
                String line = null;

                while ((line = br.readLine()) != null)
                {
                    // Only a line that is exactly "armv7", ignoring case, counts; a longer line
                    // that merely contains it does not.
                    if (line.toLowerCase().equalsIgnoreCase("armv7"))
                    {
                        return true;
                    }
                }

                fileReader.close();
                return false;
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }

            // A read failure also yields false.
            return false;
        }
        else
        {
            return true;
        }
    }

    public static boolean isCPUSupport()
    {
        String cpuName = Build.getCPU_ABI();
        String cpuABI2 = "none";
        if (android.os.Build.VERSION.SDK_INT >= 8)
        {
            try
            {
                Field field = android.os.Build.class.getDeclaredField("CPU_ABI2");
                cpuABI2 = (String)field.get(null);
            }
            catch (Exception ex)
            {
                return false;
            }
        }

        // The primary ABI is lower-cased before lookup, but CPU_ABI2 is looked up as it is.
        if (!Arrays.asList(supportAbi).contains(cpuName.toLowerCase()) && !Arrays.asList(supportAbi).contains(cpuABI2))
        {
            try
            {
                FileReader fileReader = new FileReader("/proc/cpuinfo");
                BufferedReader br = new BufferedReader(fileReader);
                String line = null;

                while ((line = br.readLine()) != null)
                {
                    String[] architectures = supportArchitecture;
                    int count = architectures.length;

                    for (int index = 0; index < count; ++index)
                    {
                        String type = architectures[index];
                        // Substring match: a line "Processor : AArch64 Processor" lower-cases to
                        // one containing "aarch64", so the method returns true.
                        if (line.toLowerCase().contains(type))
                        {
                            return true;
                        }
                    }
                }

                fileReader.close();
                return false;
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }

            return false;
        }
        else
        {
            return true;
        }
    }
}
