package ab.erc.logger.log4j;

import org.apache.log4j.helpers.LogLog;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Reports the problems found while parsing an XML config-file on standard error, and records
 * that any was seen.
 */
public class SAXErrorHandler implements ErrorHandler {
  /**
   * The handler never clears this itself, so callers must reset it before each parse or an earlier
   * problem sticks.
   */
  private boolean problemStatus;

  public void setProblemStatus( boolean problemStatus )
  {
    this.problemStatus = problemStatus;
  }

  /**
   * @return true if a warning, error or fatal error was reported since the status was cleared.
   */
  public boolean getProblemStatus()
  {
    return problemStatus;
  }

  public void warning( SAXParseException e )
  {
    // Warnings set the flag too, so the flag alone cannot tell a warning from an error.
    problemStatus = true;
    LogLog.warn( "Parsing warning on line " + e.getLineNumber() + ": " + e.getMessage() );
  }

  public void error( SAXParseException e )
  {
    problemStatus = true;
    LogLog.error( "Parsing error on line " + e.getLineNumber() + ": " + e.getMessage() );
  }

  public void fatalError( SAXParseException e )
  {
    problemStatus = true;
    LogLog.error( "Fatal parsing error on line " + e.getLineNumber() + ": " + e.getMessage() );
  }
}
