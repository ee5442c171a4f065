/*
 * Runs Zipper as a child JVM with the test classpath and system properties that point the MQ
 * common services at stubs/mqm, then checks its exit code, its merged console output and the zip
 * it writes. The expected exit codes are 0 for help and successful runs, 21 for a bad command
 * line, 22 for an unusable work directory and 24 for input the XML parser rejects. Zip contents
 * are read back through ZipperTest.entries.
 */
package garrilor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Zipper run as its own process on the stand-in MQ, so that its exit codes can be seen. */
class JobsTest {

    /**
     * The platform attribute of the input is matched against this value, so blocks tagged with it
     * run here while those tagged AIX are expected to be skipped.
     */
    static final String OS = System.getProperty("os.name");

    /**
     * false is there to fail, ZIP:: and QM:: are placeholders, qm='*' repeats dspmq for each queue
     * manager and qm='QM1, QM2' repeats echo for the listed names, so output='all_QM::' yields
     * all_QM1.output and all_QM2.output; the sectioned blocks and the missing file and directory
     * let tests check selection and the failure log.
     */
    static final String INPUT = "<body><commands platform='" + OS + "'>"
        + "<command name='false'/>"
        + "<command name='head' args='-c 200000 /dev/zero'/>"
        + "<command name='echo' args='ZIP::' output='zip'/>"
        + "<command type='MQ' name='dspmq' qm='*' args='-m QM::' output='all_QM::'/>"
        + "<command name='echo' args='QM::' qm='QM1, QM2' output='list_QM::'/></commands>"
        + "<commands platform='AIX'><command name='echo' output='aix'/></commands>"
        + "<commands platform='" + OS + "' section='one'><command name='echo' output='one'/></commands>"
        + "<commands platform='" + OS + "' section='two'><command name='echo' output='two'/></commands>"
        + "<files platform='" + OS + "'>"
        + "<file type='absolute' path='stubs/mqm/qmgrs/QM1' detail='*'/>"
        + "<file type='absolute' path='stubs/mqm' detail='mqs.ini'/>"
        + "<file type='absolute' path='stubs/mqm' detail='missing.txt'/>"
        + "<file type='absolute' path='stubs/none' detail='*'/></files>"
        + "<files platform='AIX'><file type='absolute' path='stubs/mqm/qmgrs/QM2' detail='*'/></files></body>";

    @TempDir
    Path tmp;

    record Run(int code, String out) {}

    /**
     * The -D options reach the child, where the stub QueryValue reads them; merging stderr lets
     * tests search one text for errors and usage. All output is read before waitFor, since a child
     * that fills the pipe would otherwise block and never exit.
     */
    Run zipper(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"),
            "-Dmq.install.dir=stubs/mqm", "-Dmq.data.dir=stubs/mqm", "garrilor.Zipper"));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        return new Run(p.waitFor(), out);
    }

    Path input(String xml) throws Exception {
        return Files.writeString(tmp.resolve("in.xml"), xml);
    }

    @Test
    void badCommandLinesEndWith21AfterTheUsage() throws Exception {
        Run r = zipper("-bogus", "x");
        assertEquals(21, r.code());
        assertTrue(r.out().contains("Error: Unexpected commandLine argument: [bogus"), r.out());
        assertTrue(r.out().contains("garrilor usage:"), r.out());
        // Each row names the option expected in the not-specified message, then gives the
        // arguments without it; copyOfRange drops that name, so the first row runs with -zipfile
        // z.zip -workdirectory w and expects inputFile not specified.
        String[][] without = {
            {"inputFile", "-zipfile", "z.zip", "-workdirectory", "w"},
            {"zipFile", "-inputfile", "in.xml", "-workdirectory", "w"},
            {"workDirectory", "-inputfile", "in.xml", "-zipfile", "z.zip"}};
        for (String[] args : without) {
            r = zipper(Arrays.copyOfRange(args, 1, args.length));
            assertEquals(21, r.code());
            assertTrue(r.out().contains(args[0] + " not specified"), r.out());
        }
        r = zipper("-help");
        assertEquals(0, r.code());
        assertTrue(r.out().contains("-workdirectory dir : fully qualified name"), r.out());
    }

    @Test
    void workDirectoryThatIsNotEmptyOrIsAFileEndsWith22() throws Exception {
        Path full = Files.createDirectory(tmp.resolve("full"));
        Path kept = Files.writeString(full.resolve("kept"), "mine");
        Path file = Files.writeString(tmp.resolve("file"), "mine too");
        // A non-empty directory and a plain file are both refused with 22, and the checks after
        // the loop show their contents were left alone.
        for (Path work : new Path[] {full, file}) {
            Run r = zipper("-inputfile", input(INPUT).toString(), "-zipfile", tmp.resolve("z.zip").toString(),
                "-workdirectory", work.toString());
            assertEquals(22, r.code(), r.out());
            assertTrue(r.out().contains("Error: with work directory"), r.out());
        }
        assertEquals("mine", Files.readString(kept));
        assertEquals("mine too", Files.readString(file));
    }

    @Test
    void collectsWhatTheInputNames() throws Exception {
        Path work = tmp.resolve("work");
        Path zip = work.resolve("out.zip");
        Run r = zipper("-inputfile", input(INPUT).toString(), "-zipfile", zip.toString(),
            "-workdirectory", work.toString(), "-v", "-section", "one");
        assertEquals(0, r.code(), r.out());

        Map<String, String> entries = ZipperTest.entries(zip);
        // Entry names are the absolute path without its leading slash, so a work directory
        // /tmp/x/work gives entries under tmp/x/work/.
        String w = work.toString().substring(1) + "/";
        assertEquals(work + File.separator + "\n", entries.get(w + "zip.output"));
        assertEquals("QMNAME(QM1)\n", entries.get(w + "all_QM1.output"));
        assertEquals("QM2\n", entries.get(w + "list_QM2.output"));
        for (String e : new String[] {w + "all_QM2.output", w + "list_QM1.output", w + "one.output",
                "stubs/mqm/qmgrs/QM1/qm.ini", "stubs/mqm/mqs.ini"}) {
            assertTrue(entries.containsKey(e), e + " in " + entries.keySet());
        }
        // two is in another section and aix on another platform, the zip is not put inside itself
        // although it sits in the work directory, and QM2's qm.ini is named only under AIX.
        for (String e : new String[] {w + "two.output", w + "aix.output", w + "out.zip", "stubs/mqm/qmgrs/QM2/qm.ini"}) {
            assertFalse(entries.containsKey(e), e + " in " + entries.keySet());
        }
        // Since -v was given, the log must also show the echo tag written back with double quotes.
        String log = entries.get(w + "console.log");
        for (String line : new String[] {"    command false\n    failed with following message:",
                "failed to find file stubs/mqm/missing.txt", "failed to find directory stubs/none",
                "tag = <command name=\"echo\" args=\"ZIP::\""}) {
            assertTrue(log.contains(line), line + " in " + log);
        }
        assertFalse(log.contains("command head"), log);
        // After zipping, only the zip is left in the work directory.
        assertEquals(List.of("out.zip"), List.of(work.toFile().list()));
    }

    @Test
    void demoModeRunsAndAddsNothing() throws Exception {
        Path work = tmp.resolve("work");
        Path zip = tmp.resolve("out.zip");
        Run r = zipper("-demo", "-inputfile", input(INPUT).toString(), "-zipfile", zip.toString(),
            "-workdirectory", work.toString());
        assertEquals(0, r.code(), r.out());

        Map<String, String> entries = ZipperTest.entries(zip);
        String w = work.toString().substring(1) + "/";
        // Demo mode zips only the console log, which lists each command after run:, with dspmq
        // resolved under the install directory's bin; without -v there are no tag lines.
        assertEquals(List.of(w + "console.log"), List.copyOf(entries.keySet()));
        String log = entries.get(w + "console.log");
        assertTrue(log.contains("run: stubs/mqm/bin/dspmq -m QM2 >" + work + File.separator + "all_QM2.output"), log);
        assertTrue(log.contains("run: false"), log);
        assertFalse(log.contains("tag = "), log);
    }

    @Test
    void badInputEndsWith24WithTheParsersMessage() throws Exception {
        // Each row pairs an input with the expected parser message: files nested in commands,
        // commands without a body root, and a file of unknown type.
        String[][] inputs = {
            {"<body><commands platform='" + OS + "'><files/></commands></body>", "unexpected <FILES> tag"},
            {"<commands platform='" + OS + "'/>", "unexpected <COMMANDS> tag"},
            {"<body><files platform='" + OS + "'><file type='bogus' path='x'/></files></body>", "<File> attribute type=bogus"}};
        for (String[] in : inputs) {
            // A new empty work directory per input, so only the input can be at fault.
            Run r = zipper("-inputfile", input(in[0]).toString(), "-zipfile", tmp.resolve("z.zip").toString(),
                "-workdirectory", Files.createTempDirectory(tmp, "w").toString());
            assertEquals(24, r.code(), r.out());
            assertTrue(r.out().contains("XML parser has failed: ERROR: " + in[1]), r.out());
        }
    }
}
