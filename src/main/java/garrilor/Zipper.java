/*
 * Entry point that turns "-key value" command-line pairs into a CommandLineArguments object,
 * prepares a work folder and the output zip, then SAX-parses the XML input with a myHandler that
 * runs the listed commands and adds the listed files to the zip. After parsing, the work folder's
 * contents are added too. On success the zip is closed and ZipFolder.destroy is called with the
 * zip's filename. Most failing stages end the process with their own exit code: 21 for bad
 * arguments or zip creation, 22 for the work folder, 24 for parsing and 25 for writing the zip.
 */
package garrilor;

import java.io.File;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class Zipper

{

  public static final String SHORT_COPYRIGHT_STRING = "(c) Copyright Acme Labs 2005, 2008";
  
  public static final String SCCSID = "@(#) com.acme.mq.tools.ras/src/garrilor/Zipper.java, clienttools, k000, k000-L090724  1.15 09/07/15 09:46:23"; 	  
  
  public static final String LONG_COPYRIGHT_STRING =
    "Licensed Materials - Property of Acme Labs " +
    "63H9336 " +
    "(c) Copyright Acme Labs 2005, 2008. All Rights Reserved. " +
    "US Government Users Restricted Rights - " +
    "Use, duplication or disclosure restricted by GSA ADP Schedule " +
    "Contract with Acme Labs";

  /**
   * Set in main from the checked arguments before any of these three names is used.
   */
  public static String XML_FILE_NAME;
  public static String ZIP_FILE_NAME;
  public static String WORK_DIRECTORY_NAME;

  public static String ZIPPER_VERSION = "v1.15";

  /**
  * Help
  */
  private static void showHelp() {

	  System.out.println("garrilor usage:");
	  System.out.println("-inputfile file    : fully qualified name of the XML input file (required)");
	  System.out.println("-zipfile file      : fully qualified name for the zip output file (required)");
	  System.out.println("-workdirectory dir : fully qualified name of an empty work directory (required)");
	  System.out.println("-section name      : execute named section in XML");
	  System.out.println("-help              : provide simple help (optional)");
	  System.out.println("-demo              : list work that would be executed (optional)");
      System.out.println("-v                 : verbose output into console log(optional)");
  }

  public static void main( String[] args ) throws Exception
  {
    final Runtime rt = Runtime.getRuntime();
	final Logger logger = new Logger();
 	System.out.println("garrilor " + ZIPPER_VERSION + " starts...");
	logger.log( "garrilor","garrilor " + ZIPPER_VERSION + " starts...");

    CommandLineArguments clp = new CommandLineArguments( logger );
	try {
	    String value = "";
		// Tokens are read as key/value pairs. The index moves past the key, and if the next token
		// starts with '-' it steps back so that token is read as the next key. For example, "-demo
		// -inputfile a.xml" gives demo with an empty value, then inputfile with a.xml.
		for( int i=0; i< args.length; i++ ) {
			String key = args[ i ] ; i++;
			if( i < args.length ) {
				value = args[ i ];
				if (  '-' == value.charAt( 0 ) ) {
				 	// record as flag with null value
				 	i--;
				 	value = "" ;
				}
			} else {
				value = "";
				// key last flag arg with null value
			}
			if('-' != key.charAt( 0 ))
				throw new Exception( "key does not start with a '-': " + key );
			// The leading '-' is stripped, so keys reach CommandLineArguments as plain names such
			// as "inputfile".
			key = key.substring(1);
			// -help ends the run at once, before check, so the required arguments need not be
			// present.
			if ("help".equals(key)) {
				showHelp();
				return;
			}
			clp.add( key, value );
		} 
		// check runs only after every pair has been added. Any Throwable from it or from the loop
		// prints help and exits with 21.
		clp.check();
	} catch( Throwable t ) {
		System.out.println("Error: " + t.getMessage() );
		showHelp();
		rt.exit(21) ;
	}
	
	XML_FILE_NAME = clp.getInputFile();
	ZIP_FILE_NAME = clp.getZipFile();
	WORK_DIRECTORY_NAME = clp.getWorkDirectory();

	ZipFile zfile  = null;
	ZipFolder zf = ZipFolder.createInstanceOf( WORK_DIRECTORY_NAME );
	if ( zf == null ) {
		 System.out.println("Error: with work directory (" + 
		 	WORK_DIRECTORY_NAME + ")");
		 rt.exit(22) ;		 
	}
	// The logger is pointed at the work directory only after ZipFolder has accepted that
	// directory.
	logger.setFile(WORK_DIRECTORY_NAME);	
	try {
		zfile =  new ZipFile( new File( ZIP_FILE_NAME ) );
	} catch (Exception e) {
		e.printStackTrace();
		 System.out.println("Error: creating zip file (" + 
			ZIP_FILE_NAME + ") " + e.getMessage());
		 rt.exit(21) ;		 
	} 

    Registry registry = null;
    try {
       // A failure here is only reported, and processing carries on to the parser.
       registry = new Registry(zf,clp.getDemoMode());
    } catch (Throwable e) {
      System.out.println("garrilor: common services error " + e.getMessage());
      e.printStackTrace();
    }     
    
    SAXParserFactory factory = SAXParserFactory.newInstance();
    try {
      // External general and parameter entities are switched off so the parser does not fetch
      // outside content named in the XML. Parsers that lack these features throw, and that is
      // ignored.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (Exception e) {
      // parser does not support these features
    }
    try {

      SAXParser saxParser = factory.newSAXParser();
      logger.log("using xml_file = " +  XML_FILE_NAME);
      // All real work happens in myHandler callbacks during this call. Any SAXException the
      // handler throws ends the run with exit code 24.
      saxParser.parse(new File(XML_FILE_NAME), 
        new myHandler( zf,registry,zfile,clp,logger) );

    } catch (Exception e) {
    	e.printStackTrace();
      	System.out.println("garrilor: error: XML parser has failed: " + 
      		e.getMessage() );
      	rt.exit(24) ;
	}
	
	// The flag is always true here, whereas the handler passes !demoMode when it adds files. The
	// result decides between a normal finish and exit code 25.
	boolean ok = zfile.addFiles(zf.getHandle(),true);
	// The logger is closed before the zip is closed and destroy is called.
	logger.close();

	if (ok) {
		System.out.println("garrilor has successfully finished");
		zfile.close();
		ZipFolder.destroy( zfile.getFilename());
	} else {
		System.out.println("garrilor has finished but failed to write compressed file");
		rt.exit(25) ;		
	}
  }
}
