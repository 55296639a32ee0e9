/*
 * Reports how many processors the Java runtime says are available.
 */
package app.device;

/**
 *
 * cpu相关的工具类
 *
 */
public abstract class CpuUtils {
    public static int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
