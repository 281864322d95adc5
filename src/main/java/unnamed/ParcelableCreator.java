/*
 * Builds T from a Parcel with a class loader, and T arrays.
 */
package unnamed;

import android.os.Parcel;

public interface ParcelableCreator<T> {
    T createFromParcel(Parcel source, ClassLoader loader);

    T[] newArray(int size);
}
