/*
 * Command-line driver that starts, stops or reports the status of the daemon on the local node for
 * a given oracle home. main builds the driver, which installs a security manager if none is set
 * and obtains a GetActiveNodes handle, then validateArgs fills the static m_command and
 * m_oracleHome, and only then does execute dispatch on the command. Start and stop first check the
 * current state, issue the request, then poll through checkStartStop. The process exits with 0 on
 * success and 1 on any failure.
 */
package oracle.ops.mgmt.daemon;

import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.GetActiveNodes;
import oracle.ops.mgmt.nativesystem.NativeResult;
import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.nativesystem.WindowsSystem;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.DaemonException;
import oracle.ops.mgmt.security.NullSecurityManager;
import oracle.ops.mgmt.trace.Trace;

/**
 *  The driver for gsdctl.
 */

public class GSDCTLDriver implements Constants
{

  /**
   * Time to sleep between checking for GSD being running
   */
  private final static int STOP_SLEEP_TIME = 1000;

  /**
   * Number of attempts before failing
   */
  private final static int RETRY_ATTEMPTS = 30;

  /**
   * Message Bundle
   */
  private static MessageBundle m_rawMesgBdle =
    MessageBundle.getMessageBundle("Prke");
  
  /**
   * Command name
   */
  private static String m_command;

  /**
   * Oracle home
   */
  private static String m_oracleHome;
  /**
   * Windows service name that stopDaemon asks the native system to stop on non-Unix hosts.
   */
  private final static String GSDSERVICE = "OracleGSDService";

  /**
   * Cluster handle shared by every operation; it is set only in the constructor, so all later
   * methods rely on construction having succeeded.
   */
  GetActiveNodes m_activeNodes = null;
  

  /**
   * Constructor
   */
  public GSDCTLDriver()throws DaemonException
  {
    // A security manager is installed only when none exists, so an existing one is never replaced.
    if (System.getSecurityManager() == null)
    {
      System.setSecurityManager(new NullSecurityManager());
      Trace.out("NullSecurityManager is set");
    }
    try
    {
      // A ClusterException here is reported to the console and rethrown as DaemonException, and
      // main then exits with 1 before any arguments are read.
      m_activeNodes = GetActiveNodes.create();
    }
    catch(ClusterException ce)
    {
      Trace.out(ce.getMessage());
      System.out.println(ce.getMessage());
      System.out.println(m_rawMesgBdle.getMessage("1008", false));
      throw new DaemonException(ce.getMessage());
    }
  }


  /**
   * The main logic of this command module
   */

  private void execute() throws DaemonException
  {
    boolean retVal = true;

    if (m_command.equalsIgnoreCase("start"))
    {
       Trace.out("Going to start Daemon");
      try
      {
        // Starting a daemon that is already running is treated as success: the running-status
        // message is printed and execute returns without a start request.
        if(m_activeNodes.isDaemonRunning(m_activeNodes.getNodeName(), m_oracleHome))
        {
          System.out.println(m_rawMesgBdle.getMessage("1006", false));
          return;
        }
      }
      catch(ClusterException ce)
      {
        Trace.out(ce);
        throw new DaemonException(ce.getMessage());
      }
      startDaemon();
      // The start request is followed by up to RETRY_ATTEMPTS status checks; if the daemon never
      // appears, the process exits with 1.
      retVal = checkStartStop(true);
      if(retVal)
      { 
        System.out.println(m_rawMesgBdle.getMessage("1004", false));
      }
      else
      {
        System.out.println(m_rawMesgBdle.getMessage("1009", false));
        System.exit(1);
      }
    }

    else if (m_command.equalsIgnoreCase("stop"))
    {
      try
      {
        // Stopping a daemon that is not running prints the not-running message and returns
        // normally, so the exit code stays 0.
        if(!m_activeNodes.isDaemonRunning(m_activeNodes.getNodeName(), m_oracleHome))
        {
          System.out.println(m_rawMesgBdle.getMessage("1007", false));
          return;
        }
      }
      catch(ClusterException ce)
      {
        Trace.out(ce);
        throw new DaemonException(ce.getMessage());
      }  
      stopDaemon();
      // Polling also runs after the Windows branch of stopDaemon, which returns without throwing
      // even when the service stop reports failure.
      retVal = checkStartStop(false);
      if(!retVal)
      {
        System.out.println(m_rawMesgBdle.getMessage("1010", false));
        System.exit(1);
      }
      else
      {
        System.out.println(m_rawMesgBdle.getMessage("1005", false));
      }
    }

    else if (m_command.equalsIgnoreCase("stat"))
    {
      // A daemon that is not running counts as failure for stat, so the exit code also reports the
      // status.
      retVal = statDaemon();
      if(retVal)
      {
        System.out.println(m_rawMesgBdle.getMessage("1006", false));
      }
      else
      {
        System.out.println(m_rawMesgBdle.getMessage("1007", false));
        System.exit(1);
      }
    }
  }
  

  /**
   * Method to start the daemons in the DBA Services Framework
   */

  private void startDaemon() throws DaemonException
  {
    try
    {
      // The target is the literal "localnode" rather than the name from getNodeName that the
      // status checks use.
      m_activeNodes.startDaemon("localnode", m_oracleHome);
    }
    catch(ClusterException ce)
    {
      Trace.out("Could not start the daemon on localnode");
      Trace.out(ce.getMessage());
      System.out.println(ce.getMessage());
      System.out.println(m_rawMesgBdle.getMessage("1009", false));
      throw new DaemonException(ce.getMessage());
    }
   
  }


  /**
   * Method to stop the GSD in the DBA Services Framework
   */

  private void stopDaemon() throws DaemonException
  {
    OPSMDaemonStopper daemonStopper = null;
    NativeSystem nativeSystem = new SystemFactory().CreateSystem();
    // Windows hosts stop the daemon as a named service; the result string is wrapped in
    // NativeResult to read its status.
    if(!nativeSystem.isUnixSystem())
    {
      Trace.out("\n Attempting to stop " + GSDSERVICE + " on node " +
                 m_activeNodes.getNodeName());
      WindowsSystem windowsSystem = (WindowsSystem)nativeSystem;
      String result = windowsSystem.stopService(GSDSERVICE, m_activeNodes.getNodeName());
      NativeResult nativeResult = new NativeResult(result);
      Trace.out("Attempted to stop Oracle GSDService");
      if(!nativeResult.getStatus())
        System.out.println(m_rawMesgBdle.getMessage("1010", false));
      return;
    } 
    try
    {
     // On Unix the stop is handed to OPSMDaemonStopper built with the oracle home; a
     // ClusterException from it is printed and rethrown as DaemonException.
     daemonStopper = new OPSMDaemonStopper(m_oracleHome);
    }
    catch(ClusterException ce)
    {
      Trace.out("Could not stop the daemon");
      Trace.out(ce.getMessage());
      System.out.println(ce.getMessage());
      System.out.println(m_rawMesgBdle.getMessage("1010", false));
      throw new DaemonException(ce.getMessage());
    }
  }

  /**
   * Method that tells the GSD Status in the DBA Services Framework
   *
   * @return true if the daemon is running on the local node
   */

  private boolean statDaemon() throws DaemonException
  {
    boolean retVal = false;
    String nodeName = m_activeNodes.getNodeName();
    try
    {
      // Status is checked for this node's own name and the oracle home taken from the second
      // argument.
      retVal = m_activeNodes.isDaemonRunning(nodeName, m_oracleHome);
    }
    catch(ClusterException ce)
    {
      Trace.out("Could not check the status of the daemon on " + nodeName);
      Trace.out(ce.getMessage());
      System.out.println(ce.getMessage());
      System.out.println(m_rawMesgBdle.getMessage("1011", false));
      throw new DaemonException(ce.getMessage());
    }
    return retVal;
  }

  /**
   * Verifies that correct arguments are passed
   *
   * @param args Command line arguments
   */

  private static void validateArgs(String[] args) throws IllegalArgumentException
  {
    Trace.out("validateArgs");
    // Exactly two arguments are required: the command and the oracle home. Any other count prints
    // the usage message and throws.
    if (args.length != 2)
    {
      Trace.out(
        "Incorrect number of arguments: " + args.length);
      System.out.println(m_rawMesgBdle.getMessage("1001", false));

      throw new IllegalArgumentException(
        m_rawMesgBdle.getMessage("1002", true, args));
    }

    // Matching ignores case, so "START" is accepted and stored as "start".
    if (args[0].equalsIgnoreCase("start"))
    {
      m_command = "start";
    }
    else if (args[0].equalsIgnoreCase("stop"))
    {
      m_command = "stop";
    }
    else if (args[0].equalsIgnoreCase("stat"))
    {
      m_command = "stat";
    }
    else
    {
      Trace.out("Incorrect argument passed: " + args[0]);
      System.out.println(m_rawMesgBdle.getMessage("1001", false));
      String msgArgs[] = { args[0] };
      throw new IllegalArgumentException(
        m_rawMesgBdle.getMessage("1003", true, msgArgs));
    }

      // The oracle home is taken as given, with no check; it is only reached once the command word
      // is valid.
      m_oracleHome = args[1];

  }

  /**
   * Polls the daemon status until it reaches the expected state
   *
   * @param start true to wait for the daemon to run, false to wait for it to stop
   * @return true if the expected state was reached
   */
  private boolean checkStartStop(boolean start) throws DaemonException
  {
    boolean retVal = false;
    // A start succeeds as soon as a check sees the daemon running, and a stop as soon as one sees
    // it gone. With 30 attempts and a 1000 ms sleep after each miss, a daemon that never reaches
    // the state costs about 30 seconds before false is returned.
    for (int i = 0; i < RETRY_ATTEMPTS; i++)
    {
      retVal = statDaemon();
      Trace.out("stopDaemon: RETRY_ATTEMPTS=" + i);
      if(start)
      {
        if(retVal)
        {
          break;
        }
      }
      else
      {
         if(!retVal)
         {
           break;
         }
      }
      try
      {
         // An interruption only cuts that one wait short; the loop still performs the remaining
         // attempts.
         Thread.sleep(STOP_SLEEP_TIME);
      }
      catch (Exception e)
      {
         Trace.out("Caught Interrupted Exception while sleeping");
      }
    }

    // retVal holds the result of the last check, so it matches the expected state exactly when the
    // loop broke early or the final attempt succeeded.
    if((start && retVal) || (!start && !retVal))
    {
        return true;
    }
    return false;
  }



  /**
   * The main method
   *
   * @param args command line arguments
   */

  public static void main(String[] args) 
  {
    GSDCTLDriver gsdctl = null;
    // Initialize the gsdctl object.
    try
    {
      gsdctl = new GSDCTLDriver();
    }
    catch(DaemonException e)
    {
      Trace.out(e.getMessage());
      System.exit(1);
    }

    // Validate the arguments passed on the command line.
    try
    {
      // Must run before execute, because execute reads the static command and oracle home that
      // this call sets.
      validateArgs(args);
    }
    catch (IllegalArgumentException e)
    {
      Trace.out(e.getMessage());
      Trace.out("exiting abnormally due to DaemonException");
      System.exit(1);
    }

    // Actually execute the program
      try
      {
        gsdctl.execute();
      }
      catch (DaemonException e)
      {
        Trace.out(e.getMessage());
        Trace.out("exiting abnormally due to FrameworkException");
        System.exit(1);
      }

    // Reached only when execute returns normally, including the already-running and not-running
    // early returns.
    System.exit(0);
  }

}
