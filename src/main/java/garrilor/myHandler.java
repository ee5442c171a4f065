/*
 * SAX handler that checks a BODY / COMMANDS / FILES document and acts on each COMMAND and FILE
 * element as soon as its start tag is read. The State field enforces the nesting: BODY opens
 * first, COMMANDS and FILES appear only directly inside it, and the document must end after BODY
 * closes. Any other order throws SAXException, which stops the parse. The platform and section
 * attributes on a COMMANDS or FILES group set two flags, and these flags gate each later COMMAND
 * or FILE element. Commands are joined into one command line and passed to CommandProcessor.run.
 * Files go into the shared ZipFile, and the "MQ" type uses directory lists from Registry.
 */
package garrilor;

import java.io.File;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class myHandler extends DefaultHandler 
{
	public static final String SHORT_COPYRIGHT_STRING = 	
		"(c) Copyright Acme Labs 2005, 2008";
 
	public static final String SCCSID = 
		"@(#) com.acme.mq.tools.ras/src/garrilor/myHandler.java, " +
		"clienttools, k000, k000-L090724  1.10 09/04/20 16:40:08"; 	  
	public static final String LONG_COPYRIGHT_STRING =
		"Licensed Materials - Property of Acme Labs " +
		"63H9336 " +
		"(c) Copyright Acme Labs 2005, 2008. All Rights Reserved. " +
		"US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP Schedule " +
		"Contract with Acme Labs";

    // constants used in the XML file
    private static final String PLATFORM = "platform";
    private static final String SECTION = "section";
    private static final String FILES = "files";
    private static final String FILE = "file";
    private static final String COMMANDS = "commands";
    private static final String COMMAND = "command";
    private static final String BODY = "body";
    
    // XML processing states
    private static final int S_START = 0;
    private static final int S_READY = 1;
    private static final int S_COMMAND = 2;
    private static final int S_FILE = 3;
    /**
     * S_ENDING is set when BODY closes and S_ENDED when the document ends. S_ERROR is the value
     * before startDocument.
     */
    private static final int S_ENDING = -3;
    private static final int S_ENDED = -2;
    private static final int S_ERROR = -1;
    private static final String ERROR_DIR = "errors";
    
    /**
     * Starts false, so no COMMAND or FILE does anything until a group carries a platform attribute
     * that matches Registry.OS_NAME. It is not reset when a new group opens, so a later group
     * without the attribute keeps the last value.
     */
    private boolean platformOk = false;
    /**
     * Reset to true at each COMMANDS or FILES start. It becomes false only when a section
     * attribute differs from a non-empty -section argument.
     */
    private boolean sectionOk = true;
    private boolean demoMode = false;
    
    private ZipFolder zip_folder;
    private ZipFile zip_file;
    private Registry reg;
    private CommandProcessor cp;
    CommandLineArguments clp;
    private int State;
    private Logger logger;
    /**
     * Text form of the most recent start tag, used only in verbose log lines.
     */
    private String tag;

    public myHandler( 
    	ZipFolder zf, 
    	Registry r, 
    	ZipFile zipf, 
    	CommandLineArguments commandLineArguments,
    	Logger p_logger ) {
   	
    	logger = p_logger;
    	zip_folder = zf;
    	zip_file = zipf;
	    reg = r;
   		clp = commandLineArguments;
    	demoMode = clp.getDemoMode();
		// Commands take their demo flag from the registry, while file adds use demoMode taken from
		// the arguments.
		cp = new CommandProcessor( 
			zf, 
			r.isDemoMode(),
			Registry.OS_NAME,
			logger );
		State = S_ERROR;
    }

	public void processingInstruction(
		String target,
		String data)
		throws SAXException {
			
		// Processing instructions are only echoed to the console.
		System.out.println("processingInstruction(" + 
			target + "," + data + ")");
	}	
	
	public void startDocument()
    throws org.xml.sax.SAXException {
      State = S_START;
	}

	public void endDocument()
    throws org.xml.sax.SAXException {
      // S_ENDING is set only when </BODY> closes from S_READY, so any other state at document end
      // throws.
      if (S_ENDING != State) {
		throw new SAXException("ERROR: unexpected end of document tag");
      }
      State = S_ENDED;
	}

	public void startElement(
		String namespaceURI,
	    String localName,
        String qName,
        Attributes atts)
    	throws SAXException {

		// record current tag for logging
		tag = "<" + qName + " ";
        // Attributes are appended as name="value" pairs and the text is always closed with "/>".
        // For example, <command name="x"> is recorded as <command name="x" />.
        for (int i = 0; i < atts.getLength(); i++) {
          	String name = atts.getQName(i);
          	String value = atts.getValue(i);
          	tag = tag + name + "=" + "\"" + value + "\" ";
        }
        tag = tag + "/>";
         		
		// process the keywords
		if (0 == qName.compareToIgnoreCase( BODY )) {
	  	  // Tag names are matched case-insensitively. BODY is allowed only straight after
	  	  // startDocument.
	  	  if (S_START != State) {
			throw new SAXException("ERROR: unexpected <BODY> tag");
	  	  }
	  	  State = S_READY;
		} else if( 0 == qName.compareToIgnoreCase( COMMANDS )) {
	  	  if (S_READY != State) {
			throw new SAXException("ERROR: unexpected <COMMANDS> tag" +
				" state = " + State);
	  	  }
	  	  // COMMANDS and FILES both require S_READY, so they cannot nest inside each other or
	  	  // repeat without closing.
	  	  State = S_COMMAND;
	  	  startCommands( atts );
		} else if( 0 == qName.compareToIgnoreCase( COMMAND )) {
	  	  // COMMAND and FILE are not checked against State. They are gated only by the platform
	  	  // and section flags.
	  	  startCommand(atts);
		} else if( 0 == qName.compareToIgnoreCase( FILES )) {
		  if (S_READY != State) {
			throw new SAXException("ERROR: unexpected <FILES> tag" +
				" state = " + State);
		  }
		  State = S_FILE;
	  	  startFiles(atts);
		} else if( 0 == qName.compareToIgnoreCase( FILE )) {
	  	  startFile(atts);
		} else {
	  	  // Unknown start tags are only logged, but their end tag throws in endElement.
	  	  logger.log("Error unknown XML tag: <" + qName + ">");	  	  
		}
	}
	
	private void startFiles( Attributes atts ) {
		String attrs = " - ";
		// Unlike in startCommands, an unrecognised attribute here is printed and does not throw.
		sectionOk = true;
        for (int i = 0; i < atts.getLength(); i++) {
    		String name = atts.getQName(i);
          	String value = atts.getValue(i);
          	String attribute = name + "(" + value + "); ";
          	attrs = attrs + attribute;	
          	if (0 == name.compareToIgnoreCase( PLATFORM )) {
	  			platformOk = (0 == value.compareToIgnoreCase(Registry.OS_NAME));
          	} else if (0 == name.compareToIgnoreCase( SECTION )) {
	  			String section = clp.getSection();
		  		// An empty -section argument leaves sectionOk true, so every section runs.
		  		// Otherwise only a case-insensitive match on the section name runs.
		  		if (section.length() > 0) {
	    			sectionOk = (0 == value.compareToIgnoreCase( section ) );
		  		}	
	  		} else {
	  	  		System.out.println("Error: unrecognised attribute on <" + FILES + 
	  	  			"> tag " + attrs );
	  		}
        }
	}
	
	/**
	 * For each Pair in the registry's directory list, "*" adds the whole directory named by getS2,
	 * and any other value adds the single file of that name inside it. A failed single add is
	 * logged and the loop goes on to the next Pair.
	 */
	private void copyQmFiles( String files ) {

		for (Iterator it = reg.getDirectory_list().iterator(); it.hasNext(); ) {
			Pair pair = (Pair)it.next();
			logger.log( "qm = " + pair.getS1() + " <" + pair.getS2() +">");	
			if(0 == files.compareTo("*")) {
				File inFolder = new File(pair.getS2());
				zip_file.addFiles(inFolder,!demoMode);
			}
			else {
				File inFolder = new File(pair.getS2());
				String from = inFolder.getPath() + File.separator + files; 
				try {
					zip_file.addFile(from,!demoMode);
				} catch (Exception e) {
					e.printStackTrace();
	  	  			logger.log("Error: file copying has failed: " + e.getMessage() );
				}
			}				
		}
	}
	
	/**
	 * Works like copyQmFiles, but the directory is getS2 with Registry.ERROR_DIR appended
	 * directly; no separator is added here.
	 */
	private void copyQmErrorFiles( String files ) {

		for (Iterator it = reg.getDirectory_list().iterator(); it.hasNext(); ) {
			Pair pair = (Pair)it.next();
			if(0 == files.compareTo("*")) {

				File inFolder = 
					new File(pair.getS2() + Registry.ERROR_DIR);
					zip_file.addFiles(inFolder,!demoMode);
			}
			else {
				File inFolder = 
					new File(pair.getS2() + Registry.ERROR_DIR);
					String from = inFolder.getPath() + File.separator + files; 
				try {
					zip_file.addFile(from,!demoMode);
				} catch (Exception e) {
					e.printStackTrace();
	  	  			logger.log("Error: file copying has failed: " + e.getMessage() );
				}
			}				
		}
	}

	private void copyErrorFiles( String files ) {

		boolean found = true;
		String error_dir = ERROR_DIR;
		while(found) {
			Iterator it = reg.getDirectory_list().iterator();
			found = false;
			while(it.hasNext() && (!found)) {
				Pair pair = (Pair)it.next();
				if( 0 == pair.getS1().compareTo(error_dir) ) {
					found = true;
					error_dir =  error_dir + ".x";
				}
			}
		}	
		error_dir = error_dir + ".";
		// "*" adds the registry's whole error directory; any other value adds just that file
		// inside it.
		if(0 == files.compareTo("*")) {
			File inFolder = new File(reg.getErrorDirectory());
	  	  	logger.log("adding error directory files: " +
	  	  			reg.getErrorDirectory());
				zip_file.addFiles(inFolder,!demoMode);
		} else {
			File inFolder = new File(reg.getErrorDirectory());
			String from = inFolder.getPath() + File.separator + files;	
			try {
				zip_file.addFile(from,!demoMode);
			} catch (Exception e) {
				e.printStackTrace();
	  	  		logger.log("Error: file copying has failed: " + e.getMessage() );
			}
		}
	}

	private void startFile(Attributes atts)
			throws SAXException {

		// The whole element is skipped when the current group's platform or section does not
		// match.
		if (!(platformOk && sectionOk)) return;
		String attrs = " - ";
		String c_path = "";
		String c_detail = "";
		String c_type = "";
		  		
		for (int i = 0; i < atts.getLength(); i++) {
    		String name = atts.getQName(i);
          	String value = atts.getValue(i);
          	String attribute = name + "(" + value + "); ";
          	attrs = attrs + attribute;	 
          	// Recognised attributes are path, type and detail. Others are logged and ignored.
          	if (0 == name.compareToIgnoreCase("path")) {
            	c_path = value;
	  		} else if (0 == name.compareToIgnoreCase("type")) {
	    	  	c_type = value;
	  		} else if (0 == name.compareToIgnoreCase("detail")) {
	    	  	c_detail = value;
	  		} else {
	  	  		logger.log( "myHandler",
	  	  			"ERROR: in startFile: " + attrs);
	  		}
		}
  	  	logger.log( "", "tag = " + tag, 'V');
		// With type "absolute", path is a directory and detail is either "*" for all of it or a
		// file name joined with the platform separator. For example, path /var/x with detail a.log
		// gives /var/x/a.log.
		if (0 == c_type.compareToIgnoreCase("absolute")) {

			if (0 == c_detail.compareTo("*")) {
				File inFolder = new File(c_path);
				zip_file.addFiles(inFolder,!demoMode);
			} else {
				// specific file
				File inFolder = new File(c_path);
				String from = inFolder.getPath() + File.separator + c_detail;	
				try {
					zip_file.addFile(from,!demoMode);
				} catch (Exception e) {
					e.printStackTrace();
	  	  			logger.log( "myHandler",
	  	  				"Error: file copying has failed: " + e.getMessage() );
				}
			}
		} else if (0 == c_type.compareToIgnoreCase("MQ")) {
	  		// With type "MQ", path selects one of three registry-based sources and detail is
	  		// passed on. An unknown path or type throws, which ends the parse.
	  		if(0 == c_path.compareToIgnoreCase("qm")) {
				copyQmFiles( c_detail );
	  		} else if( 0 == c_path.compareToIgnoreCase("qm_errors") ) {
				copyQmErrorFiles( c_detail );
			} else if(0 == c_path.compareToIgnoreCase("errors")) {
	  			copyErrorFiles( c_detail );	  				  	  			
	  		} else {
	    		throw new SAXException("ERROR: <File>" +
	    			" attribute path=" + c_path );
	  		}				  						  				  		
		} else {
	  		throw new SAXException("ERROR: <File>" +
	  			" attribute type=" + c_type );
		}		
	}

	private void startCommands( Attributes atts ) 
			throws SAXException {
		String attrs = " - ";
		// Same platform and section handling as startFiles, but any other attribute throws.
		sectionOk = true;
        for (int i = 0; i < atts.getLength(); i++) {
    		String name = atts.getQName(i);
          	String value = atts.getValue(i);
          	String attribute = name + "(" + value + "); ";
          	attrs = attrs + attribute;	
          	if (0 == name.compareToIgnoreCase( PLATFORM )) {
	  			platformOk = (0 == value.compareToIgnoreCase(Registry.OS_NAME));
          	} else if (0 == name.compareToIgnoreCase( SECTION )) {
	  			String section = clp.getSection();
	  			if (section.length() > 0) {
	    			sectionOk = (0 == value.compareToIgnoreCase( section ) );
	  			}	
	  		} else {
	  	  		throw new SAXException("Error: unrecognised attribute on <" + COMMANDS + 
	  	  			"> tag " + attrs );
	  		}
        }
	}
	
	private void startCommand(Attributes atts)
			throws SAXException {

		// Nothing runs unless both the platform and section flags hold for the current group.
		if (!(platformOk && sectionOk)) return;	
		String attrs = " - ";
		String c_name = "";
		String c_args = "";
		String c_type = "";
		String c_output = "";
		String c_qm = "";
		
		// get all of the command attributes   		
		for (int i = 0; i < atts.getLength(); i++) {
    		String name = atts.getQName(i);
          	String value = atts.getValue(i);
          	String attribute = name + "(" + value + "); ";
          	attrs = attrs + attribute;
          	if (0 == name.compareToIgnoreCase("name")) {
            	c_name = value;
	  		} else if (0 == name.compareToIgnoreCase("args")) {
		  		// check translation for ZIP::
		  		String repl = zip_folder.toString() + File.separator;
		  		// Backslashes in the folder path are swapped for '^' before replaceAll and swapped
		  		// back afterwards, because replaceAll treats a backslash in the replacement as an
		  		// escape. For example, folder C:\w and args "ZIP::o" give C:^w^o, then C:\w\o. Any
		  		// '^' already in the value also ends up as a backslash.
		  		repl = repl.replace('\\','^');
	    		c_args = value.replaceAll("ZIP::",repl);
	    		c_args = c_args.replace('^','\\');	    		
	    		// The leading space separates the arguments from the program name once they are
	    		// joined.
	    		c_args = " " + c_args; 
	  		} else if (0 == name.compareToIgnoreCase("type")) {
	    		c_type = value;
	  		} else if (0 == name.compareToIgnoreCase("output")) {
	    		c_output = value;
	  		} else if (0 == name.compareToIgnoreCase("qm")) {
	    		c_qm = value;
	  		} else {
	    		throw new SAXException("ERROR: in startCommand: " +
	    			attrs);
	  		}
		}
		// With type "MQ", the name becomes a full program path. On Windows it is quoted under the
		// registry's executable directory, when isSystemI holds it becomes
		// /QSYS.LIB/QMQM.LIB/<name>.PGM, and otherwise it is unquoted under that directory.
		if (0 == c_type.compareToIgnoreCase("MQ")) {
	  		if (reg.isWindows()) {
        		c_name = "\"" + reg.getExe_directory() + 
        			File.separator + c_name + "\"";
	  		} else if (reg.isSystemI()) {
	  			c_name = "/QSYS.LIB/QMQM.LIB/" + c_name + ".PGM";
	  		} else {
        		c_name = reg.getExe_directory() + 
        			File.separator + c_name;
	  		}
		} 
		
		 		
  		// A non-empty output becomes a redirect into <output>.output in the work folder, quoted on
  		// Windows. For example, output "list" gives " ><folder>/list.output".
  		if (0 != c_output.length()) {
  			if (reg.isWindows()) {
          		c_output =
          			" >\"" + zip_folder.toString() + 
          			File.separator + c_output + ".output\"";
  	  		} else {
          		c_output =
          			" >" + zip_folder.toString() + 
          			File.separator + c_output + ".output";
  	  		}	  					  			
  		}

		  		
  	  	logger.log( "", "tag = " + tag,  'V');

		if (0 != c_qm.length()) {
	  		// execute in qm
	  		if(0 == c_qm.compareToIgnoreCase("*")) {
				for (Iterator it = reg.getDirectory_list().iterator(); it.hasNext(); ) {
	  	  			Pair pair = (Pair)it.next();
	  	  			String args = c_args.replaceAll("QM::", pair.getS1() );
	  	  			String output = c_output.replaceAll("QM::", pair.getS1() );
	  	  			String cmd = c_name + args + output;
	  	  			cp.run(cmd);
				}
			} else {
	  			logger.log("myHandler","startCommand for qm: " + c_qm);
				// for each listed queue manager
				for (Iterator it = new CommaSeparatedList(c_qm).iterator();
			    	it.hasNext();) {	    	
			   		String qm = (String) it.next();
	  				String args = c_args.replaceAll("QM::",qm);
	  				String output = c_output.replaceAll("QM::",qm);
	  				String cmd = c_name + args + output;
	  				cp.run(cmd);	    	  
				}
			}
		} else {
	  		// Without qm the command runs once, and any QM:: text is left as it is.
	  		String cmd = c_name + c_args + c_output;
	  		cp.run(cmd);
		}
	}

	public void endElement(
		String uri,
        String localName,
        String qName)
        throws SAXException {
			
		if (0 == qName.compareToIgnoreCase( BODY )) {
	  	  // End tags mirror the start checks: </BODY> only from S_READY, and </COMMANDS> or
	  	  // </FILES> only from their own state, each returning to S_READY.
	  	  if (S_READY != State) {
			throw new SAXException("ERROR: unexpected </BODY> tag");
	  	  }
	  	  State = S_ENDING;
		} else if (0 == qName.compareToIgnoreCase( COMMANDS )) {
	  	  if (S_COMMAND != State) {
			throw new SAXException("ERROR: unexpected <" + qName + 
				"> tag");
	  	  }
	  	  State = S_READY;
		} else if (0 == qName.compareToIgnoreCase( COMMAND )) {
		} else if (0 == qName.compareToIgnoreCase( FILES )) {
	  	  if (S_FILE != State) {
			throw new SAXException("ERROR: unexpected <" + qName + 
				"> tag");
	  	  }
	  	  State = S_READY;
		} else if (0 == qName.compareToIgnoreCase( FILE )) {
		} else {
	  	  // Unknown end tags throw, unlike unknown start tags, which are only logged. </COMMAND>
	  	  // and </FILE> need nothing, since their work is done at the start tag.
	  	  throw new SAXException("ERROR: unknown </" + qName + 
	  	  	"> tag");	  	  
		}

	}

	/**
	 * Element text is ignored; all input comes from attributes.
	 */
	public void characters(
		char[] buf,
        int offset,
        int len)
        throws SAXException {
	}

}
