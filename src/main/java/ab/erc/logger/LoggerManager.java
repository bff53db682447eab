package ab.erc.logger;

import java.io.FileNotFoundException;

/**
 * A manager of loggers: configures the logging engine from a config-file, hands out loggers
 * and levels, and keeps a per-thread context that shows in the output.
 */
public interface LoggerManager {
  /**
   * Initial initialization of the logger, once at the start of an application.
   * @param configFile The path of the config-file, on the classpath or the file system.
   * @exception FileNotFoundException if the config file cannot be found, read or parsed.
   * @return True if the logger was initialized, false if it already was.
   */
  boolean init( String configFile ) throws FileNotFoundException;

  /**
   * Re-configures the logging engine from the provided config-file.
   * @param configFile The path of the config-file, on the classpath or the file system.
   * @exception FileNotFoundException if the config file cannot be found, read or parsed.
   */
  void reconfigure( String configFile ) throws FileNotFoundException;

  /**
   * @return true if the last attempt to configure the logger completed successfully.
   */
  boolean lastConfigurationSucceeded();

  /**
   * @param name 	the name of the logger.
   * @return 			A Logger of that name.
   */
  Logger getLogger( String name );

  /**
   * @param clas 	the class whose name the logger takes.
   * @return 			A Logger named after the class.
   */
  Logger getLogger( Class clas );

  /**
   * @param 	id 	the name of a level.
   * @return 		The Level of that name, or null if id names no valid Level.
   */
  Level getLevel( String id );

  /**
   * @param 	id 	the name of a level.
   * @return 		true if id corresponds to a valid Level, otherwise false.
   */
  boolean isValidLevel( String id );

  /**
   * Pushes a new message onto the context of the current thread.
   * @param message 	The string added to the context.
   */
  void pushContext( String message );

  /**
   * Removes the value which was last pushed onto the context of the current thread.
   */
  void popContext();
}
