package garrilor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A log writer
 *
 */
public class Logger
{

	public static final String SHORT_COPYRIGHT_STRING =
	    "(c) Copyright IBM Corporation 2005, 2008"; //$NON-NLS-1$
	
	public static final String SCCSID =
		"@(#) com.ibm.mq.tools.ras/src/garrilor/Logger.java, clienttools, k000, k000-L090724  1.6 09/05/02 08:03:30"; //$NON-NLS-1$
	
    public static final String LONG_COPYRIGHT_STRING =
        "Licensed Materials - Property of IBM 63H9336 (c) Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	

	
	/**
	 * The first Logger constructed becomes the instance returned by getInstanceOf. Later ones
	 * never replace it, and it is null until one is built.
	 */
	private static Logger the_logger = null;
	
	private FileOutputStream out;
	private PrintStream ps = null;
	private ArrayList store;
	private boolean verboseMode;
	
	/**
	 * isVerboseMode method.
	 * 
	 * @return true if verbose mode is set
	 */
	public boolean isVerboseMode()
	{
	    return verboseMode;
	}
	
	/**
	 * Set verbose mode
	 */
	public void setVerboseMode()
	{
	    verboseMode = true;
	    // Logged as 'N', so this message is written whatever the mode.
	    log("", "running in verbose mode ", 'N');
	}
	
	
	/**
	 * Constructs a Logger
	 * 
	 * @throws IOException
	 */
	public Logger() throws IOException {
		out = null;
		verboseMode = false;
		store = new ArrayList();
		if (the_logger == null)
			the_logger = this;
	}

	
	/**
	 * Get a viable instance of this class
	 * 
	 * @return singleton of the logger
	 */
	public static Logger getInstanceOf() {
		return the_logger;
	}
	
	/**
	 * Open console.log in the given directory and write any stored messages to it
	 * 
	 * @param path
	 * @throws Exception
	 */
	public void setFile(String path) throws Exception
	{
		// Creates or truncates console.log. Messages logged before this call are written first, in
		// the order they were logged.
		out = new FileOutputStream(path + File.separator + "console.log"); //$NON-NLS-1$ //$NON-NLS-2$
		ps = new PrintStream(out);
		Iterator it = store.iterator();
		while (it.hasNext())
		{
			String s = (String)it.next();
			ps.println(s);
			ps.flush();
		}
		store.clear();
	
	}
	
	/**
	 * Write to the log; messages are stored until the file is set
	 * 
	 * @param s
	 */
	public void log(String class_name, String s, char type)
	{
		// 'V' messages pass only in verbose mode; every other type character always passes.
		boolean ok = ((type == 'V' && isVerboseMode()) || type!='V');
		if (ok)
		{
			if (ps == null)
			{
				String line;
				// log("MqIniFile", "x") gives "MqIniFile:x". class_name must not be null.
				if (class_name.length()>0)
				{
					line = class_name + ":" + s;
				}
				else
				{
					line = s;
				}
					
				store.add(line);
			}
			else
			{
				if (class_name.length()>0)
					ps.print(class_name + ":");
				ps.println(s);
				ps.flush();
			}
		}
	}
	
	/**
	 * Writer wrapper for normal messages
	 * @param s
	 */
	public void log(String s)
	{
		log("", s, 'N');
	}

	/**
	 * Writer wrapper for normal messages
	 * 
	 * @param class_name name of the file or object originating the message
	 * @param s
	 */
	public void log(String class_name, String s)
	{
		log(class_name, s, 'N');
	}

	
	/**
	 * Close the log
	 * 
	 * @throws Exception
	 */
	public void close() throws Exception
	{
		// A call before setFile, or a second call, throws.
		if (ps!=null)
		{
			ps.close();
			ps = null;
			out = null;
			store = null;
		}
		else
			throw new Exception("ERROR: console file has not been opened");
	}

}
