/*
 * Holds the outcome of a numbered request: an id, a status code, an optional HTTP code and an
 * optional message, and lets it pass between Android components as a Parcelable. Status codes 1 to
 * 8 map to names for logging through describeStatus and toString. The Parcel constructor and
 * writeToParcel must handle the fields in the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Container for request status.
 * 
 *
 */
public class PendingRequest implements Parcelable {

    private int status;
    private int id;
    private int httpCode;
    private String message;

    /**
     * Sets the HTTP code to 0 and leaves the message null.
     */
    public PendingRequest(int id, int status) {
        this.status = status;
        this.id = id;
        this.httpCode = 0;
    }

    public PendingRequest(int id, int status, int httpCode) {
        this.id = id;
        this.status = status;
        this.httpCode = httpCode;
    }

    /**
     * The HTTP code keeps Java's default of 0 here.
     */
    public PendingRequest(int id, int status, String message) {
        this.id = id;
        this.status = status;
        this.message = message;
    }

    public PendingRequest(int id, int status, int httpCode, String message) {
        this.id = id;
        this.status = status;
        this.httpCode = httpCode;
        this.message = message;
    }
    
    /**
     * Reads in exactly the order writeToParcel writes: message, HTTP code, status, id; changing
     * one side without the other swaps the values between fields.
     */
    public PendingRequest(Parcel in) {
    	message = in.readString();
 		httpCode = in.readInt();
 		status = in.readInt();
 		id = in.readInt();
		
	}

    /**
     * @return one of following:
     * <ul>
     * <li>REQUEST_STARTED
     * <li>REQUEST_RESPONSE
     * <li>REQUEST_ALREADY_PENDING
     * <li>REQUEST_DATA_ALREADY_IN_DB
     * <li>DATABASE_ERROR
     * <li>PARSE_ERROR
     * <li>WS_ERROR
     * <li>NO_NETWORK
     * <li>other request status
     * </ul>
     */
    public int getStatus() {
        return status;
    }

    /**
     * @return id of request
     */
    public int getId() {
        return id;
    }

    /**
     * @return http code of response
     */
    public int getHttpCode() {
        return httpCode;
    }

    /**
     * @return short human readable problem description
     */
    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    public String describeStatus() {
        // Codes outside 1 to 8 fall to the default branch and show as ???.
        String message = "???";
        switch (status) {
        case 1:
            message = "REQUEST_STARTED";
            break;
        case 2:
            message = "REQUEST_ALREADY_PENDING";
            break;
        case 3:
            message = "REQUEST_RESPONSE";
            break;
        case 4:
            message = "REQUEST_DATA_ALREADY_IN_DB";
            break;
        case 5:
            message = "DATABASE_ERROR";
            break;
        case 6:
            message = "WS_ERROR";
            break;
        case 7:
            message = "PARSE_ERROR";
            break;
        case 8:
            message = "NO_NETWORK";
            break;

        default:
            break;
        }
        return message;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        // E.g. id 3, HTTP code 200, status 3 and no message give DemandStatus id=3 Http code=200
        // requestStatus=REQUEST_RESPONSE.
        builder.append("DemandStatus id=").append(id);
        builder.append(" Http code=").append(httpCode);
        builder.append(" requestStatus=").append(describeStatus());
        if (message != null) {
            builder.append(" message=").append(message);
        }

        return builder.toString();

    }

    /**
     * Parcelable requires this static CREATOR to rebuild single instances and arrays from a
     * parcel.
     */
    public static final Creator<PendingRequest> CREATOR = new Creator<PendingRequest>() {

        @Override
        public PendingRequest createFromParcel(Parcel source) {
            return new PendingRequest(source);
        }

        @Override
        public PendingRequest[] newArray(int size) {
            return new PendingRequest[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeInt(httpCode);
        dest.writeInt(status);
        dest.writeInt(id);
        
    }

}
