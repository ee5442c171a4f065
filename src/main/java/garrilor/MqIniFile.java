/*
 * Parses an ini file line by line with a small state machine and collects one name/path Pair for
 * each QueueManager stanza that follows an AllQueueManagers header. The constructor does all the
 * reading; qmIterator only hands out the collected list. Each path is built as prefix, "qmgrs" and
 * directory joined by the file separator.
 */
package garrilor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*=============================== MqIniFile ================================*/
/**
 * Reads the queue manager stanzas of an mqs.ini file.
 */
public class MqIniFile {

    public static final String SHORT_COPYRIGHT_STRING =
        "(c) Copyright IBM Corporation 2005, 2008"; //$NON-NLS-1$
    
    public static final String SCCSID =
        "@(#) com.ibm.mq.tools.ras/src/garrilor/MqIniFile.java, clienttools, k000, k000-L090724  1.4 09/04/20 16:40:16"; //$NON-NLS-1$

    public static final String LONG_COPYRIGHT_STRING =
        "Licensed Materials - Property of IBM 63H9336 (c) Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
    
    private Logger logger;
    private ArrayList qm_list;
    
    /**
     * Constructor for MqIniFile
     * 
     * @param filename the name of the file 
     * @param logger the log interface
     * @throws Exception 
     */
    public MqIniFile(String filename, Logger logger) throws Exception 
    {
        this.logger = logger;

        qm_list = new ArrayList();

        logger.log("MqIniFile", "opening file " + filename);
        
        BufferedReader in = new BufferedReader(new FileReader(filename));

        // States: 0 looks for "AllQueueManagers:", 1 waits for a "QueueManager:" stanza, 2 reads
        // key=value lines of that stanza, and 3 is end of file.
        int state = 0;
        boolean ok = true;
        boolean found_qm = false;
        String qm_name = "";
        String qm_prefix = "";
        String qm_library = "";
        String qm_directory = "";

        while (ok)
        {
            String str = in.readLine();
            if (str == null)
            {
                // Setting state 3 on end of file sends control to case 3, so the null line is
                // never used by cases 0 to 2.
                state = 3;
            }
            else
            {
                // Trimming lets headers and keys match despite indentation.
                str = str.trim();
            }

            switch (state)
            {
                case 0:
                    // The header must be alone on its line; the comparison ignores case.
                    if (0 == str.compareToIgnoreCase("AllQueueManagers:"))
                    {
                        state = 1;
                    }
                    else if (!str.startsWith("#"))
                    {
                    }
                    break;

                case 1:
                    if (0 == str.compareToIgnoreCase("QueueManager:"))
                    {
                        found_qm = true;
                        state = 2;
                    }
                    else if (!str.startsWith("#"))
                    {
                    }
                    break;

                case 2:
                    // The key group is greedy, so the line splits at its last '='. For example,
                    // "Name=QM1" gives key Name and value QM1, but "Name = QM1" gives key "Name "
                    // and is ignored. Lines that match with unknown keys, including "#x=y", change
                    // nothing.
                    Pattern p = Pattern.compile("\\s*(.+)=(.+)\\s*"); //$NON-NLS-1$
                    Matcher m = p.matcher(str);
                    if (m.matches())
                    {
                        if (0 == m.group(1).compareToIgnoreCase("Name"))
                        {
                            qm_name = m.group(2);
                        }
                        else if (0 == m.group(1).compareToIgnoreCase("Prefix"))
                        {
                            qm_prefix = m.group(2);
                        }
                        else if (0 == m.group(1).compareToIgnoreCase("Library"))
                        {
                            qm_library = m.group(2);
                        }
                        else if (0 == m.group(1).compareToIgnoreCase("Directory"))
                        {
                            qm_directory = m.group(2);
                        }
                        state = 2;
                    }
                    else
                    {
                        // Any word followed by a colon, such as "Log:", closes the current stanza.
                        // Its values are added even if Name was never set.
                        if (str.matches("\\w+:"))
                        {

                            // add Qm
                            addQm(qm_name, qm_prefix, qm_library, qm_directory);
                            qm_name = "";
                            qm_prefix = "";
                            qm_library = "";
                            qm_directory = "";
                            // another stanza ends the queue managers until the next one
                            found_qm = (0 == str.compareToIgnoreCase("QueueManager:"));
                            state = found_qm ? 2 : 1;
                        }
                    }
                    break;

                case 3:
                    ok = false;
                    // found_qm is false if no QueueManager stanza ever began or the last one was
                    // already closed by another header. In either case nothing is added.
                    if (found_qm)
                    {
                        addQm(qm_name, qm_prefix, qm_library, qm_directory);
                    }
                    break;

            }

        }
        in.close();

    }

    private void addQm(String qm_name, String qm_prefix, String qm_library,
            String qm_directory)
    {
        // Prefix "/var/mqm" and directory "QM1" give "/var/mqm/qmgrs/QM1" with a '/' separator.
        // Empty values leave empty segments.
        String path =
            qm_prefix + File.separator + "qmgrs" + File.separator + qm_directory; //$NON-NLS-1$
               
        logger.log("MqIniFile", "adding qm: " + qm_name + ", " + path);
        
        // The name goes first and the path second, which is the order qmIterator users read
        // through getS1 and getS2.
        Pair p = new Pair(qm_name, path);
        qm_list.add(p);
        
    }
    
    /*
     * returns iterator for list of queue manager name/path pairs
     */
    public Iterator qmIterator()
    {
        return qm_list.iterator();
    }

}
