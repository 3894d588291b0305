package se.elnolia.cello.viewfilecreator.log;

import java.util.logging.Level;

/**
 * Logs each message under the name of the class that logs it, through java.util.logging.
 */
public class Logger {

  public static void trace(final Class<?> cls, final String message) {
    log(cls, Level.FINE, message);
  }

  public static void info(final Class<?> cls, final String message) {
    log(cls, Level.INFO, message);
  }

  private static void log(final Class<?> cls, final Level level, final String message) {
    java.util.logging.Logger.getLogger(cls.getName()).logp(level, cls.getName(), null, message);
  }
}
