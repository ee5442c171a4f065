/*
 * Stand-in for IBM MQ's common services queries (part of an MQ installation, which
 * can't be had here): only what garrilor's CS calls, read from the system properties
 * mq.install.dir (default /opt/mqm), mq.data.dir (default /var/mqm) and mq.version.
 */
package com.ibm.mq.commonservices.internal.utils;

import com.ibm.mq.commonservices.internal.trace.Trace;

import java.io.File;

public class QueryValue {

    public static String queryInstallDir(Trace trace) {
        return System.getProperty("mq.install.dir", "/opt/mqm");
    }

    public static String queryExecDir(Trace trace) {
        return queryInstallDir(trace) + File.separator + "bin";
    }

    public static String queryGeneralDataLib(Trace trace) {
        return System.getProperty("mq.data.dir", "/var/mqm");
    }

    public static String queryVersionAsString(Trace trace) {
        return System.getProperty("mq.version", "unknown");
    }
}
