/*
 * Matches whole names only: cpu0 and cpu12 pass, while cpu, cpufreq and cpuidle are rejected.
 */
package com.hpplay.device;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the cpu0, cpu1 ... entries of the kernel's CPU directory.
 */
public class CpuDirFilter implements FileFilter {
    private static final Pattern CPU = Pattern.compile("cpu[0-9]+");

    @Override
    public boolean accept(File file) {
        return CPU.matcher(file.getName()).matches();
    }
}
