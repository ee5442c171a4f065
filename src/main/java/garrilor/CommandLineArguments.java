/*
 * Collects command-line options one key/value pair at a time, stores each recognised one in a
 * field and logs it; check() then confirms that the three required ones were given. Feed every
 * argument through add before calling check or reading the getters. The "v" key also switches the
 * shared Logger into verbose mode, so its 'V' messages start being written.
 */
package garrilor;

/*=========================== CommandLineArguments =========================*/
/**
 * A command line argument processor
 */
public class CommandLineArguments {

    private Logger logger;
    
    public CommandLineArguments(Logger p_logger)
    {
        logger = p_logger;
    }
    
    static final String copyright_notice  = "Licensed Materials - Property of IBM 5724-H72, 5655-R36, 5724-L26, 5655-L82                (c) Copyright IBM Corp. 2008, 2009 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
    
	public static final String SCCSID   =
		"@(#) com.ibm.mq.tools.ras/src/garrilor/CommandLineArguments.java, clienttools, k000, k000-L090724  1.7 09/05/02 08:02:08"; //$NON-NLS-1$


	private String inputFile;
	private String zipFile;
	private String workDirectory;
	/**
	 * Starts as an empty string, so getSection never returns null when no section key is given.
	 */
	private String section = "";
	private boolean demoMode = false;
	private boolean verboseMode = false;
	
	/**
	 * Keys must match exactly, including case. For "demo" and "v" the value is ignored, so any
	 * value turns the flag on. A repeated key overwrites the earlier value, and any other key
	 * throws with both the key and the value in the message.
	 */
	public void add(String key, String value) throws Exception
	{
		if ("inputfile".equals(key))
		{
		    logger.log("inputfile - " + value);
			inputFile = value;
		} 
		else if ("zipfile".equals(key))
		{
			zipFile = value; 
			logger.log("zipfile - " + value);
		} 
		else if ("demo".equals(key)) {
			demoMode = true;
	    	logger.log("running in demonstration mode");
		} 
		else if ("workdirectory".equals(key))
		{
			workDirectory= value; 
			logger.log("workdirectory - " + value);
		} 
		else if ("section".equals(key)) {
			section = value;
			logger.log("section - " + value);
		}
		else if ("v".equals(key)) {
		    verboseMode = true;
		    // The flag is kept here and also pushed into the logger, because the logger filters
		    // verbose messages by its own flag.
		    logger.setVerboseMode();
		}
		else
		{
			throw new Exception("Unexpected commandLine argument: [" + key + " = \"" + value+ "\"]"); 
		}		
	}
	
	/**
	 * Only inputfile, zipfile and workdirectory are required, and null and empty count alike as
	 * missing. The checks run in that order, so only the first missing option is reported. Section
	 * defaults to "" and both flags default to false.
	 */
	public void check() throws Exception
	{
		if (inputFile == null || inputFile.length() < 1)
		{
			throw new Exception("inputFile not specified");
		}

		if (zipFile == null || zipFile.length() < 1)
		{
			throw new Exception("zipFile not specified");
		}  
		
		if (workDirectory == null || workDirectory.length() < 1)
		{
			throw new Exception("workDirectory not specified");
		}  
		
	}

	/**
	 * @return the workDirectory
	 */
	public String getWorkDirectory() {
		return workDirectory;
	}



	/**
	 * @return the section
	 */
	public String getSection() {
		return section;
	}



	/**
	 * @return the demoMode
	 */
	public boolean getDemoMode() {
		return demoMode;
	}


	/**
	 * @return the verbose mode
	 */
	public boolean isVerboseMode() {
	    return verboseMode;
	}



	/**
	 * @return the zipFile
	 */
	public String getZipFile() {
		return zipFile;
	}



	/**
	 * @return the inputFile
	 */
	public String getInputFile() {
		return inputFile;
	}
	
		

}  /* end class CommandLineArguments */
