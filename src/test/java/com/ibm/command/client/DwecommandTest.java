/*
 * Runs the real client end to end: each test starts it as a separate java process with user.home
 * set to a fresh temporary folder, feeds its standard input, and checks the output, exit code and
 * files left in that folder. One command server is started for the whole class on a free port and
 * shared by every test. The tests find connection state in files such as dwe.config and
 * dwe.config.two, so most tests connect first and then run commands.
 */
package com.ibm.command.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.command.server.CommandServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Runs the client as users do, in its own JVM with a home of its own, against the command server stand-in.
public class DwecommandTest {

    /**
     * Started once in startServer and shared by all tests; port is kept as a string because it is
     * passed as a command-line word.
     */
    static HttpServer server;
    static String port;

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    /**
     * Exit status of the most recent wh call, which tests read after calling it.
     */
    int exit;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back on the next line.
        server = CommandServer.start(0, "admin", "secret");
        port = String.valueOf(server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    // Runs `wh words...` with the input typed in; returns what it printed, and sets exit.
    String wh(String input, String... words) throws Exception {
        // The child uses the same JVM and the classpath location the client classes were loaded
        // from, and its home is the temporary folder, so its config files land there.
        List<String> cmd = new ArrayList<String>(Arrays.asList(
            System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home.getRoot(), "-cp",
            new File(dwecommand.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath(),
            "com.ibm.command.client.dwecommand", "wh"));
        cmd.addAll(Arrays.asList(words));
        // Merging standard error into standard output lets one read capture everything the client
        // prints.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Closing standard input after writing gives the client end of input, so prompts and the
        // console loop stop instead of waiting.
        try (OutputStream in = p.getOutputStream()) {
            in.write(input.getBytes(StandardCharsets.UTF_8));
        }
        // The output is read to the end before waitFor, so the child cannot block on a full output
        // pipe.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        exit = p.waitFor();
        return out;
    }

    /**
     * Connects in shell mode to the shared server as admin; extra words such as -connection two
     * are added at the end.
     */
    String connect(String password, String... more) throws Exception {
        List<String> words = new ArrayList<String>(Arrays.asList(
            "connect", "-hostname", "localhost", "-portnumber", port, "-user", "admin", "-password", password));
        words.addAll(Arrays.asList(more));
        return wh("", words.toArray(new String[0]));
    }

    File file(String name) {
        return new File(home.getRoot(), name);
    }

    @Test
    public void consoleRunsCommandsUntilQuit() throws Exception {
        // The file supplies -app=A9 to the first listApplication, yet the check below requires
        // that app=A9 never appears in the output.
        Files.writeString(file("args.txt").toPath(), "-app=A9\n");
        String out = wh("connect -hostname localhost -portnumber " + port + " -user admin -password secret\n"
            + "listApplication -infile " + file("args.txt") + "\nlistApplication\nlistConnection\ndisconnect\nlistApplication\nquit\n");
        assertTrue(out, out.contains("Copyright") && out.contains("wh => ") && !out.contains("app=A9"));
        // Message codes must appear in the order of the typed commands: connected, the
        // listApplication answer, default_connection, disconnected, then DWE02823E for the
        // listApplication after disconnect, then DWE02808I.
        assertTrue(out, out.matches("(?s).*DWE02816I.*listApplication.*default_connection.*DWE02807I.*DWE02823E.*DWE02808I.*"));
        // A connection made in the console leaves no dwe.config, unlike a shell-mode connect.
        assertFalse(file("dwe.config").exists());
    }

    @Test
    public void helpListsVersionAndCommands() throws Exception {
        // Both spellings must print the same general help.
        for (String help : new String[] {"help", "?"}) {
            String out = wh("", help);
            assertTrue(out, out.contains("version 1.0") && out.contains("createSchedule") && out.contains("listConnection"));
        }
    }

    @Test
    public void commandHelpAndMissingArgumentShowUsage() throws Exception {
        // This is the usage line as CommandType.help builds it.
        String usage = "wh getProcess -app <value> -process <value> [-connection <value>]";
        assertTrue(wh("", "getProcess", "-help").contains(usage));
        connect("secret");
        // Leaving out the required -process prints the usage and exits with 1.
        assertTrue(wh("", "getProcess", "-app", "A").contains(usage));
        assertEquals(1, exit);
    }

    @Test
    public void saveConfigStoresPasswordEncryptedAndConnectReadsItBack() throws Exception {
        String cfg = file("my.cfg").getPath();
        // The password is typed on standard input after the prompt, not given as an argument.
        String out = wh("secret\n", "saveConfig", "-hostname", "localhost", "-portnumber", port, "-user", "admin", "-configfile", cfg);
        assertTrue(out, out.contains("Enter the password") && out.contains("DWE02814I"));
        String saved = Files.readString(file("my.cfg").toPath());
        // The saved file holds the user in clear text, and the password only in encrypted form.
        assertTrue(saved, saved.contains("user=admin") && saved.contains("password=") && !saved.contains("secret"));
        assertTrue(wh("", "connect", "-configfile", cfg).contains("DWE02816I"));
        // Connecting from the saved file also writes dwe.config.
        assertTrue(file("dwe.config").exists());
    }

    @Test
    public void saveConfigWithoutPasswordWritesNothing() throws Exception {
        String out = wh("", "saveConfig", "-user", "admin", "-configfile", file("my.cfg").getPath());
        // Empty input gives no password line, so saveConfig stops with exit 1 and writes no file.
        assertTrue(out, out.trim().endsWith("No password was entered."));
        assertEquals(1, exit);
        assertFalse(file("my.cfg").exists());
    }

    @Test
    public void connectInShellModeKeepsConnectionForLaterCommands() throws Exception {
        assertTrue(connect("secret").contains("DWE02816I"));
        assertTrue(file("dwe.config").exists());
        String out = wh("", "getApplication", "-app", "A1");
        // The server echoes the arguments it received, so the output shows the app and the user
        // the client sent from the stored connection; the check after it requires that the
        // password text appears nowhere.
        assertTrue(out, out.startsWith("getApplication") && out.contains("app=A1") && out.contains("ruser=admin"));
        assertFalse(out, out.contains("secret"));
        Files.writeString(file("args.txt").toPath(), "-app=A9\n\n-process=P9\n");
        // Here -password has no value and the password comes from standard input. The infile has
        // an empty line between its two arguments, and cli.out in the home must record no
        // exception.
        out = wh("secret\n", "connect", "-connection", "two", "-hostname", "localhost", "-portnumber", port, "-user", "admin", "-password", "-infile", file("args.txt").getPath());
        assertTrue(out, out.contains("DWE02816I") && !Files.readString(file("cli.out").toPath()).contains("Exception"));
    }

    @Test
    public void wrongPasswordIsRefusedAndNoServerIsReported() throws Exception {
        assertTrue(connect("wrong").contains("DWE02815E"));
        assertEquals(1, exit);
        assertFalse(file("dwe.config").exists());
        int closed;
        // Opening and then closing a server socket gives a port with nothing listening on it, for
        // the case where no server answers.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        String out = wh("", "connect", "-hostname", "localhost", "-portnumber", "" + closed, "-user", "admin", "-password", "secret");
        assertTrue(out, out.contains("DWE02806E"));
        assertFalse(file("dwe.config").exists());
    }

    @Test
    public void namedConnectionsAreListedUsedAndDisconnected() throws Exception {
        connect("secret");
        connect("secret", "-connection", "two");
        String out = wh("", "listConnection");
        assertTrue(out, out.contains("default_connection") && out.contains("two"));
        assertTrue(wh("", "listProcess", "-connection", "two").startsWith("listProcess"));
        assertTrue(wh("", "disconnect", "-connection", "two").contains("DWE02807I"));
        // Disconnecting the named connection removes dwe.config.two. After that, the name two is
        // refused while the default connection still works.
        assertFalse(file("dwe.config.two").exists());
        assertTrue(wh("", "listProcess", "-connection", "two").contains("DWE02823E"));
        assertTrue(wh("", "listProcess").startsWith("listProcess"));
    }

    @Test
    public void commandBeforeConnectIsRefused() throws Exception {
        assertTrue(wh("", "listApplication").contains("DWE02823E"));
        assertEquals(1, exit);
    }

    @Test
    public void processInstanceCommandsReachTheServer() throws Exception {
        connect("secret");
        String[] withInstance = {"stopProcessInstance", "deleteProcessInstance", "getProcessInstance",
            "getProcessInstanceStatus", "getFailedProcessInstance"};
        for (String command : withInstance) {
            String out = wh("", command, "-app", "A", "-process", "P", "-instance", "I7");
            assertTrue(out, out.startsWith(command) && out.contains("instance=I7"));
        }
        for (String command : new String[] {"startProcessInstance", "executeProcessInstance"}) {
            assertTrue(wh("", command, "-app", "A", "-process", "P").startsWith(command));
        }
        assertTrue(wh("", "listProcessInstance", "-days", "2").contains("days=2"));
        assertTrue(wh("", "listFailedProcessInstance", "-app", "A").startsWith("listFailedProcessInstance"));
        // -days must be a positive number: both 0 and a non-number give DWE02812E.
        assertTrue(wh("", "listProcessInstance", "-days", "0").contains("DWE02812E"));
        assertTrue(wh("", "listProcessInstance", "-days", "x").contains("DWE02812E"));
    }

    @Test
    public void scheduleCommandsAndTheirChecks() throws Exception {
        connect("secret");
        String[] schedule = {"createSchedule", "-app", "A", "-process", "P", "-schedule", "S", "-date", "2028-02-29",
            "-time", "23:59", "-occurrence", "Weekly"};
        String out = wh("", schedule);
        assertTrue(out, out.startsWith("createSchedule") && out.contains("schdate=2028-02-29") && out.contains("schtime=23:59"));
        // Each row holds an option, a bad value and the message code expected for it.
        String[][] wrong = {{"-date", "2027-02-29", "DWE02821E"}, {"-time", "24:00", "DWE02820E"},
            {"-occurrence", "hourly", "DWE02802E"}, {"-hour", "0", "DWE02825E"}, {"-minute", "0", "DWE02826E"},
            {"-minute", "60", "DWE02822E"}, {"-hour", "-1", "DWE02818E"}, {"-repeat", "0", "DWE02817E"}};
        for (String[] w : wrong) {
            List<String> words = new ArrayList<String>(Arrays.asList(schedule));
            int at = words.indexOf(w[0]);
            // An option already in the valid schedule has its value replaced; otherwise the pair
            // is added. at is never 0, because index 0 holds the command name.
            if (at > 0) words.set(at + 1, w[1]); else words.addAll(Arrays.asList(w[0], w[1]));
            assertTrue(w[0] + " " + w[1], wh("", words.toArray(new String[0])).contains(w[2]));
        }
        List<String> both = new ArrayList<String>(Arrays.asList(schedule));
        both.addAll(Arrays.asList("-hour", "0", "-minute", "0"));
        // Giving -hour and -minute together yields DWE02824E, a different code from either one
        // given alone with 0.
        assertTrue(wh("", both.toArray(new String[0])).contains("DWE02824E"));
        for (String command : new String[] {"getSchedule", "deleteSchedule"}) {
            // getSchedule and deleteSchedule both send the schedule name as schName.
            assertTrue(wh("", command, "-schedule", "S").contains("schName=S"));
        }
        assertTrue(wh("", "listSchedule").startsWith("listSchedule"));
    }
}
