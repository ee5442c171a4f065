/*
 * Runs shell commands through the command interpreter picked by the OS name given at construction,
 * and reports failures in the log instead of throwing. run() is the entry point: in demo mode it
 * only logs the command, otherwise it passes it to runCommand. runCommand starts the process,
 * drains its output on background threads, polls for the exit value up to a limit, then destroys
 * the process. Both methods are synchronized, so one instance runs one command at a time.
 */
package garrilor;

import java.io.InputStream;
import java.io.OutputStream;

public class CommandProcessor {

	
    public static final String SHORT_COPYRIGHT_STRING =
        "(c) Copyright IBM Corporation 2005, 2008"; //$NON-NLS-1$
	
	public static final String SCCSID =
		"@(#) com.ibm.mq.tools.ras/src/garrilor/CommandProcessor.java, clienttools, k000, k000-L090724  1.9 09/07/15 09:46:20"; //$NON-NLS-1$
	
    public static final String LONG_COPYRIGHT_STRING =
        "Licensed Materials - Property of IBM 63H9336 (c) Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
    private Runtime rt;
	private String OS_NAME;
	private String temp_dir;
    /**
     * Number of 100 ms polls before giving up on a process. The default of 100 allows about ten
     * seconds, and the second constructor replaces it.
     */
    private int TIMER_COUNT = 100;
	private boolean demoMode;
	private Logger logger;
	
	private void init(ZipFolder zf, boolean demoMode, String os_name, Logger p_logger)
	{
		rt      = Runtime.getRuntime();
		OS_NAME = os_name;
		temp_dir = zf.toString();
		this.demoMode      = demoMode;
		logger             = p_logger;
	}
	
	public CommandProcessor(ZipFolder zf, boolean demoMode, String os_name, Logger logger)
	{
		init(zf, demoMode, os_name, logger);
	}
	
	public CommandProcessor(ZipFolder zf, boolean demoMode, String os_name, int timer_count, Logger logger)
	{
		init(zf, demoMode, os_name, logger);
		TIMER_COUNT = timer_count;
	}
	
    private synchronized void runCommand(String cmd) throws Exception
    { 
    	
    	logger.log("executing " + cmd);
        Process proc;
        // "OS/400" runs the command through /bin/qsh -c, "Windows" through cmd /C, and any other
        // name through /bin/sh -c.
        if (!OS_NAME.equals("Windows"))
        {
            if (OS_NAME.equals("OS/400")) {
                proc = rt.exec(new String[] {"/bin/qsh", "-c", cmd});
            } else {
                proc = rt.exec(new String[] {"/bin/sh", "-c", cmd});    
            }

        }
        else
        {
            proc = rt.exec(new String[] {"cmd", "/C", cmd});             
        }   
        
        // Both output streams are read so that a process writing more than the pipe buffer holds
        // does not stall and run into the polling limit.
        drain(proc.getInputStream());
        drain(proc.getErrorStream());
        
        /*
         * Poll for the exit value every 100ms, up to TIMER_COUNT times;
         * if the process is still running, exitVal stays 99
         */
        int exitVal     = 99;
        int               count         = TIMER_COUNT;
        while (count > 0) {
          try {
            // exitValue throws IllegalThreadStateException while the process is still running, and
            // the catch sleeps 100 ms before the next try. With TIMER_COUNT 100 that is at most
            // 100 sleeps; when the process does end, setting count to 0 leaves the loop at once.
            exitVal = proc.exitValue();
            count = 0;
          } catch (IllegalThreadStateException ex) {
            Thread.sleep(100);
            count--;
          }
        }
        
        // Ends the process if it is still running after the polling.
        proc.destroy();
        
        // Only a positive value throws. That includes the 99 left by a timeout, while a negative
        // exit value does not throw.
        if (exitVal > 0)
        {
        	throw new Exception("ERROR: runCommand: process exitValue = " + exitVal );
        }
        
    }
    
    /* read what the process writes, so that it does not block on a full pipe */
    private void drain(final InputStream in)
    {
        Thread t = new Thread() {
            public void run() {
                try {
                    // Reads the stream to its end and throws the bytes away. Errors are ignored
                    // because the output is never used.
                    in.transferTo(OutputStream.nullOutputStream());
                } catch (Exception e) {
                }
            }
        };
        // Daemon threads, so a drain still blocked on a stream cannot keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }
	
	public synchronized void run(String command)
	{
		String cmd = command;
		
		if (demoMode)
		{
			logger.log("run: " + cmd);
		}
		else
		{
			if (OS_NAME.equals("Windows"))
			{
				cmd = "cmd /C " + cmd;
			}
		
			// A failure is logged with a hint but not rethrown, so the caller carries on with its
			// next command.
			try {
				runCommand(cmd);
			} catch (Exception e) {
				logger.log("    command " + cmd);
				logger.log("    failed with following message:");
				logger.log("    "+e.getMessage());
				logger.log("    RUNMQSC commands often fail if a queue manager is not running");
			}
		}
	}
	
}
