package com.eldatra.common.system;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.misc.Fetch;

/**
 * The CPU monitoring utility.
 * <p>
 * This class is implemented using platform-specific native code.
 */
public class OsdCpuMon
{
    /**
     * Only WIN32 has a library name, so any other platform fails at class load.
     */
    private static String          CPUMON_LIBNAME_WIN32 = "cpumon_win32";

    /**
     * Guarded by the synchronized loader.
     */
    private static boolean         s_libraryLoaded = false;

    /**
     * Loading happens once per class initialization; if it throws, the class fails to initialize
     * and every later use of OsdCpuMon fails too.
     */
    static
    {
        // The current platform is fixed to WIN32 rather than detected at runtime, so every branch
        // testing it takes the WIN32 path.
        loadNativeLibrary();
    }

    /**
     * This method returns the CPU usage percentage of all running processes.
     * <p>
     * This is the approximate CPU usage of the entire system.
     * 
     * @return the CPU usage of the entire system
     */
    public static int getSystemCpuUsagePct()
    {
        return nativeGetSystemCpuUsagePct();
    }

    /**
     * This method returns the CPU usage percentage for this JVM.
     * 
     * @return the CPU usage of this JVM
     */
    public static int getThisProcessCpuUsagePct()
    {
        int procCount = Runtime.getRuntime().availableProcessors();

        // The count is floored at 1 so the division below can never be by zero.
        if (procCount < 1)
        {
            procCount = 1;
        }

        // The native value is divided by the processor count, so it appears to cover all cores
        // together; with 4 processors a native 200 becomes 50. Integer division truncates toward
        // zero.
        return (nativeGetThisProcessCpuUsagePct() / procCount);
    }

    private static synchronized void loadNativeLibrary() throws FetchRuntimeException
    {
        if (!s_libraryLoaded)
        {
            String cpuMonLibName = null;

            if (Platform.CURRENT_PLATFORM == Platform.WIN32)
            {
                cpuMonLibName = CPUMON_LIBNAME_WIN32;
            }
            else
            {
                throw new FetchRuntimeException("CPU monitoring platform unknown.");
            }

            // The else branch above always throws, so this check only matters if a platform branch
            // ever leaves the name null.
            if (cpuMonLibName == null)
            {
                throw new FetchRuntimeException("No native library specified for this platform; unable to load library needed by com.eldatra.common.system.CpuMon");
            }

            try
            {
                Fetch.loadLibrary(cpuMonLibName);
                // The flag is set only after a successful load, so a failed attempt leaves it
                // false.
                s_libraryLoaded = true;
            }
            catch (Exception ex)
            {
                throw new FetchRuntimeException("Unable to load native library [" + cpuMonLibName + "] for CPU monitoring.", ex);
            }
        }
    }

    private static native int nativeGetSystemCpuUsagePct();

    private static native int nativeGetThisProcessCpuUsagePct();
}
