/*
 * Wraps a ParcelableCreator as Android's Parcelable.ClassLoaderCreator, forwarding every call to
 * it unchanged.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>Adaptateur pour parcelable
 * 
 *
 * @param <T>
 */
class ParcelCreatorAdapter<T> implements Parcelable.ClassLoaderCreator<T> {
	
    private final ParcelableCreator<T> reader;

    public ParcelCreatorAdapter(ParcelableCreator<T> reader) {
        this.reader = reader;
    }

    @Override
    public T createFromParcel(Parcel source) {
        // Without a loader argument, null is passed on as the class loader.
        return reader.createFromParcel(source, null);
    }

    @Override
    public T createFromParcel(Parcel source, ClassLoader loader) {
        return reader.createFromParcel(source, loader);
    }

    @Override
    public T[] newArray(int size) {
        return reader.newArray(size);
    }
}
