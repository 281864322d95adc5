/*
 * Static switches that shown code checks before writing debug logs (verbose) or error logs
 * (errors).
 */
package unnamed;

public class DebugFlags {
	public static boolean verbose = false;
	public static boolean errors = false;
	public static boolean trace = false;

}
