package ab.erc.logger.log4j;

import ab.erc.logger.Level;

/**
 * Log4j based implementation of a Level, wrapping a log4j level.
 */
public class LevelImpl implements Level {
  private final org.apache.log4j.Level level;

  private LevelImpl( org.apache.log4j.Level level )
  {
    this.level = level;
  }

  /**
   * Returns the Level that log4j knows by the passed in String, in any case.
   * @param 	id 	the name of a level.
   *
   * @return 		The Level, or null if id (or null) names no log4j level.
   */
  public static Level getLevel( String id )
  {
    // A null default makes an unknown, empty or null name return null, rather than log4j's usual
    // fallback of DEBUG.
    org.apache.log4j.Level level = org.apache.log4j.Level.toLevel( id, null );
    // Each call builds a new wrapper and equals is not overridden, so compare Levels by name, not
    // identity.
    return level == null ? null : new LevelImpl( level );
  }

  /**
   * @param 	id 	the name of a level.
   *
   * @return 		true if id corresponds to a valid Level, otherwise false.
   */
  public static boolean isValidLevel( String id )
  {
    return getLevel( id ) != null;
  }

  org.apache.log4j.Level getLog4jLevel()
  {
    return level;
  }

  public String toString()
  {
    return level.toString();
  }
}
