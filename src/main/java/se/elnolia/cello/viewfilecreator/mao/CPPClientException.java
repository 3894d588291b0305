package se.elnolia.cello.viewfilecreator.mao;

/**
 * Thrown when the CPPClientConfig file could not be created; the cause tells why.
 */
public class CPPClientException extends Exception {

  public CPPClientException(final Throwable cause) {
    super(cause);
  }
}
