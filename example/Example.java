import ab.erc.logger.Logger;
import ab.erc.logger.LoggerManager;
import ab.erc.logger.log4j.LoggerManagerImpl;

/**
 * A caller of the library: configures it from example/log4j.xml and logs a few lines.
 */
public class Example {
  public static void main( String[] args ) throws Exception
  {
    LoggerManager manager = new LoggerManagerImpl();
    manager.init( "example/log4j.xml" );

    Logger byName = manager.getLogger( "example" );
    Logger byClass = manager.getLogger( Example.class );

    byName.debug( "starting" );
    manager.pushContext( "user1/PlayerPage" );
    try
    {
      byClass.info( "GET" );
      byClass.log( manager.getLevel( "WARN" ), "slow request" );
    }
    finally
    {
      // Popping in finally keeps this thread's context balanced, so the closing line is never
      // tagged with the page, even if logging throws.
      manager.popContext();
    }
    byName.info( "done" );
  }
}
