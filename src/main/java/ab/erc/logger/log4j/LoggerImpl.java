/*
 * Forwards messages to a log4j logger fetched once, by name or class, in the constructor; each
 * method calls the matching log4j method.
 */
package ab.erc.logger.log4j;

import ab.erc.logger.Level;
import ab.erc.logger.Logger;

/**
 * Log4j based implementation of a Logger: hands each message to a log4j logger.
 */
public class LoggerImpl implements Logger {
  private final org.apache.log4j.Logger logger;

  public LoggerImpl( String name )
  {
    logger = org.apache.log4j.Logger.getLogger( name );
  }

  public LoggerImpl( Class clas )
  {
    logger = org.apache.log4j.Logger.getLogger( clas );
  }

  public void debug( Object message )
  {
    logger.debug( message );
  }

  public void info( Object message )
  {
    logger.info( message );
  }

  public void log( Level level, Object message )
  {
    // The cast means level must be a LevelImpl, such as getLevel() returns.
    logger.log( ((LevelImpl) level).getLog4jLevel(), message );
  }
}
