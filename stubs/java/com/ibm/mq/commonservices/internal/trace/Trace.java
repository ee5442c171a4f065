/*
 * Stand-in for IBM MQ's common services trace (part of an MQ installation, which
 * can't be had here): only what garrilor's CS calls. It traces nothing.
 */
package com.ibm.mq.commonservices.internal.trace;

public class Trace {

    private static final Trace DEFAULT = new Trace();

    public static Trace getDefault() {
        return DEFAULT;
    }
}
