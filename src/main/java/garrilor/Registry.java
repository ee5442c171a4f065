/*
 * Works out where the queue manager software is installed on this machine and which queue managers
 * exist, so later code can find their files and error logs. The constructor does all the work
 * once. It first asks a CS object and, when that reports ok, copies its directories, version and
 * queue manager list. Otherwise it reads the Windows registry, or the fixed mqs.ini location for
 * the detected Unix-like or OS/400 system, and keeps the resulting Pair entries (name, directory)
 * in qm_list and directory_list. The other members are plain getters plus one setter for the error
 * directory.
 */
package garrilor;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class Registry {

  public static final String SHORT_COPYRIGHT_STRING = "(c) Copyright Example Vendor 2005, 2008";
  public static final String SCCSID = "@(#) com.ibm.mq.tools.ras/src/garrilor/Registry.java, clienttools, k000, k000-L090724  1.10 09/07/15 09:46:22";
  public static final String LONG_COPYRIGHT_STRING =
      "Licensed Materials - Property of Example Vendor 63H9336 (c) Copyright Example Vendor 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

  /**
   * Appended to the base data directory to form error_directory, e.g. /var/mqm becomes
   * /var/mqm/errors on Linux.
   */
  public static String ERROR_DIR = File.separator + "errors";

  private final static String OS400_PATH = "/QIBM/UserData/mqm/mqs.ini";
  private final static String AIX_PATH = "/var/mqm/mqs.ini";
  private final static String HP_PATH = "/var/mqm/mqs.ini";
  private final static String Sun_PATH = "/var/mqm/mqs.ini";
  private final static String Linux_PATH = "/var/mqm/mqs.ini";
  /**
   * Static and rewritten by every construction; on Windows it is shortened to exactly "Windows",
   * which is the value passed on to CommandProcessor.
   */
  public static String OS_NAME;

  private boolean isWindows = false;
  private boolean isSystemI = false;
  private boolean demoMode;
  private boolean verbose_mode;

  private ArrayList directory_list;
  private String error_directory;
  private String install_directory;
  private String mq_directory;
  private String mq_ver;
  private String exe_directory;
  private ArrayList qm_list;

  private Logger logger;

  /**
   * Throws on an unrecognized OS name in the fallback branch; exceptions from WinRegistry, which
   * opens the exported file, also pass through.
   */
  public Registry(ZipFolder zipFolder, boolean demoMode) throws Exception {

    boolean cs_ok = true;
    logger = Logger.getInstanceOf();
    verbose_mode = logger.isVerboseMode();

    OS_NAME = System.getProperty("os.name");
    logger.log("", "running on " + OS_NAME);
    this.demoMode = demoMode;
    // Note the trailing space: names like "Windows XP" match, while a bare "Windows" does not.
    if (OS_NAME.startsWith("Windows ")) {
      OS_NAME = "Windows";
      isWindows = true;
    }

    CS cs = new CS();
    cs_ok = cs.isOk();

    // On this branch only directory_list receives the queue manager list, taken straight from the
    // CS getter.
    if (cs_ok) {
      logger.log("Using commonservices");
      mq_directory = cs.getMq_directory();
      mq_ver = cs.getMq_ver();
      exe_directory = cs.getExe_directory();
      install_directory = cs.getInstall_directory();
      directory_list = cs.getQm_list();
      isSystemI = false;
      logger.log("MQ Version = " + mq_ver);
      logger.log("MQ Install Directory = " + install_directory);
      logger.log("MQ Exe Directory = " + exe_directory);
      logger.log("MQ General Directory = " + mq_directory);
      error_directory = mq_directory + ERROR_DIR;

    } else {
      logger.log("error from commonservices: " + cs.getError());
      Iterator it;
      String path="";
      if (isWindows) {

        // regedit /e writes the exported branch into reg.out inside the work folder, which
        // WinRegistry then parses; the file path is quoted so folders with spaces still work.
        String fn = zipFolder.toString() + File.separator + "reg.out";
        String cmd = "regedit /e \"" + fn;
        cmd = cmd + "\" HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\MQSeries";
        CommandProcessor cp = new CommandProcessor(zipFolder, false, OS_NAME, logger);
        cp.run(cmd);
        WinRegistry ini_file = new WinRegistry(fn, logger);
        it = ini_file.qmIterator();        
        install_directory = ini_file.getFile_path();
        // The executables are taken to be in the bin folder under FilePath, e.g. C:\App gives
        // C:\App\bin.
        exe_directory = ini_file.getFile_path() + File.separator + "bin";
        mq_directory = ini_file.getWork_path();
      } else {

        // Names are compared case-insensitively against exact os.name values; Solaris and SunOS
        // share one set of paths, and any other name aborts construction.
        if (0 == OS_NAME.compareToIgnoreCase("OS/400")) {
          
          path = OS400_PATH;          
          install_directory = "/QIBM/ProdData/mqm";
          exe_directory = "/QSYS.LIB/QMQM.LIB";
          mq_directory = "/QIBM/UserData/mqm";
        }        
        else if (0 == OS_NAME.compareToIgnoreCase("AIX")) {  
          path = AIX_PATH;
          mq_directory = "/var/mqm";
          install_directory = "/usr/mqm";
          exe_directory = "/usr/mqm/bin";
        } else if (0 == OS_NAME.compareToIgnoreCase("HP-UX")) {
          path = HP_PATH;
          mq_directory = "/var/mqm";
          install_directory = "/opt/mqm";
          exe_directory = "/opt/mqm/bin";
        } else if (0 == OS_NAME.compareToIgnoreCase("Solaris")) {
          path = Sun_PATH;
          mq_directory = "/var/mqm";
          install_directory = "/opt/mqm";
          exe_directory = "/opt/mqm/bin";
        } else if (0 == OS_NAME.compareToIgnoreCase("SunOS")) {
          path = Sun_PATH;
          mq_directory = "/var/mqm";
          install_directory = "/opt/mqm";
          exe_directory = "/opt/mqm/bin";
        } else if (0 == OS_NAME.compareToIgnoreCase("Linux")) {
          path = Linux_PATH;
          install_directory = "/opt/mqm";
          exe_directory = "/opt/mqm/bin";
          mq_directory = "/var/mqm";
        }
        else {
          throw new Exception("unsupported operating system");
        }
        MqIniFile ini_file = new MqIniFile(path,logger);
        it = ini_file.qmIterator();
      }
      // The fallback sources provide no version, so a fixed placeholder is reported.
      mq_ver = "unknown";
      logger.log("MQ Version = " + mq_ver);
      logger.log("MQ Install Directory = " + install_directory);
      logger.log("MQ Exe Directory = " + exe_directory);
      logger.log("MQ General Directory = " + mq_directory);
      qm_list = new ArrayList();
      error_directory = mq_directory + ERROR_DIR;
    
      // Each Pair is logged with its name (getS1) and directory (getS2) as it is copied out of the
      // parser's iterator.
      while (it.hasNext()) {
        Pair qm = (Pair) it.next();
        qm_list.add(qm);
        logger.log("", "found queue manager = " + qm.getS1() + " path = " + qm.getS2());
      }

      // directory_list is a second list holding the same Pair objects, so adding or removing
      // entries in one list leaves the other unchanged, though the Pairs themselves are shared.
      directory_list = new ArrayList();
      it = qm_list.iterator();
      while (it.hasNext()) {
        Pair qm = (Pair) it.next();
        directory_list.add(qm);
      }
    }
  }

  /**
   * Returns the demoMode.
   * 
   * @return boolean true if qms are in demo mode
   */
  public boolean isDemoMode() {
    return demoMode;
  }

  /**
   * Returns the isSystemI.
   * 
   * @return boolean
   */
  public boolean isSystemI() {
    return isSystemI;
  }

  /**
   * Returns the isWindows.
   * 
   * @return boolean
   */
  public boolean isWindows() {
    return isWindows;
  }

  /**
   * Returns the install_directory.
   * 
   * @return String
   */
  public String getInstall_directory() {
    return install_directory;
  }

  public String getMq_ver() {
    return mq_ver;
  }

  public String getExe_directory() {
    return exe_directory;
  }

  /**
   * Overrides the value derived in the constructor; getErrorDirectory then returns whatever was
   * last set.
   */
  public void setError_directory(String error_directory) {
    this.error_directory = error_directory;
  }

  public ArrayList getDirectory_list() {
    return directory_list;
  }

  /**
   * Returns the error_directory.
   * 
   * @return String
   */
  public String getErrorDirectory() {
    return error_directory;
  }

  /**
   * Returns the mq_directory.
   * 
   * @return String
   */
  public String getMqDirectory() {
    return mq_directory;
  }

}
