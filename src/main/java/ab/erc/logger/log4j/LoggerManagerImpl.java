package ab.erc.logger.log4j;

import ab.erc.logger.Level;
import ab.erc.logger.Logger;
import ab.erc.logger.LoggerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.LogManager;
import org.apache.log4j.NDC;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.xml.DOMConfigurator;
import org.apache.log4j.xml.Log4jEntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Log4j based implementation of a manager of loggers. The logger is configured from an XML
 * or properties config-file, looked up as a classpath resource or on the file system.
 */
public class LoggerManagerImpl implements LoggerManager {
  /**
   * Static, so the state is shared by every instance of this manager in the class loader.
   */
  private static boolean alreadyInitialized;
  private static boolean lastAttemptSucceeded;
  static 
  {
    alreadyInitialized = false;
    lastAttemptSucceeded = false;
  }
  
  private void testForValidXML(String configFile, InputSource is ) throws ParserConfigurationException, SAXException, FileNotFoundException, IOException
  {
    DocumentBuilderFactory docBF = DocumentBuilderFactory.newInstance();
    // Validation against the DTD is on, so a file that is well-formed but does not match the log4j
    // DTD is still reported through the error handler.
    docBF.setValidating(true);
    DocumentBuilder docBuilder = docBF.newDocumentBuilder();
    
    //Setup the error handler to report XML errors
    SAXErrorHandler eh = new SAXErrorHandler();
    // Cleared first so that only problems seen during this parse are counted by the check after
    // parsing.
    eh.setProblemStatus(false);
    docBuilder.setErrorHandler(eh);
    
    //Resolve the log4j DTD through Log4j's own entity resolver
    docBuilder.setEntityResolver(new Log4jEntityResolver());
    // A system id must be set so the parser has a base against which to resolve the DOCTYPE
    // reference; the entity resolver above then supplies the log4j DTD.
    is.setSystemId("dummy://log4j.dtd");
    try
    {
      docBuilder.parse(is);
    }
    finally
    {
      // The caller's stream is closed here even if parsing throws, because the callers open the
      // stream and never close it themselves.
      InputStream byteStream = is.getByteStream();
      if( byteStream != null )
      {
        byteStream.close();
      }
    }
    
    if( eh.getProblemStatus() )
    {
      // Any problem recorded by the handler during validation becomes a FileNotFoundException, so
      // callers see every config failure as one exception type.
      throw new FileNotFoundException(configFile + "Failure parsing XML file");
    }
  }
  /**
   * Every failure is rethrown as FileNotFoundException with the file name as a prefix of the
   * message. Only a run that reaches configure() sets both static flags to true.
   */
  private void configureLogger(String configFile) throws FileNotFoundException
  {
    File f = null;
    FileInputStream fis = null;
    // Cleared at the start so that any exception thrown below leaves lastConfigurationSucceeded()
    // returning false.
    lastAttemptSucceeded = false;
    try
    {      
      // A classpath resource takes precedence over a file of the same relative path on the file
      // system.
      URL configFileLocation = this.getClass().getClassLoader().getResource( configFile );
      if( configFileLocation != null )
      {
        //We found the config file using a resource lookup
        if( configFile.endsWith(".xml"))
        {
          InputStream inStream = configFileLocation.openStream();
          InputSource is = new InputSource( inStream );
          testForValidXML(configFile,is);
          
          // Validation runs before the reset, so a bad XML file leaves the current log4j
          // configuration in place. DOMConfigurator then reads the file again from the URL rather
          // than from the already-consumed stream.
          LogManager.resetConfiguration();
          DOMConfigurator.configure( configFileLocation );
          alreadyInitialized = true;
          lastAttemptSucceeded = true;
        }
        else
        {
          // Properties files are not validated first, so the old configuration is dropped before
          // any problem in the new file can show up.
          LogManager.resetConfiguration();
          PropertyConfigurator.configure( configFileLocation );
          alreadyInitialized = true;
          lastAttemptSucceeded = true;
        }
      }
      else
      {
        //We can't find the config file using resource lookup, lets try looking for the file on the file system
	    f = new File( configFile );
	    if( f.exists() )
	    {
	      if( configFile.endsWith(".xml"))
	      {
            fis = new FileInputStream( configFile );
            InputSource is = new InputSource(fis);
            testForValidXML(configFile,is);
	        
	        LogManager.resetConfiguration();
	        DOMConfigurator.configure( configFile );
	        alreadyInitialized = true;
	        lastAttemptSucceeded = true;
	      }
	      else
	      {
	        LogManager.resetConfiguration();
	        PropertyConfigurator.configure( configFile );
	        alreadyInitialized = true;
	        lastAttemptSucceeded = true;
	      }
	    }
	    else
	    {
	      //Unable to locate provided config file
	      throw new FileNotFoundException( configFile + "-Logger configuration file not found.");
	    }
      }
    }
    catch( ParserConfigurationException e )
    {
      throw new FileNotFoundException( configFile + "-Parser Configuration Exception in Logger configuration file.");
    }
    catch( SAXException e )
    {
      throw new FileNotFoundException( configFile + "-SAX Exception parsing Logger configuration file.");
    }
    catch( NullPointerException e )
    {
      // A null configFile makes the lookup above throw NullPointerException, and that is reported
      // here as an unspecified config file.
      throw new FileNotFoundException(configFile + "-Logger configuration file not specified." );
    }
    catch( SecurityException e )
    {
      throw new FileNotFoundException( configFile + "Logger configuration file has security issues." );
    }
    catch( IOException e )
    {
      throw new FileNotFoundException(configFile + "-File Not Found Exception parsing Logger configuration file.");
    }
  }

  /**
   * Initial initialization of the logger. Should be called once at the start of an
   * application.
   *
   * @param configFile The path of a file which contains the configuration
   * information for the logger. Usually this path will be relative to the classpath
   * location of the top-level application which is using the logger (for example using
   * the ejb-jar's root as a starting point).
   * @exception FileNotFoundException  if the config file provided cannot be found, or an error occurs reading it,
   * or if an exception occurs parsing the configuration file
   *
   * @return True if the logger was initialized properly, otherwise false if the logger
   * has already been initialized during this VM.
   */
  public boolean init( String configFile ) throws FileNotFoundException
  {
    boolean retVal = false;
    // Cleared even when the call is skipped, so after a repeated init()
    // lastConfigurationSucceeded() reports false.
    lastAttemptSucceeded = false;

    // Once any configuration has succeeded, later init() calls do nothing and return false; use
    // reconfigure() to load a new file. A failed first attempt leaves alreadyInitialized false, so
    // init() can be retried.
    if( !alreadyInitialized )
    {
      configureLogger(configFile);
      retVal = true;
    }

    return retVal;
  }

  /**
   * Re-configures the logging engine with the provided config file params after the logging
   * engine has already been initialized, subsequent to the initial call to LoggerManager.init()
   *
   * @param configFile The path of a file which ideally contains the configuration
   * information for the logger, all entries contained in the configFile will be reloaded.
   * Usually this path will be relative to the classpath
   * location of the top-level application which is using the logger (for example using
   * the ejb-jar's root as a starting point).
   * @exception FileNotFoundException if the config file provided cannot be found, or an error occurs reading it,
   * or if an exception occurs parsing the configuration file
   */
  public void reconfigure( String configFile ) throws FileNotFoundException
  {
    // Skips the alreadyInitialized guard and always re-reads the given file.
    configureLogger(configFile);
  }
  
  /**
   * Returns true if the last attempt to configure the logger completed successfully.
   * Returns false if the last config file was not found, or could not be parsed
   * properly.
   * @return true if the last attempt to configure the logger completed successfully.
   * Returns false if the last config file was not found, or could not be parsed
   * properly.
   */
  public boolean lastConfigurationSucceeded()
  {
    return lastAttemptSucceeded;
  }

  /**
   * Returns the a Logger based on name.
   * @param name 	typically contains information about the application or Class initiating a logging call.
   *
   * @return 			A concrete Logger implementation. Typically this object can change every
   * time the Logger is re-configured (and then re-initialized), so it should be discarded
   * and how new LogManager.getLogger() calls are made post re-init.
   */
  public Logger getLogger( String name )
  {
    // A new wrapper is returned on every call, so two calls with the same name give distinct
    // Logger objects.
    return new LoggerImpl( name );
  }

  /**
   * Returns the a Logger based on Class.
   * This allows the retrieval of a logger using the base class as the identifier
   * @param clas 	typically contains information about the application or Class initiating a logging call.
   *
   * @return 			A concrete Logger implementation. Typically this object can change every
   * time the Logger is re-configured (and then re-initialized), so it should be discarded
   * and how new LogManager.getLogger() calls are made post re-init.
   */
  public Logger getLogger( Class clas )
  {
    return new LoggerImpl( clas );
  }

  /**
   * Returns a representation of a valid Priority/Level from the passed in String
   * @param 	id 	represents a valid priority from the tightly defined hierarchy
   * of severity.
   *
   * @return 		An enum representing a valid Level, or null if ot a valid String id.
   */
  public Level getLevel( String id )
  {
    return LevelImpl.getLevel( id );
  }

   /**
   * Returns true if the supplied String priority corresponds to a valid Level
   * @param 	id 	represents a valid priority from the tightly defined hierarchy
   * of severity.
   *
   * @return 		true if id corresponds to a valid Level, otherwise false.
   */
  public boolean isValidLevel(String id) 
  {
    return LevelImpl.isValidLevel(id);
  }

/**
 * Pushes a new message onto the context.  In sequential calls to log.* after a call to
 * LoggerManager.pushContext(), the new message value will be added to the context.
 * Wherever possible, popContext() should subsequently be called.  The following example
 * demonstrates the use of pushContext().
 * <PRE>
 *    // User user1 loads a page
 *    LoggerManager.pushContext("user1/PlayerPage");
 *    log.debug("Request/user/page");
 *    // User user1 pushes F
 *    log.info("GET");
 *    try
 *    {
 *      LoggerManager.pushContext("doAction");
 *      // code that may throw an exception...
 *    }
 *    finally
 *    {
 *       LoggerManager.popContext();
 *    }
 *    LoggerManager.popContext();
 * </PRE>
 * In the example above, the calls to push and pop the context are made to mark the invocation of
 * code within the flow of the current thread. Note that the context message is associated with
 * the current invocation of any concrete Logger method, and cannot be retrieved or further associated.
 * @param message 	The string representing the new value you are setting the context to. This is added
 * to a stack
 *
 */
public void pushContext(String message) 
{
  // NDC keeps its stack per thread, so each push should be matched by a popContext() on the same
  // thread.
  NDC.push(message);
}

/**
 * Removes the value which was last pushed by using Logmanager.pushContext(String message).
 * This removes the last value in the stack maintained by Log4j.
 */
public void popContext() 
{
  // Removes the top entry of the current thread's NDC stack only.
  NDC.pop();
}

}
