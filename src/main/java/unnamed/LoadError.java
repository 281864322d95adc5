/*
 * Lists the reasons a bitmap load can fail, as passed to the listener.
 */
package unnamed;

public enum LoadError {
	WRONG_URL, NOT_ENOUGH_MEMORY, COULDNT_BE_DECODE
}
