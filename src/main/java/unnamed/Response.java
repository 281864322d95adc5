package unnamed;

/**
 * Parse server response and handle possible error
 */
public interface Response
{
 /**
  * Implementations here report an error exactly when getError is non-null.
  */
 public boolean hasError();

 public ServerError getError();

 public java.lang.String getErrorMessage();
}
