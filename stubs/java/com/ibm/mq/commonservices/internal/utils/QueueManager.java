/*
 * Stand-in for IBM MQ's common services queue manager queries (part of an MQ
 * installation, which can't be had here): only what garrilor's CS calls. It reads
 * the QueueManager: stanzas of the mqs.ini in the data directory.
 */
package com.ibm.mq.commonservices.internal.utils;

import com.ibm.mq.commonservices.internal.trace.Trace;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueueManager {

    public static ArrayList<String> getListOfQueueManagers(Trace trace) throws IOException {
        ArrayList<String> names = new ArrayList<>();
        for (Map<String, String> stanza : readStanzas(trace)) {
            names.add(stanza.get("Name"));
        }
        return names;
    }

    public static String getQueueManagerKey(Trace trace, String qm, String key) throws IOException {
        for (Map<String, String> stanza : readStanzas(trace)) {
            if (qm.equals(stanza.get("Name"))) {
                return stanza.get(key);
            }
        }
        throw new IOException("queue manager " + qm + " not found in mqs.ini");
    }

    private static List<Map<String, String>> readStanzas(Trace trace) throws IOException {
        File ini = new File(QueryValue.queryGeneralDataLib(trace), "mqs.ini");
        List<Map<String, String>> stanzas = new ArrayList<>();
        Map<String, String> stanza = null;
        for (String line : Files.readAllLines(ini.toPath())) {
            line = line.trim();
            int eq = line.indexOf('=');
            if (line.startsWith("#") || line.startsWith(";")) {
                continue;
            } else if (line.endsWith(":")) {
                stanza = line.equals("QueueManager:") ? new HashMap<>() : null;
                if (stanza != null) {
                    stanzas.add(stanza);
                }
            } else if (stanza != null && eq > 0) {
                stanza.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        return stanzas;
    }
}
