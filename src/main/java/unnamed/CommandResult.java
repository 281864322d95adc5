/*
 * Parcelable pairing of a PendingRequest with an arbitrary payload, which is how the service's
 * callback hands results back to this client. The request is written as a Parcelable and then the
 * payload through writeValue, so the payload must be a type Parcel.writeValue supports.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class CommandResult implements Parcelable, LoaderResult {
	private static final String	TAG			= CommandResult.class
													.getSimpleName();

	private PendingRequest			result;
	private Object				data;
	/**
	 * Creator the framework uses to rebuild instances from a Parcel; it delegates to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<CommandResult> CREATOR = new Parcelable.Creator(){

									@Override
									public Object createFromParcel(Parcel source) {
										return new CommandResult(source);
									}

									@Override
									public Object[] newArray(int size) {
										return new CommandResult[size];
									}
									
								};
								
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(result, flags);
		dest.writeValue(data);
	}

	/**
	 * Must read the fields in the same order writeToParcel writes them: request first, then
	 * payload.
	 */
	public CommandResult(Parcel from) {
		result = from.readParcelable(PendingRequest.class.getClassLoader());
		data = from.readValue(CommandResult.class.getClassLoader());
	}
	
	public CommandResult(PendingRequest result, Object data) {
		this.result = result;
		this.data = data;
	}

	public PendingRequest getResult() {
		return result;
	}

	public Object getData() {
		return data;
	}
}
