package ab.erc.logger;

/**
 * A named logger, as handed out by a LoggerManager.
 */
public interface Logger {
  /**
   * Logs a message at the DEBUG level.
   * @param message 	the message to log.
   */
  void debug( Object message );

  /**
   * Logs a message at the INFO level.
   * @param message 	the message to log.
   */
  void info( Object message );

  /**
   * Logs a message at the given level.
   * @param level 	a Level from LoggerManager.getLevel().
   * @param message 	the message to log.
   */
  void log( Level level, Object message );
}
