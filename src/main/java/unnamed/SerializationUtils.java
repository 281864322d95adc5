/*
 * Converts objects to and from Java-serialized byte arrays, logging failures only when error
 * logging is on.
 */
package unnamed;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializationUtils {
	private static final String TAG = SerializationUtils.class.getSimpleName();

	/**
	 * Returns null if the bytes cannot be read as a stream or the serialized class is not
	 * available.
	 */
	public static Object fromBytes(byte[] data) {
		Object result = null;
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		try {
			ObjectInputStream os = new ObjectInputStream(in);
			result = os.readObject();
		} catch (IOException e) {
			if(DebugFlags.errors) {
				StringBuilder b = new StringBuilder();
				b.append("fromBytes IOException message=").append(e.getMessage());
				Log.e(TAG, b.toString());
				e.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			if(DebugFlags.errors) {
				StringBuilder b = new StringBuilder();
				b.append("fromBytes ClassNotFoundException message=").append(e.getMessage());
				Log.e(TAG, b.toString());
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * The object and everything it references must be Serializable, or writeObject throws an
	 * IOException. The method never returns null, even when writing fails.
	 */
	public static byte[] toBytes(Object object) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ObjectOutputStream os = new ObjectOutputStream(out);
			os.writeObject(object);
		} catch (IOException e) {
			if(DebugFlags.errors) {
				StringBuilder b = new StringBuilder();
				b.append("toBytes IOException message=").append(e.getMessage());
				Log.e(TAG, b.toString());
				e.printStackTrace();
			}
		}
		return out.toByteArray();
	}

}
