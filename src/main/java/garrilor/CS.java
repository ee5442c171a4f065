package garrilor;

import com.ibm.mq.commonservices.internal.trace.Trace;
import com.ibm.mq.commonservices.internal.utils.CommonServices;
import com.ibm.mq.commonservices.internal.utils.QueryValue;
import com.ibm.mq.commonservices.internal.utils.QueueManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Queries the installation once, at construction: version, directories and each queue manager with
 * its data path. Failures are not thrown; they are recorded for isOk and getError.
 */
public class CS {

    public static final String SHORT_COPYRIGHT_STRING =
        "(c) Copyright IBM Corporation 2005, 2008"; //$NON-NLS-1$

    public static final String SCCSID =
        "@(#) com.ibm.mq.tools.ras/src/garrilor/CS.java, clienttools, k000, k000-L090724  1.2 09/07/15 09:46:24"; //$NON-NLS-1$

    public static final String LONG_COPYRIGHT_STRING =
        "Licensed Materials - Property of IBM 63H9336 (c) Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    private Trace trace;
    private String mq_directory;
    private String mq_ver;
    private String exe_directory;
    private String install_directory;
    private String error_message = ""; //$NON-NLS-1$
    private ArrayList directory_list;
    private boolean ok = true;
    private String QM_DIR = File.separator + "qmgrs"; //$NON-NLS-1$

    
    public CS()
    {
        ArrayList qms = null;
        ArrayList qm_list = null;
        
        try
        {
            this.trace = Trace.getDefault();
        
            // Every query below runs between processInitialize and processTerminate.
            CommonServices.processInitialize(trace);
            
            mq_ver = QueryValue.queryVersionAsString(trace);
            install_directory = QueryValue.queryInstallDir(trace);
            exe_directory = QueryValue.queryExecDir(trace);
            mq_directory = QueryValue.queryGeneralDataLib(trace);
            qms = QueueManager.getListOfQueueManagers(trace);
            
            qm_list = new ArrayList();
            Iterator it = qms.iterator();
            while (it.hasNext())
            {
                String qm = (String)it.next();
                String qmdir = QueueManager.getQueueManagerKey(trace, qm, "Directory");
                String qmpref = QueueManager.getQueueManagerKey(trace, qm, "Prefix");
                
                // For example, prefix "/var/mqm" and directory "QM1" give "/var/mqm/qmgrs/QM1"
                // where the separator is '/'.
                String qmpath = qmpref + QM_DIR + File.separator + qmdir;
                    
                
                Pair p = new Pair(qm, qmpath);
                qm_list.add(p);
            }
            
            CommonServices.processTerminate(trace);
            
            // directory_list is assigned only after every queue manager has been read. After a
            // failure getQm_list returns null, not a partial list.
            directory_list = new ArrayList();
            it = qm_list.iterator();
            while (it.hasNext())
            {
                Pair qm = (Pair)it.next();
                directory_list.add(qm);
            }
            
        }
        catch (Throwable e) 
        {
            // getMessage may be null, so getError can return null after a failure.
            error_message = e.getMessage();
            ok = false;
        } 
    }
    
    /**
     * When false, any getter may return null, because fields are set in order until the first
     * failure.
     */
    public boolean isOk()
    {
        return ok;
    }
    
    
    public String getMq_directory() {
        return mq_directory;
    }
    public String getError() {
        return error_message;
    }
    public String getMq_ver() {
        return mq_ver;
    }
    public String getExe_directory() {
        return exe_directory;
    }
    public String getInstall_directory() {
        return install_directory;
    }
    public ArrayList getQm_list() {
        return directory_list;
    }
    
    

}
