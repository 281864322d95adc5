/*
 * Generic boolean test on one value of type T.
 */
package unnamed;

public interface Predicate<T> {
	public boolean test(T object);
}
