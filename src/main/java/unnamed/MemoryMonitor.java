/*
 * Estimates how much more heap the process can use, caching the latest reading in a static field.
 */
package unnamed;

/**
 * Mémoire libre du tas, relevée à la demande.
 */
public class MemoryMonitor {

    private static long freeMemory = computeFreeMemory();

    private static long computeFreeMemory() {
        Runtime runtime = Runtime.getRuntime();
        // Maximum minus used. For example, max 64 MB, total 40 MB and free 10 MB give 64 − 30 = 34
        // MB.
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }

    public static void update() {
        freeMemory = computeFreeMemory();
    }

    public static long getFreeMemory() {
        update();
        return freeMemory;
    }

    public static String getMemoryInfo() {
        // Shows the cached value without refreshing it first.
        return "free " + freeMemory + " max " + Runtime.getRuntime().maxMemory();
    }
}
