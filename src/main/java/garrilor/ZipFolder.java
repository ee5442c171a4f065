/*
 * Manages an empty work directory that the program writes files into, and later removes its
 * contents. createInstanceOf validates or creates the directory and returns null unless it is
 * usable. All state is static, so the last directory validated is the one toString, getHandle and
 * destroy act on.
 */
package garrilor;

import java.io.File;

public class ZipFolder {

  public static final String SHORT_COPYRIGHT_STRING = "(c) Copyright Example Vendor 2005, 2008";
  public static final String SCCSID = "@(#) com.ibm.mq.tools.ras/src/garrilor/ZipFolder.java, clienttools, k000, k000-L090724  1.6 09/04/21 11:18:29";
  public static final String LONG_COPYRIGHT_STRING =
      "Licensed Materials - Property of Example Vendor 63H9336 (c) Copyright Example Vendor 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

  private static String temp_dir;
  private static boolean ok, created;
  private static File f_td;
  private static Logger logger;

  private ZipFolder(String dir_name) {
    ok = validateTempDir(dir_name);
    if (ok) {
      temp_dir = dir_name;
    }
  }

  private static boolean isOk() {
    return ok;
  }

  public static ZipFolder createInstanceOf(String dir_name) {
    // The logger must be set before the constructor runs, because validateTempDir logs through it.
    logger = Logger.getInstanceOf();
    ZipFolder zf = new ZipFolder(dir_name);
    if (isOk()) {
      return zf;
    }
    return null;
  }

  public String toString() {
    if (isOk()) {
      return temp_dir;
    }
    return "";
  }

  public File getHandle() {
    if (isOk()) {
      return f_td;
    }
    return null;
  }

  /**
   * Deletes every entry whose full path differs from zip_file, so zip_file must be given in the
   * same path form. Entries that cannot be deleted, such as non-empty subdirectories, are marked
   * for deletion at exit.
   */
  public static void destroy(String zip_file) {
    File[] filelist = f_td.listFiles();
    if (null != filelist) {
      for (int i = 0; i < filelist.length; i++) {
        String fn = f_td.getPath() + File.separator + filelist[i].getName();
        if (!fn.equals(zip_file)) {
          File fd = new File(fn);
          if (fd.exists()) {
            boolean ok = fd.delete();
            if (!ok) {
              System.out.println("failed to delete " + fn);
              fd.deleteOnExit();
            }
          }
        }
      }
    }
  }

  /**
   * Accepts an existing empty directory or one it creates; an existing non-empty directory, a
   * plain file, or a failed mkdirs all return false.
   */
  private static boolean validateTempDir(String dir) {
    f_td = new File(dir);
    boolean rval = true;
    created = false;
    if (f_td.exists()) {
      if (f_td.isDirectory()) {
        File[] fl = f_td.listFiles();
        if (fl.length > 0) {
          logger.log("ZipFolder", "Error: work directory (" + dir + ") must be empty");
          rval = false;
        }
      } else {
        logger.log("ZipFolder", "Error: work directory (" + dir + ") is not a valid directory name");
        rval = false;
      }
    } else {
      logger.log("ZipFolder", "creating work directory (" + dir + ")");
      boolean ok = f_td.mkdirs();
      if (!ok) {
        logger.log("ZipFolder", "Error: unable to create work directory (" + dir + ")");
        rval = false;
      } else {
        created = true;
      }
    }

    return rval;
  }

}// end ZipFolder
