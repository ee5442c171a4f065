/*
 * Checks the two file-based readers of queue managers, MqIniFile on an mqs.ini and WinRegistry on
 * a registry export, against files written into a fresh temporary directory. Each test drains the
 * reader's qmIterator through pairs and compares the result, in order, with each name followed by
 * its prefix, qmgrs and directory joined with the platform separator.
 */
package garrilor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Queue manager discovery when MQ's common services fail: mqs.ini on Unix, a regedit export on Windows. */
class DiscoveryTest {

    @TempDir
    Path dir;

    /**
     * Takes a raw Iterator and casts each element to Pair, so any other element type fails the
     * test with a ClassCastException; each pair becomes its two values joined by one space, for
     * example QM2 with /srv/mq/qmgrs/QM2 gives "QM2 /srv/mq/qmgrs/QM2".
     */
    private static List<String> pairs(Iterator it) {
        List<String> found = new ArrayList<>();
        while (it.hasNext()) {
            Pair p = (Pair) it.next();
            found.add(p.getS1() + " " + p.getS2());
        }
        return found;
    }

    @Test
    void mqsIniGivesEachQueueManagerInOrder() throws Exception {
        Path ini = dir.resolve("mqs.ini");
        // Besides the two QueueManager stanzas, the file has other stanzas, a commented-out
        // Directory and a DefaultQueueManager stanza that names QM.A again; the expected list of
        // exactly two pairs means none of these may add or change an entry.
        Files.writeString(ini, String.join("\n",
            "# mqs.ini written by the test",
            "AllQueueManagers:",
            "   DefaultPrefix=/var/mqm",
            "LogDefaults:",
            "   LogDefaultPath=/var/mqm/log",
            "QueueManager:",
            "   Name=QM.A",
            "   Prefix=/var/mqm",
            "   # Directory=wrong",
            "   Directory=QM!A",
            "QueueManager:",
            "   Name=QM2",
            "   Prefix=/srv/mq",
            "   Directory=QM2",
            "DefaultQueueManager:",
            "   Name=QM.A",
            ""));
        String s = File.separator;
        assertEquals(List.of("QM.A /var/mqm" + s + "qmgrs" + s + "QM!A", "QM2 /srv/mq" + s + "qmgrs" + s + "QM2"),
            pairs(new MqIniFile(ini.toString(), new Logger()).qmIterator()));
    }

    @Test
    void regeditExportGivesEveryQueueManager() throws Exception {
        String key = "[HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\MQSeries\\CurrentVersion";
        String qms = key + "\\Configuration\\QueueManager";
        Path export = dir.resolve("reg.out");
        // Written as UTF-16 with CRLF line ends, and holding a Log subkey under QM1 and QM2 plus
        // the bare QueueManager key; only the three queue manager keys are expected to yield
        // pairs.
        Files.writeString(export, String.join("\r\n",
            "Windows Registry Editor Version 5.00",
            key + "]",
            "\"FilePath\"=\"C:\\\\MQ\"",
            "\"WorkPath\"=\"C:\\\\MQ\\\\data\"",
            qms + "]",
            qms + "\\QM1]",
            "\"Name\"=\"QM1\"",
            "\"Prefix\"=\"C:\\\\MQ\\\\data\"",
            "\"Directory\"=\"QM1\"",
            qms + "\\QM1\\Log]",
            "\"LogPath\"=\"x\"",
            qms + "\\QM2]",
            "\"Name\"=\"QM2\"",
            "\"Prefix\"=\"C:\\\\MQ\\\\data\"",
            "\"Directory\"=\"QM2\"",
            qms + "\\QM2\\Log]",
            "\"LogPath\"=\"y\"",
            qms + "\\QM3]",
            "\"Name\"=\"QM3\"",
            "\"Prefix\"=\"D:\"",
            "\"Directory\"=\"QM3\"",
            ""), StandardCharsets.UTF_16);
        WinRegistry reg = new WinRegistry(export.toString(), new Logger());
        String s = File.separator + "qmgrs" + File.separator;
        // The export's escaped values are expected back with their backslashes still doubled, for
        // FilePath and WorkPath too.
        assertEquals(List.of("QM1 C:\\\\MQ\\\\data" + s + "QM1", "QM2 C:\\\\MQ\\\\data" + s + "QM2", "QM3 D:" + s + "QM3"),
            pairs(reg.qmIterator()));
        assertEquals("C:\\\\MQ", reg.getFile_path());
        assertEquals("C:\\\\MQ\\\\data", reg.getWork_path());
    }
}
