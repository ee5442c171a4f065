/*
 * Stand-in for IBM MQ's common services (part of an MQ installation, which can't be
 * had here): only what garrilor's CS calls. Like the real one on a machine without
 * MQ, it fails when the installation directory is not there.
 */
package com.ibm.mq.commonservices.internal.utils;

import com.ibm.mq.commonservices.internal.trace.Trace;

import java.io.File;

public class CommonServices {

    public static void processInitialize(Trace trace) throws Exception {
        String dir = QueryValue.queryInstallDir(trace);
        if (!new File(dir).isDirectory()) {
            throw new Exception("MQ installation directory " + dir + " not found");
        }
    }

    public static void processTerminate(Trace trace) {
    }
}
