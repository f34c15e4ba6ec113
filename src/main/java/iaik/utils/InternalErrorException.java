package iaik.utils;

/**
 * An error that should never happen.
 */
public class InternalErrorException extends RuntimeException {

  /**
   * Unchecked, so callers need not declare it.
   */
  public InternalErrorException(String message, Throwable cause) {
    super(message, cause);
  }

}
