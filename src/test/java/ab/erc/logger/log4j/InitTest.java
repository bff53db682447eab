package ab.erc.logger.log4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import ab.erc.logger.LoggerManager;

import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * The only test that calls init(). Surefire starts a new JVM for each test class (reuseForks is
 * false in pom.xml), so no configuration has succeeded before it.
 */
public class InitTest {
  @Test
  public void initConfiguresOnlyOnce() throws Exception
  {
    LoggerManager manager = new LoggerManagerImpl();
    // A failed init must not count as the one initialization, since the next init still returns
    // true.
    assertThrows( FileNotFoundException.class, () -> manager.init( "missing.xml" ) );

    assertTrue( manager.init( "file.xml" ) );
    assertTrue( manager.lastConfigurationSucceeded() );
    manager.getLogger( "init" ).info( "first" );

    // The refused second init leaves file.xml in force, yet still reports the last configuration
    // as failed.
    assertFalse( manager.init( "src/test/resources/threshold.properties" ) );
    assertFalse( manager.lastConfigurationSucceeded() );
    manager.getLogger( "init" ).debug( "second" );

    // Only two lines are expected, so configuring from file.xml must start target/test.log afresh.
    assertEquals( "XML INFO init [] first\nXML DEBUG init [] second\n",
        new String( Files.readAllBytes( Paths.get( "target/test.log" ) ) ) );
  }
}
