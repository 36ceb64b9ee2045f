/*
 * Runs GSDCTLDriver from target/classes as a separate java process and checks its exit code and
 * standard output against Prke messages. Each test gets a fresh home with srvm/admin and an
 * executable bin/gsd.sh, plus a directory of its own passed in SRVM_STANDIN_DIR; the @After hook
 * stops any daemon a test started. The native library is found through LD_LIBRARY_PATH, which one
 * test removes to see how gsdctl fails without it.
 */
package oracle.ops.mgmt.daemon;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;

import oracle.ops.mgmt.nls.MessageBundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * gsdctl as its users run it: a java process with the stand-in libraries, over a copy of the
 * stand-in home and a membership directory of its own.
 */
public class GSDCTLDriverTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private MessageBundle messages = MessageBundle.getMessageBundle("Prke");
  private File home;
  private File standinDir;

  @Before
  public void makeHome() throws Exception
  {
    home = tmp.newFolder("home");
    standinDir = tmp.newFolder("standin");
    new File(home, "srvm/admin").mkdirs();
    File script = new File(home, "bin/gsd.sh");
    script.getParentFile().mkdirs();
    // Copied so a test may delete its own script; setExecutable marks the copy runnable.
    Files.copy(new File("stubs/home/bin/gsd.sh").toPath(), script.toPath());
    script.setExecutable(true);
  }

  @After
  public void stopDaemon() throws Exception
  {
    // Runs even when a test failed or never started a daemon; exit code and output are ignored, so
    // stopping a stopped daemon is harmless.
    gsdctl(true, "stop", home.getPath());
  }

  /**
   * @return the exit code, then the output
   */
  private String[] gsdctl(boolean withLibrary, String... args) throws Exception
  {
    // Four fixed words, this JVM's java, -cp, target/classes and the driver class, then the gsdctl
    // arguments.
    String[] cmd = new String[4 + args.length];
    cmd[0] = System.getProperty("java.home") + "/bin/java";
    cmd[1] = "-cp";
    cmd[2] = "target/classes";
    cmd[3] = GSDCTLDriver.class.getName();
    System.arraycopy(args, 0, cmd, 4, args.length);
    ProcessBuilder builder = new ProcessBuilder(cmd);
    builder.environment().put("SRVM_STANDIN_DIR", standinDir.getPath());
    // withLibrary false strips LD_LIBRARY_PATH, so the child cannot find the library in
    // target/native.
    if (withLibrary)
      builder.environment().put("LD_LIBRARY_PATH", new File("target/native").getAbsolutePath());
    else
      builder.environment().remove("LD_LIBRARY_PATH");
    // Standard error goes to a file, so only standard output is compared and a full stderr pipe
    // cannot stall the child.
    builder.redirectError(new File(tmp.getRoot(), "stderr"));
    Process proc = builder.start();
    InputStream in = proc.getInputStream();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Output is read to the end before waitFor; waiting first could block forever once the pipe
    // buffer fills.
    for (int b; (b = in.read()) != -1; )
      out.write(b);
    return new String[] { String.valueOf(proc.waitFor()), out.toString().trim() };
  }

  private void assertRun(int exit, String output, String... args) throws Exception
  {
    String[] result = gsdctl(true, args);
    // Output is checked before the exit code, so a failure shows which message came back.
    assertEquals(output, result[1]);
    assertEquals(String.valueOf(exit), result[0]);
  }

  private String msg(String id)
  {
    return messages.getMessage(id, false);
  }

  @Test
  public void startStartsTheDaemonOnce() throws Exception
  {
    assertRun(0, msg("1004"), "start", home.getPath());
    // A second start, with the command in capitals, gets 1006 instead of 1004 and still exits 0.
    assertRun(0, msg("1006"), "START", home.getPath());
  }

  @Test
  public void startFailsWhenTheDaemonCannotStart() throws Exception
  {
    new File(home, "bin/gsd.sh").delete();
    String[] result = gsdctl(true, "start", home.getPath());
    assertEquals("1", result[0]);
    // Only the last output line is compared, since other lines may precede the failure message.
    assertEquals(msg("1009"), result[1].substring(result[1].lastIndexOf('\n') + 1));
  }

  @Test
  public void stopEndsTheDaemon() throws Exception
  {
    assertRun(0, msg("1004"), "start", home.getPath());
    assertRun(0, msg("1005"), "stop", home.getPath());
    // Stop must also remove every .gsdProxyAddress file from srvm/admin.
    assertEquals(0, new File(home, "srvm/admin").list(
        (dir, name) -> name.startsWith(".gsdProxyAddress")).length);
    assertRun(0, msg("1007"), "stop", home.getPath());
  }

  @Test
  public void statTellsWhetherTheDaemonRuns() throws Exception
  {
    // stat exits 1 while no daemon runs and 0 once one does.
    assertRun(1, msg("1007"), "stat", home.getPath());
    assertRun(0, msg("1004"), "start", home.getPath());
    assertRun(0, msg("1006"), "stat", home.getPath());
  }

  @Test
  public void wrongUsePrintsTheUsage() throws Exception
  {
    // No arguments, an extra argument and an unknown command all print 1001 and exit 1.
    assertRun(1, msg("1001"));
    assertRun(1, msg("1001"), "stat", home.getPath(), "extra");
    assertRun(1, msg("1001"), "restart", home.getPath());
  }

  @Test
  public void clusterLayerFailureEndsGsdctl() throws Exception
  {
    String[] result = gsdctl(false, "stat", home.getPath());
    assertEquals("1", result[0]);
    String[] lines = result[1].split("\n");
    // Without the library gsdctl prints exactly two lines, the second being 1008.
    assertEquals(2, lines.length);
    assertEquals(msg("1008"), lines[1]);
  }
}
