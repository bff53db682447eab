/*
 * Tests LoggerManagerImpl through its log file: configure() reconfigures from file.xml before each
 * test, then each test logs and compares all of target/test.log with the lines it expects. The
 * expected text holds only the test's own lines, so a test passes only if the file holds nothing
 * from earlier tests.
 */
package ab.erc.logger.log4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import ab.erc.logger.Logger;
import ab.erc.logger.LoggerManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of LoggerManagerImpl after a reconfigure() with file.xml, whose appender writes to
 * target/test.log. init() is tested on its own in InitTest.
 */
public class LoggerManagerImplTest {
  /**
   * JUnit builds a new test object, and so a new manager, for each test method.
   */
  private final LoggerManager manager = new LoggerManagerImpl();

  @Before
  public void configure() throws Exception
  {
    manager.reconfigure( "file.xml" );
  }

  private static String output() throws IOException
  {
    return new String( Files.readAllBytes( Paths.get( "target/test.log" ) ) );
  }

  @Test
  public void reconfigureFromFileSystemProperties() throws Exception
  {
    // The expected output shows the PROPS prefix and no bracketed context, unlike the file.xml
    // lines.
    manager.reconfigure( "src/test/resources/threshold.properties" );
    assertTrue( manager.lastConfigurationSucceeded() );
    Logger logger = manager.getLogger( "props" );
    logger.debug( "dropped" );
    logger.info( "kept" );
    // The debug line is absent, so this config drops DEBUG.
    assertEquals( "PROPS INFO props kept\n", output() );
  }

  @Test
  public void loggersByNameAndClass() throws Exception
  {
    Logger byName = manager.getLogger( "named" );
    byName.debug( "one" );
    byName.info( "two" );
    // Lower-case "error" works because the level lookup ignores case.
    byName.log( manager.getLevel( "error" ), "three" );
    // A class-based logger is named by the fully qualified class name.
    manager.getLogger( LoggerManagerImplTest.class ).info( "four" );
    assertEquals( "XML DEBUG named [] one\nXML INFO named [] two\nXML ERROR named [] three\n"
        + "XML INFO ab.erc.logger.log4j.LoggerManagerImplTest [] four\n", output() );
  }

  @Test
  public void levelsByName()
  {
    assertEquals( "WARN", manager.getLevel( "wArN" ).toString() );
    assertTrue( manager.isValidLevel( "FATAL" ) );
    // Unknown, empty and null names give null and false rather than throwing.
    for( String id : new String[] { "LOUD", "", null } )
    {
      assertNull( manager.getLevel( id ) );
      assertFalse( manager.isValidLevel( id ) );
    }
  }

  @Test
  public void contextIsPushedAndPopped() throws Exception
  {
    Logger logger = manager.getLogger( "ctx" );
    manager.pushContext( "user1" );
    manager.pushContext( "doAction" );
    logger.info( "a" );
    manager.popContext();
    logger.info( "b" );
    manager.popContext();
    logger.info( "c" );
    // Each pop removes the latest push, and an empty context prints as [].
    assertEquals( "XML INFO ctx [user1 doAction] a\nXML INFO ctx [user1] b\nXML INFO ctx [] c\n",
        output() );
  }

  @Test
  public void badConfigsAreRefusedAndKeepTheOldOne() throws Exception
  {
    for( String config : new String[] { "missing.properties", null, "invalid.xml", "nodoctype.xml" } )
    {
      FileNotFoundException e = assertThrows( FileNotFoundException.class,
          () -> manager.reconfigure( config ) );
      // String.valueOf turns null into "null", so a null path is checked too.
      assertTrue( e.getMessage(), e.getMessage().startsWith( String.valueOf( config ) ) );
      assertFalse( manager.lastConfigurationSucceeded() );
    }
    manager.getLogger( "kept" ).info( "still" );
    // The XML layout still shows, so the refused configs left the file.xml setup in place.
    assertEquals( "XML INFO kept [] still\n", output() );
  }
}
