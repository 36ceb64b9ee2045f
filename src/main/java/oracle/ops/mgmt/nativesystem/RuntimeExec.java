/*
 * Runs one external command to completion. runCommand starts it, drains standard output on the
 * calling thread and standard error on a helper thread, and waits for both and for the exit. It
 * then keeps the lines for getOutput and getError, which both return null until runCommand has
 * run.
 */
package oracle.ops.mgmt.nativesystem;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a command array and collects its exit code and its output and error lines.
 */
public class RuntimeExec
{
  private String[] m_cmds;
  private File m_dir;
  private String[] m_env;
  private String[] m_output = null;
  private String[] m_error = null;

  /**
   * @param dir the working directory, or null for the current one
   * @param env the environment as name=value strings, or null to inherit this process's
   */
  public RuntimeExec(String[] cmds, File dir, String[] env)
  {
    m_cmds = cmds;
    m_dir = dir;
    m_env = env;
  }

  /**
   * @return the exit code; -1 when the command cannot be started, with the reason as error line
   */
  public int runCommand()
  {
    try
    {
      Process proc = Runtime.getRuntime().exec(m_cmds, m_env, m_dir);
      // The child gets no input. Closing its stdin lets a command that reads input see end of file
      // instead of waiting.
      proc.getOutputStream().close();
      final List err = new ArrayList();
      final InputStream errStream = proc.getErrorStream();
      // Reading stderr on its own thread keeps either pipe from filling and stalling the child
      // while the other one is being read.
      Thread errReader = new Thread()
      {
        public void run()
        {
          readLines(errStream, err);
        }
      };
      errReader.start();
      List out = new ArrayList();
      readLines(proc.getInputStream(), out);
      // The helper thread is joined before the lists are copied, so every error line is included.
      errReader.join();
      int exit = proc.waitFor();
      m_output = (String[]) out.toArray(new String[out.size()]);
      m_error = (String[]) err.toArray(new String[err.size()]);
      return exit;
    }
    catch (IOException e)
    {
      // A start failure returns -1 with no output and its message as the only error line.
      m_output = new String[0];
      m_error = new String[] { e.getMessage() };
      return -1;
    }
    catch (InterruptedException e)
    {
      m_output = new String[0];
      m_error = new String[] { e.toString() };
      return -1;
    }
  }

  private static void readLines(InputStream in, List lines)
  {
    try
    {
      BufferedReader reader = new BufferedReader(new InputStreamReader(in));
      String line;
      while ((line = reader.readLine()) != null)
        lines.add(line);
      reader.close();
    }
    catch (IOException e)
    {
      // A read failure stops reading and adds its message as the last line, after the command's
      // own lines.
      lines.add(e.getMessage());
    }
  }

  public String[] getOutput()
  {
    return m_output;
  }

  public String[] getError()
  {
    return m_error;
  }
}
