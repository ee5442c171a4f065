/*
 * Runs Zipper.main in this JVM on input with MQ-typed commands and files, then opens the zip and
 * checks that dspmq ran for each queue manager, that discovery went through common services, and
 * that qm.ini files and error logs were collected. entries is shared with JobsTest.
 */
package garrilor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One collection run of Zipper.main, in this process, on the stand-in MQ in stubs/mqm. */
class ZipperTest {

    /** the zip's entries, each with its content */
    static Map<String, String> entries(Path zip) throws Exception {
        // A TreeMap keeps the names sorted, so failure messages list them in order; contents are
        // decoded with the default charset.
        Map<String, String> entries = new TreeMap<>();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                entries.put(e.getName(), new String(in.readAllBytes()));
            }
        }
        return entries;
    }

    @Test
    void collectsCommandOutputsAndMqFiles(@TempDir Path tmp) throws Exception {
        // The stub QueryValue reads these properties, and they stay set for later tests in the
        // same JVM.
        System.setProperty("mq.install.dir", "stubs/mqm");
        System.setProperty("mq.data.dir", "stubs/mqm");
        Path input = tmp.resolve("in.xml");
        Files.writeString(input, "<body><commands platform='" + System.getProperty("os.name") + "'>"
            + "<command type='MQ' name='dspmq' qm='*' args='-m QM::' output='dspmq_QM::'/></commands>"
            + "<files platform='" + System.getProperty("os.name") + "'>"
            + "<file type='MQ' path='qm' detail='qm.ini'/><file type='MQ' path='qm_errors' detail='*'/>"
            + "<file type='MQ' path='errors' detail='*'/></files></body>");
        Path work = tmp.resolve("work");
        Path zip = tmp.resolve("out.zip");

        Zipper.main(new String[] {"-inputfile", input.toString(), "-zipfile", zip.toString(),
            "-workdirectory", work.toString()});

        Map<String, String> entries = entries(zip);
        String w = work.toString().substring(1) + "/";
        assertEquals("QMNAME(QM2)\n", entries.get(w + "dspmq_QM2.output"));
        assertTrue(entries.containsKey(w + "dspmq_QM1.output"), entries.keySet().toString());
        // The stub CommonServices only initialises when mq.install.dir is a directory, as
        // stubs/mqm is here.
        assertTrue(entries.get(w + "console.log").contains("Using commonservices"));
        // qm gives qmgrs/<name>/qm.ini for each queue manager, qm_errors that queue manager's
        // errors directory, and errors the one under the data directory; names are relative
        // because stubs/mqm is.
        for (String f : new String[] {"qmgrs/QM1/qm.ini", "qmgrs/QM2/qm.ini", "qmgrs/QM1/errors/AMQERR01.LOG",
                "errors/AMQERR01.LOG"}) {
            assertTrue(entries.containsKey("stubs/mqm/" + f), f + " in " + entries.keySet());
        }
        // The zip lies outside the work directory, and nothing is left inside it.
        assertEquals(0, work.toFile().list().length);
    }
}
