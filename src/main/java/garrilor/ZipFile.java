/*
 * Writes a ZIP archive at a given path and copies single files, or the plain files of one folder,
 * into it as entries. The constructor opens the output stream, each add call appends entries to
 * it, and close must come last to finish the archive. Entry names are the file paths with a
 * leading separator or drive prefix removed. A path string equal to the archive's own path is
 * skipped so the archive is not added into itself. Add failures are reported as a false return
 * plus a message on standard output rather than thrown.
 */
package garrilor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipFile {

  public static final String SHORT_COPYRIGHT_STRING = "(c) Copyright Example Vendor 2005, 2008";
  public static final String SCCSID = "@(#) com.ibm.mq.tools.ras/src/garrilor/ZipFile.java, clienttools, k000, k000-L090724  1.8 09/04/29 15:02:02";
  public static final String LONG_COPYRIGHT_STRING =
      "Licensed Materials - Property of Example Vendor 63H9336 (c) Copyright Example Vendor 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

  /**
   * Both the read buffer and the input stream buffer use this size; each read copies at most 8192
   * bytes into the entry.
   */
  private static final int buffer_size = 8192;

  private FileOutputStream outf;
  private ZipOutputStream out;
  private File outFile;
  private Logger logger;
  private String Filename;

  /**
   * @return String
   */
  public String getFilename() {
    return Filename;
  }

  public ZipFile(File outFile) throws Exception {
    this.outFile = outFile;
    logger = Logger.getInstanceOf();
    outf = new FileOutputStream(outFile);
    out = new ZipOutputStream(new BufferedOutputStream(outf));
    Filename = this.outFile.getPath();
    logger.log("", "created new zipfile called " + Filename, 'V');
  }

  /**
   * When action is false the file is checked and logged but no entry is written. Returns false
   * only when an exception is caught; a missing file still returns true.
   */
  public boolean addFile(String filename, boolean action) throws Exception {
    boolean ok = true;
    byte[] buffer = new byte[buffer_size];

    try {
      FileInputStream inf;
      BufferedInputStream in;
      File test = new File(filename);
      if (test.exists() && test.isFile()) {
        if (!filename.equals(Filename)) {
          if (action) {
            inf = new FileInputStream(filename);
            in = new BufferedInputStream(inf, buffer_size);
            ZipEntry ze = null;
            // Entry names lose the root so the archive holds relative paths: /var/log/x becomes
            // var/log/x, and C:\logs\x, with the colon at index 1, becomes logs\x.
            if (filename.indexOf(File.separator) == 0) {
              ze = new ZipEntry(filename.substring(1));
            } else if (filename.indexOf(':') == 1) {
              ze = new ZipEntry(filename.substring(3));
            } else {
              ze = new ZipEntry(filename);
            }

            // Entries keep the source file's modification time rather than the time of zipping.
            ze.setTime(test.lastModified());
            out.putNextEntry(ze);
            int rc = 0;
            while ((rc = in.read(buffer, 0, buffer_size)) != -1) {
              out.write(buffer, 0, rc);
            }
            out.closeEntry();
            in.close();
            inf.close();
          }
          logger.log("", "added file " + filename);
        }
      } else {
        logger.log("", "failed to find file " + filename);
      }
    } catch (Exception e) {
      ok = false;
      System.out.println("Error: writing file (" + outFile.getName() + ") " + e.getMessage());
    }
    return ok;
  }

  /**
   * Adds only the direct children of inFolder that are plain files; subfolders are not entered. An
   * exception stops the loop, so later files are skipped, and fn names the file that was being
   * handled.
   */
  public boolean addFiles(File inFolder, boolean action) {
    boolean ok = true;
    byte[] buffer = new byte[buffer_size];
    BufferedInputStream in = null;
    FileInputStream inf = null;
    String fn = "";
    try {
      if (inFolder.exists() && inFolder.isDirectory()) {
        File[] filelist = inFolder.listFiles();
        if (filelist.length < 1) {
          logger.log("no files found in directory " + inFolder.getPath());
        }
        for (int i = 0; i < filelist.length; i++) {
          fn = inFolder.getPath() + File.separator + filelist[i].getName();
          if (!fn.equals(Filename)) {
            File test = new File(fn);
            if (test.exists() && test.isFile()) {
              if (action) {
                inf = new FileInputStream(fn);
                in = new BufferedInputStream(inf, buffer_size);
                ZipEntry ze = null;
                if (fn.indexOf(File.separator) == 0) {
                  ze = new ZipEntry(fn.substring(1));
                } else if (fn.indexOf(':') == 1) {
                  ze = new ZipEntry(fn.substring(3));
                } else {
                  ze = new ZipEntry(fn);
                }
                ze.setTime(test.lastModified());
                out.putNextEntry(ze);
                int rc = 0;
                while ((rc = in.read(buffer, 0, buffer_size)) != -1) {
                  out.write(buffer, 0, rc);
                }
                out.closeEntry();
                in.close();
                inf.close();
              }
              logger.log("", "added file " + fn);
            } else if (test.isFile()) {
              logger.log("", "failed to find file " + fn);
            }
          }
        }
      } else {
        logger.log("", "failed to find directory " + inFolder.getPath());
      }
    } catch (Exception e) {
      ok = false;
      System.out.println("Error: adding file (" + fn + ") " + e.getMessage());
    }
    return ok;
  }

  /**
   * Closing the ZipOutputStream writes the archive's central directory; without this call the file
   * is not a readable ZIP.
   */
  public void close() throws IOException {
    out.flush();
    out.close();
    outf.close();
  }
}
