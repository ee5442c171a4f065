/*
 * Reads a regedit export of the queue manager registry branch and pulls out the install (FilePath)
 * and data (WorkPath) directories plus one name/path Pair per queue manager. The constructor does
 * all parsing in a line-driven state machine: find the CurrentVersion key, read its values, reach
 * the QueueManager key, then collect Name, Prefix and Directory from each queue manager's own key
 * while skipping its subkeys. A queue manager is saved when the next QueueManager header or the
 * end of file closes its section. Results are read afterward through the getters and qmIterator.
 */
package garrilor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WinRegistry {

  public static final String SHORT_COPYRIGHT_STRING = "(c) Copyright Example Vendor 2005, 2008";
  public static final String SCCSID = "@(#) com.ibm.mq.tools.ras/src/garrilor/WinRegistry.java, clienttools, k000, k000-L090724  1.3 09/04/27 17:58:52";
  public static final String LONG_COPYRIGHT_STRING =
      "Licensed Materials - Property of Example Vendor 63H9336 (c) Copyright Example Vendor 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

  /**
   * Keys are matched as they appear in the export, as bracketed header lines; baseKey lacks the
   * closing bracket so the derived keys can extend it.
   */
  private static String baseKey = "[HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\MQSeries\\CurrentVersion";
  private static String currentVersionKey = baseKey + "]";
  private static String qmConfigKey = baseKey + "\\Configuration\\QueueManager";
  private static String qmConfigKeyEnd = qmConfigKey + "]";
  private static String qmConfigSubKeyPrefix = qmConfigKey + "\\";

  private String qmKey = "";

  private Logger logger;

  private ArrayList qm_list;
  private String work_path = "";
  private String file_path = "";

  /**
   * Returns the work_path.
   * 
   * @return String
   */
  public String getWork_path() {
    return work_path;
  }

  /**
   * Sets the work_path.
   * 
   * @param work_path
   *          The work_path to set
   */
  private void setWork_path(String work_path) {
    this.work_path = work_path;
    logger.log("WinRegistry", "found work path" + work_path, 'V');
  }

  /**
   * Returns the file_path.
   * 
   * @return String
   */
  public String getFile_path() {
    return file_path;
  }

  /**
   * Sets the file_path.
   * 
   * @param file_path
   *          The file_path to set
   */
  private void setFile_path(String file_path) {
    this.file_path = file_path;
    logger.log("WinRegistry", "found file path" + file_path, 'V');
  }

  public WinRegistry(String filename, Logger logger) throws Exception {

    this.logger = logger;
    qm_list = new ArrayList();
    // Decoded as UTF-16, the encoding regedit /e uses for its export; a byte-order mark at the
    // start selects the byte order.
    BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF-16"));
    logger.log("WinRegistry", "opened file " + filename);
    int state = 0;
    boolean ok = true;
    int pos;
    boolean found_qm = false;
    String qm_name = "";
    String qm_prefix = "";
    String qm_directory = "";

    while (ok) {

      String str = in.readLine();
      // End of file forces state 5 before the switch, so the null line is never trimmed or
      // compared, whatever state the parse had reached.
      if (null == str) {
        state = 5;
      } else {
        str = str.trim();
      }

      switch (state) {

        case 0:
          if (0 == str.compareTo(currentVersionKey)) {
            logger.log("WinRegistry", "found ..\\Configuration]", 'V');
            state++;
          }
          break;

        case 1:
          // Matches value lines such as "Name"="QM1", giving group 1 = Name and group 2 = QM1;
          // header lines and lines with unquoted values, such as dword entries, do not match.
          Pattern p = Pattern.compile("\\s*\"(.+)\"=\"(.+)\"\\s*");
          Matcher m = p.matcher(str);
          if (m.matches()) {
            logger.log("WinRegistry", "found " + str);
            if (0 == m.group(1).compareToIgnoreCase("WorkPath")) {
              setWork_path(m.group(2));
            } else if (0 == m.group(1).compareToIgnoreCase("FilePath")) {
              setFile_path(m.group(2));
            }
          } else if (str.startsWith(qmConfigKeyEnd)) {
            state++;
            logger.log("WinRegistry:", " moving to state " + state + " input=" + str);
          }
          break;

        case 2:
          if (str.startsWith(qmConfigSubKeyPrefix)) {
            found_qm = true;
            // qmKey keeps the header without its closing bracket, e.g. "[...\QueueManager\QM1"; it
            // is only logged here.
            pos = str.lastIndexOf(']');
            qmKey = str.substring(0, pos);
            state++;
            logger.log("WinRegistry:", " moving to state " + state + " input=" + str);
            logger.log("WinRegistry", "key5 = " + qmKey);
          }
          break;

        case 3:
          p = Pattern.compile("\\s*\"(.+)\"=\"(.+)\"\\s*");
          m = p.matcher(str);
          if (m.matches()) {
            logger.log("WinRegistry", "found " + str);
            if (0 == m.group(1).compareToIgnoreCase("Name")) {
              qm_name = m.group(2);
              logger.log("WinRegistry", "found qm=" + qm_name);
            } else if (0 == m.group(1).compareToIgnoreCase("Prefix")) {
              qm_prefix = m.group(2);
            } else if (0 == m.group(1).compareToIgnoreCase("Directory")) {
              qm_directory = m.group(2);
            }

          } else if (str.startsWith(qmConfigKey)) {
            if (found_qm) {
              addQm(qm_name, qm_prefix, qm_directory);
            }
            found_qm = isQmKey(str);
            qm_name = "";
            qm_prefix = "";
            qm_directory = "";
            state = found_qm ? 3 : 4;
            logger.log("WinRegistry:", " moving to state " + state + " input=" + str);
          }
          break;

        case 4:
          if (isQmKey(str)) {
            found_qm = true;
            state = 3;
            logger.log("WinRegistry:", " moving to state " + state + " input=" + str);
          }
          break;

        // Saves the last queue manager, whose section no later header closes.
        case 5:
          ok = false;
          if (found_qm) {
            addQm(qm_name, qm_prefix, qm_directory);
          }
          break;
      }
    }
    in.close();

  }

  /* a queue manager's own key, directly under ..\QueueManager\, not one of its subkeys */
  private static boolean isQmKey(String str) {
    // For "[...\QueueManager\QM1]" nothing after the prefix contains a backslash, so the result is
    // true; "[...\QueueManager\QM1\Log]" gives false.
    return str.startsWith(qmConfigSubKeyPrefix) && str.indexOf('\\', qmConfigSubKeyPrefix.length()) < 0;
  }

  private void addQm(String qm_name, String qm_prefix, String qm_directory) {

    // Builds Prefix, qmgrs, Directory with the platform separator, e.g. C:\data and QM1 give
    // C:\data\qmgrs\QM1 on Windows.
    String path = qm_prefix + File.separator + "qmgrs" + File.separator + qm_directory;
    logger.log("WinRegistry", "adding qm: " + qm_name + ", " + path);
    Pair p = new Pair(qm_name, path);
    qm_list.add(p);
  }

  public Iterator qmIterator() {
    return qm_list.iterator();
  }

}
