package oracle.ops.mgmt.nativesystem;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.StringTokenizer;

import oracle.ops.mgmt.cluster.Constants;
import oracle.ops.mgmt.cluster.CopyListedFilesException;
import oracle.ops.mgmt.cluster.CreateListedDirsException;
import oracle.ops.mgmt.cluster.HostnameException;
import oracle.ops.mgmt.cluster.InvalidNodeListException;
import oracle.ops.mgmt.cluster.RemoteCopyException;
import oracle.ops.mgmt.cluster.RemoteDirException;
import oracle.ops.mgmt.cluster.RemoteShellException;
import oracle.ops.mgmt.cluster.RemoveListedFilesException;
import oracle.ops.mgmt.cluster.SharedDeviceException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.command.registry.RegistryKeyData;
import oracle.ops.mgmt.daemon.OPSMDaemonResult;
import oracle.ops.mgmt.security.NullSecurityManager;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.util.Utils;

/**
 * Abstract class for Native system calls.
 *
 * A sub class implementation should derive from NativeSystem and
 * implement the abstract interfaces for the derived OS platform.
 */

public abstract class NativeSystem 
  implements Constants, sUnixCommands
{
  protected String unixcmd;
  /**
   * The object that controls calls to load Native code libraries
   */
  protected Library m_library;
  private String m_srvmLibName;

  /**
   * Returns the Oracle group for the given OS user; platform subclasses supply the lookup.
   */
  public abstract String getOracleGroup(String osuser) 
    throws NativeException;
  // Environment Calls
  /**
   * Get a list of all the environment variable current for the
   * active process.
   */
  public NativeResult getEnvironment(String ignore)
  {
    // A fresh result per call, so callers never share status or output.
    NativeResult result = new NativeResult();
    getEnvironment(ignore, result);

    return result;
  }

  public String getRDBMSVersion()
    throws NativeException
  {
    // If the library is not loaded, it is loaded here. A load failure propagates as
    // NativeException, so the native call is never reached without the library.
    if (!isLibraryLoaded())
      loadSRVMNativeLibrary();

    NativeResult result = new NativeResult();
    Native.getRDBMSVersion(result);

    // A false status from native code is reported only as message id "1028". Any OS detail in the
    // result is dropped.
    if (result.getStatus())
      return result.getStringResult();
     else
      throw new NativeException("1028");
  }

  public void getEnvironment(String ignore, NativeResult m_result)
  {
    // Load failures are recorded in the caller's result instead of thrown. The caller must check
    // the status, because the native call is skipped.
    try {
      if (!isLibraryLoaded())
        loadSRVMNativeLibrary();
    } catch (NativeException ne) {
      Trace.out(ne);
      m_result.setStatus(false);
      m_result.setOSString(ne.getMessage());
      m_result.setException(ne);
      return;
    }

    // Reached only when the framework library is loaded.
    Native.getEnvironment(ignore, m_result);
  }

  public abstract NativeResult validateRawDevice(String devname)
    throws NativeException;

  /*
   * Installs a security manager if none is set and obtains the
   * library loader.
   */
  NativeSystem() 
  {
    // This changes the security manager for the whole JVM, not just this object. It runs only when
    // none is installed, so an existing manager is never replaced.
    SecurityManager secManager = System.getSecurityManager();
    if (secManager == null)
    {
       System.setSecurityManager(new NullSecurityManager());
       Trace.out("NullSecurityManager is set for Native System calls");
    }

    // The library loader is obtained after the security manager step, so every later load in this
    // object runs with a manager in place.
    m_library = Library.getInstance(this);
  }

  //
  // Get whether the native OS is a UNIX system
  //
  public boolean isUnixSystem()
  {
    // Unix-ness is decided by the subclass type, not by the OS name.
    return  (this instanceof UnixSystem );
  }

  //
  // Overridable routines to return name of the library, path description etc
  //
  abstract String loadPathDescription();
  abstract String getOracleLibraryName(String appLibName);

  String getNativeLibraryName(String name) 
  {
    // By default the name goes through the Oracle library naming first.
    return getNativeLibraryName(name, true);  
  }

  // Maps the name to the platform library name, optionally converting
  // it to the Oracle library name first.
  String getNativeLibraryName(String name, boolean prefixOLIBInfront)
  {
    String retStr;
    // System.mapLibraryName adds the platform prefix and suffix. For example, "foo" becomes
    // "libfoo.so" on Linux and "foo.dll" on Windows.
    if (prefixOLIBInfront)
      retStr = System.mapLibraryName(getOracleLibraryName(name));
    else
      retStr = System.mapLibraryName(name);

    return retStr;
  }

  public boolean isLibraryLoaded()
  {
    // A failed loaded-check is treated as "not loaded". Callers then try to load, and that load
    // surfaces the real error.
    try {
      return m_library.isLoaded(Constants.FRAMEWORK_LIBRARY_NAME);
    } catch (NativeException ne) {
      Trace.out(ne);
      return false;
    }
  }


  /**
   * check the status of the OCR library
   * @return status
   */
  public boolean isOCRLibraryLoaded() throws NativeException {
    return m_library.isLoaded(Constants.FRAMEWORK_OCR_LIBRARY_NAME);
  }

  /**
   * check the status of the SRVM HA library
   * @return status
   */
  public boolean isSRVMHASLibraryLoaded() throws NativeException {
    return m_library.isLoaded(Constants.FRAMEWORK_OPSM_HA_LIBRARY_NAME);
  }

  /**
   * check the status of the remote exec library
   * @return status
   */
  public boolean isRemoteExecLibraryLoaded() throws NativeException {
    return m_library.isLoaded(Constants.WINDOWS_REMOTEEXEC_LIBRARY_NAME);
  }

  public final void loadSRVMNativeLibrary() throws NativeException
  {
    // The check before loading makes repeated calls harmless.
    if (!m_library.isLoaded(Constants.FRAMEWORK_LIBRARY_NAME))
      m_library.load(Constants.FRAMEWORK_LIBRARY_NAME);
  }

  /**
   * Returns true when any space- or pipe-separated token of cmd ends in the ssh or scp name and
   * names an existing regular file. Null or empty input returns false.
   */
  public static final boolean isCmdScv(String cmd) {

    boolean   rc = false;
    Trace.out("isCmdScv: cmd=["+cmd+"]");

    if ((cmd == null) || (cmd.length() == 0)) {
      return rc;
    }

    // Only the final path component of SSH_CMD and SCP_CMD is compared, so any directory holding
    // ssh or scp qualifies.
    final String s_ssh = SSH_CMD.substring(SSH_CMD.lastIndexOf('/') + 1);
    final String s_scp = SCP_CMD.substring(SCP_CMD.lastIndexOf('/') + 1);

    // CMD_SEP and CMD_PIPE are placed inside a regex character class. Both must stay single
    // characters that are literal there. Consecutive separators yield empty tokens, which are
    // skipped below.
    String[] parts =
      cmd.split("["+CMD_SEP+"|"+CMD_PIPE+"]");

    for (int i=0; i<parts.length; i++) {
      if (parts[i].length() == 0) {
        continue;
      }

      // skip to first '/'
      int pos;
      // When no space is found, the search for '/' starts at the token's end and fails, so the
      // whole token is used as the path.
      if ( (pos = parts[i].indexOf(' ')) == -1 ) {
        pos = parts[i].length();
      }
      if ( (pos = parts[i].indexOf('/', pos)) == -1 ) {
        pos = 0;
      }
      String shellcmd = parts[i].substring(pos);

      // skip to last '/'
      if ( (pos = shellcmd.lastIndexOf('/')) == -1 ) {
        pos = 0;
      } else {
        pos++;
      }
      String shell = shellcmd.substring(pos);

      // are you /usr/bin/ssh or /usr/bin/scp ?
      int sz = shell.length();
      // Tokens whose name is neither the ssh nor the scp name are skipped without touching the
      // file system.
      if ((sz != s_ssh.length()) ||
          (sz != s_scp.length()) ||
                ((!shell.equals(s_ssh)) && (!shell.equals(s_scp)))
         ) {
        shellcmd = null;
        shell = null;
        continue;
      }

      // are you present ?
      File f = new File(shellcmd);
      if (! f.exists()) {
        Trace.out("isCmdScv: "+shellcmd+" does not exist.");
        continue;
      }
      Trace.out("isCmdScv: "+shellcmd+" is present.");

      // are you a file ?
      if (f.isFile()) {
        Trace.out("isCmdScv: "+shellcmd+" is a file.");
        rc = true;
        break;
      }
      Trace.out("isCmdScv: "+shellcmd+" is not a file.");
    }
    parts = null;
    Trace.out("isCmdScv: returned "+rc);
    return rc;
  }

  public static final boolean isCmdScv(String[] cmds) {
    // The array is joined with spaces and tokenized again. Arguments that contain spaces or '|'
    // are therefore split further.
    return isCmdScv(Utils.getString(cmds, " "));
  }

  public final void loadSRVMHASNativeLibrary()
    throws NativeException, NotAClusterException
  {
    // Declares NotAClusterException, unlike the framework library load.
    if (!m_library.isLoaded(Constants.FRAMEWORK_OPSM_HA_LIBRARY_NAME))
      m_library.load(Constants.FRAMEWORK_OPSM_HA_LIBRARY_NAME);

  }

  public final void loadOCRNativeLibrary()
    throws NativeException
  {
    if (!m_library.isLoaded(Constants.FRAMEWORK_OCR_LIBRARY_NAME))
      m_library.load(Constants.FRAMEWORK_OCR_LIBRARY_NAME);

  }

  /**
   * loads the remote exec library
   *
   * @throws NativeException
   * @throws NotAClusterException
   */
   public final void loadRemoteExecLibrary()
     throws NativeException, NotAClusterException
  {
    if (!m_library.isLoaded(Constants.WINDOWS_REMOTEEXEC_LIBRARY_NAME))
      m_library.load(Constants.WINDOWS_REMOTEEXEC_LIBRARY_NAME);

  }

  public abstract String getEffectiveGroup()
    throws NativeException;

  /**
   *  This Method calls native implementation of initialize daemon.
   *  The status is returned in the daemon result.
   */
  public OPSMDaemonResult initializeDaemon(String groupName, int portNumber) 
  {
    // The daemon result is filled by native code. The native debug flag is set on it before the
    // call, when native tracing is on.
    OPSMDaemonResult daemonResult = new OPSMDaemonResult();
    if (Trace.isNativeDebug())
      daemonResult.setNativeDebugFlag(true);
    try {
      Native.initializeDaemon(groupName, portNumber, daemonResult);
      Trace.out("\ninitializeDaemon status = " + daemonResult.getStatus());

    } catch (UnsatisfiedLinkError e) {
      daemonResult.setStatus(false);
      daemonResult.setOPSMErrCode(new Integer("1003"));
      Trace.out("Unsatisfied Link Error caught.  Could not initialize the cluster");
    }
    return daemonResult;
  }

  /**
   *  This Method calls native implementation of getLiveDaemon
   *  for the group named by the srvm.daemon.groupname property.
   */
  public String getLiveDaemon() 
  {
    // The group name defaults to "opsm" when the srvm.daemon.groupname property is unset.
    String groupName = System.getProperty("srvm.daemon.groupname", "opsm");
    return Native.getLiveDaemon(groupName);
  }

  /**
   * This Method returns the gsd coordinator values
   */

  public OPSMDaemonResult checkCoordinator() 
  {
    Trace.out("About to call native system checkCoordinator");
    OPSMDaemonResult daemonResult = new OPSMDaemonResult();
    // No UnsatisfiedLinkError handling here, unlike initializeDaemon, so a missing native entry
    // point propagates to the caller.
    Native.checkCoordinator(daemonResult);
    return daemonResult;

  }

  public NativeResult initSRVMCtx() 
  {
    NativeResult nativeResult = new NativeResult();
    try {
      // Same error mapping as initializeDaemon: an UnsatisfiedLinkError becomes status false with
      // code 1003.
      Native.initSRVMCtx(nativeResult);
      Trace.out("\ninitializeDaemon status = " + nativeResult.getStatus());

    } catch (UnsatisfiedLinkError e) {
      nativeResult.setStatus(false);
      nativeResult.setOPSMErrCode(new Integer("1003"));
      Trace.out("Unsatisfied Link Error caught.  Could not initialize the cluster");
    }
    return nativeResult;
  }

  /**
   *  This Method calls native implementation to get the gsd port
   *  number of the group on the given node.
   */
  public OPSMDaemonResult getGSDPortNum(String groupName, String nodeName) 
  {
    OPSMDaemonResult daemonResult = new OPSMDaemonResult();
    if (Trace.isNativeDebug())
    {
      Trace.out("Setting native debug to true");
      daemonResult.setNativeDebugFlag(true);
    }
    Trace.out("GSD groupName = " + groupName);
    try {
      // Same error mapping as initializeDaemon: an UnsatisfiedLinkError becomes status false with
      // code 1003.
      Native.getGSDPortNum(groupName, nodeName, daemonResult);
      Trace.out("\n getGSDPortNum status = " + daemonResult.getStatus());

    } catch (UnsatisfiedLinkError e) {
      daemonResult.setStatus(false);
      daemonResult.setOPSMErrCode(new Integer("1003"));
      Trace.out("Unsatisfied Link Error caught.  Could not initialize the cluster");
    }
    return daemonResult;
  }

  public String getNodeName()
  {
    return Native.getNodeName();
  }

  public OPSMDaemonResult getCoordinatorName(String groupName) 
  {
    Trace.out("About to call native function in getCoordinatorName");
    OPSMDaemonResult opsmDaemonResult = new OPSMDaemonResult();
    Native.getCoordinatorName(groupName, opsmDaemonResult);
    return opsmDaemonResult;
  }

  public OPSMDaemonResult pollCluster() 
  {
    OPSMDaemonResult daemonResult = new OPSMDaemonResult();
    // Polling is implemented by the native bitmap update. The result carries whatever that call
    // fills in.
    Native.updateBitMap(daemonResult);
    return daemonResult;
  }

  public String checkInstance(String dbName, String instName)
  {
    return Native.checkInstance(dbName, instName);
  }

  public String checkOPS(String groupName)
  {
    return Native.checkOPS(groupName);
  }

  public void postEvent(NativeResult eventMask) 
  {
    Native.postEvent(eventMask);
  }

  public void waitForEvent(NativeResult returnMask) 
  {
    Native.waitForEvent(returnMask);
  }
 

  /*
   * Native Based Method Calls.
   * All of the following calls are system specific and are
   * implemented by the platform sub-classes.
   */


  /**
   * Copies a file.
   */
  public abstract String copyFile(String source, String from, String to,
                                                            String NodeName);

  /**
    * moves a file
    */
  public abstract String moveFile(String source, String from, String to);

  /**
   * Creates a symbolic link.
   * @param source String
   * @param from String
   * @param to String
   * @return String
   */
  public abstract String linkFile(String source, String from, String to);

  /**
   * Removes a file
   */
  public abstract String removeFile(String source, String file);

  /**
   * Removes an empty directory
   */
  public abstract String removeDir(String source, String dir);

  /**
   * Removes a directory, optionally recursively.
   */
  public abstract String removeDir(String source, String dir, boolean recursive);

  public abstract String removeDirRecurse(String source, String dir);

  /**
   * Creates a new directory
   */
  public abstract String createDir(String source, String dir);

  public abstract String createDirRecurse(String source, String dir);

  public abstract boolean pathExists(String nodeName, String pathName, int timeoutValue)
    throws RemoteDirException;
    
  public abstract String getFreeSpace(String nodeName, String path) 
    throws RemoteShellException;

  public abstract boolean removeListedFilesFromNode(String nodeName, String sourceDir)
    throws RemoteShellException, RemoveListedFilesException;

  public abstract boolean createListedDirsOnNode(String nodeName, String sourceDir)
    throws RemoteShellException, CreateListedDirsException;

  public abstract boolean copyListedFilesToNode(String nodeName, String sourceDir) 
    throws RemoteShellException, CopyListedFilesException;

  /**
   * Used to confirm that the node is accessible. 
   * @return String
   * @param nodeName String
   */
  public abstract String isNodeAccessible(String nodeName)
    throws RemoteShellException;
  
  public abstract void isNodeAlive(String nodeName,
                                   int timeOutVal,
                                   NativeResult nativeResult);

  /*
   * Retrieves the Remote Shell command
   */
  public abstract String getRemoteShellCmd()
    throws RemoteShellException;


  /**
   * Retrieves the Remote Shell Copy command
   * @return String
   */
  public abstract String getRemoteCopyCmd()
    throws RemoteCopyException;

  /**
   * Retrieves the full qualified host name of the node
   * @return String
   * @param localhostname String
   */
  public abstract String getHostName(String localhostname)
    throws HostnameException;

  /**
   * Retrieves the private network host name of the node
   * @return String
   * @param publicnodename String
   */
  public abstract String getPrivateNodeName(String publicnodename)
    throws HostnameException;

  /**
   * Call the native to start a service
   * @param serviceName
   * @param node
   * @return String
   */
  public abstract String startService(String serviceName, String node);

  /**
   * Request the service status of a service 
   * @param  serviceName - The service we want the status of
   * @param  node - The nodeName
   * @param  nativeResult - The result of the operation
   * @return status
   */
  public abstract boolean checkService(String serviceName,
                                       String node,
                                       NativeResult nativeResult);

  /**
   * Call the native to stop a service
   * @param serviceName
   * @param node
   * @return String
   */
  public abstract String stopService(String serviceName, String node);

  /**
   * Call the native to delete a service
   * @param serviceName
   * @param node
   * @return String
   */
  public abstract String deleteService(String serviceName, String node);

  /**
   * Creates a new service
   */
  public abstract String createService(String service, String owner,
                                       int type, String startParam);

  /**
   * adds a dependent service to parent services 
   */
  public abstract String createServiceDep(String childService, String[] parentServices,
                                                          String node);

  /**
   * removes a dependent service from parent services
   */
  public abstract String removeServiceDep(String childService, String[] parentServices,
                                                          String node)
    throws NativeException;



  public abstract String startListener
           (String args, String node, String oracleHome, String oracleSID);

  public abstract void regCreateKey(String hive, String key, String subKey,
                                    NativeResult m_result);

  public abstract void regDeleteKey(String hive, String key, String subKey,
                                      NativeResult m_result);

  public abstract void regSetValue(String server, String key, String name,
                                   RegistryKeyData data,
                                   NativeResult m_result);

  /**
  * deletes a value for a particular key or subkey
  * @param server String
  * @param name String
  * @param value String
  * @param m_result NativeResult
  */
  public abstract void regDeleteValue(String server, String name, String value,
                                      NativeResult m_result);

  public abstract void regGetData(String server, String key, String name,
                                  RegistryKeyData output, NativeResult m_result);

  public abstract void regGetSubKey(String server,
                                    String key,
                                    RegistryKeyData output,
                                    NativeResult m_result);

  /**
   * Checks whether the registry key exists for the server
   * @param runOnNode String   
   * @param subKey String
   * @param m_result NativeResult
   * @return boolean
   */
  public abstract boolean regKeyExists(String runOnNode, String subKey, 
                                       NativeResult m_result);
  
  public abstract String initializeClusterThread();
  public abstract String initializeClusterWare();
  public abstract String getPfileName(String oracleHome, String sid);
  public abstract String startDaemon(String oType, String sumFile);

  public abstract String getExeName(String basename);
  public abstract String getScriptFileName(String basename);

  /**
   * checks the file path to see if the path is accessible
   * from all the nodes.
   * @param fpath String
   * @return NativeResult
   */
  public abstract NativeResult isSharedPath(String fpath, String[] nodeList,
                                            String node)
    throws SharedDeviceException, InvalidNodeListException;

  /**
   * run any command
   * @param cmd           command to run
   * @param args          arguments
   * @param env           environment
   * @param outputFile    output file for output
   */
  public abstract String runCmd(String cmd, String args[], String env[], 
                                                            String outputFile);


  /**
  * getConfigLocation returns the location of the CSS configuration file.
  *
  * @param version Version the type of cluster whose config location is to be found
  * @return String
  */
  public abstract String getConfigLocation(Version version);

  /**
   * This function determines the type of CSS configuration.
   *
   * @param DBHome the home directory
   * @param clusterType the type of cluster on which to operate
   * @return Boolean true implies it is a local css configuration.
   */
   
  public abstract Boolean getCSSConfigType( String DBHome,
                                            Version clusterType )
    throws NativeException;

  /**
   * This function determines the OCR locations.
   *
   * @param clusterType the type of cluster on which to operate
   * @return HashMap
   */
  public abstract HashMap getOCRLocations(Version clusterType)
    throws NativeException;

  public boolean isLocalOnly(String oracleHome, Version version)
    throws NativeException {
    // A null configuration type is treated as local-only.
    final Boolean cfgType = getCSSConfigType(oracleHome, version);
    return (cfgType == null) ? true : cfgType.booleanValue();
  }

  /**
   * Method that runs a command and returns the output
   * as a String.
   */
  protected static String rununixcmd(String cmd, String env[])
  {
    // The string is split on whitespace only; quotes are not honoured.
    String cmdArr[] = getCmdArr( cmd );
    return rununixcmd( cmdArr, env );
  }

  /**
   * this method runs the corresponding command through RuntimeExec.
   * The result starts with "1|" on success and "0|" on failure.
   *
   * @param cmds String array command
   * @param env array environment to run the command in
   * @return String output
   */
  protected static String rununixcmd(String[] cmds, String env[])
  {
    // The result format is "1|" or "0|", then all stdout lines, then all stderr lines, joined with
    // no separators, then " :successful" or " :failed". For example, exit 0 with stdout {"a","b"}
    // gives "1|ab :successful".
    StringBuffer retStringBuffer = new StringBuffer();

    RuntimeExec rt = new RuntimeExec(cmds, null, env);
    int retValue = rt.runCommand();
    String[] out = rt.getOutput();
    String[] err = rt.getError();
    
    // Any stderr output turns exit status 0 into a failure. The exception is a command that runs
    // ssh or scp as found by isCmdScv; there, stderr output alone does not mark failure.
    if ( retValue == 0 && !isCmdScv(cmds) && err != null && err.length != 0 ) {
      retValue = 1;
    }

    if (retValue == 0)
      retStringBuffer.append("1|");
    else
      retStringBuffer.append("0|");

    if(out != null)
    {
      for (int i = 0; i < out.length; i++)
        retStringBuffer.append(out[i]);
    }

    if(err != null)
    {
      for (int i = 0; i < err.length; i++)
        retStringBuffer.append(err[i]);
    }

    if (retValue == 0)
      retStringBuffer.append(" :successful");
    else
      retStringBuffer.append(" :failed");

    Trace.out("NativeSystem.rununixcmd: RetString "+retStringBuffer.toString());
    return(retStringBuffer.toString());
  }

  public final static String[] getCmdArr(String cmd)
  {
    // StringTokenizer splits on spaces, tabs and newlines. An empty or all-blank cmd gives an
    // empty array, and a null cmd throws NullPointerException.
    StringTokenizer st = new StringTokenizer(cmd);
    String cmdArr[] = new String[st.countTokens()];
    int i = 0;

    while (st.hasMoreTokens())
    {
      cmdArr[i] = st.nextToken();
      i++;
    }
    
    return( cmdArr );
  }

  /**
   * this method runs the corresponding command.
   *
   * @param cmd String command
   * @return String output
   */
  protected static String rununixcmd(String cmd) {
    // Runs with a null environment.
    return rununixcmd(cmd, null);
  }

  /**
   * this method creates a remote directory.
   */
  public NativeResult createRemoteExecDir(String sourceNode, String dir, String configLoc) {
    // configLoc is not used here; only the local directory creation is done.
    String retStr = createDir(sourceNode, dir);
    return new NativeResult(retStr);
  }

  public abstract boolean isRemoteExecServerNeeded();

  /**
   * method that starts the remote exec server
   */
  public abstract void startRemoteExecServer(String srvmHome, String workDir)
    throws NativeException;
  /**
   * method that starts the remote exec server
   */
  public abstract void startRemoteExecServer(String srvmHome,
                                                                 String workDir,
                                                                 String user)
    throws NativeException;
  /**
   * used to run any remote shell command as the given user
   */
  public abstract void runRemoteExecCmd(String remoteExecServerLoc,
                                                               String[] runCmdArr, String[] env, String user,
                                                               NativeResult m_nativeResult);
  /**
   * used to run any remote shell command.
   */
  public abstract void runRemoteExecCmd(String node, String[] arrayCommandLine,
                                                               String[] environ,
                                                               NativeResult m_nativeResult);

  /**
   * method to copy the path to the remote node
   */
  public abstract void transferDirToNode(String sourceNode, String configLoc,
                                                            String node, NativeResult m_nativeResult);

  /**
   * method to copy the directories specified by a file containing a list
   * of relative paths.
   * @param m_nativeResult NativeResult returns the status and output of the method
   */
  public abstract void transferListedDirsToNode(String localNode, String sourceLocId,
                                                                   String targetLocId,String fileListPath,
                                                                   NativeResult m_nativeResult);

  /**
   * Writes one command per line, replacing any existing file. The status is set in nativeResult;
   * nothing is thrown to the caller.
   */
  void writeCommandsToFile(String fileName, String[] commands, NativeResult nativeResult)
  {
    Trace.out("Writing commands into file: " + fileName);

    PrintWriter out = null;

    try {
      // PrintWriter does not throw on write errors. An IOException here comes only from opening
      // the file, so a true status does not prove every line was written.
      out = new PrintWriter(new FileWriter(fileName));
      for (int i =0; i < commands.length; i++) {
         out.println(commands[i]);
      }

      nativeResult.setStatus(true);

    } catch (IOException ie) {
      Trace.out(ie.getMessage());

      nativeResult.setStatus(false);
      nativeResult.setOSString(ie.getMessage());

    } finally {
       // The writer is closed on both paths so the file handle is released even after a failure.
       if ( out !=  null ) out.close();
    }

  }
  /**
   * method to copy the listed files to the target node
   * @param m_nativeResult NativeResult status reports
   */
  public abstract void transferListedFilesToNode(String localNode,
                                                                    String sourceLocId, String targetLocId,
                                                                    NativeResult m_nativeResult);

   /**
    * method to put a file on the node
    * @param m_nativeResult NativeResult returns the status and the output of the method
    */
  public abstract void transferFileToNode(String nodeName, String sourceZipId,
                                                             String filePath, NativeResult m_nativeResult);

  /**
   * method to create the listed directories on the node
   * @param m_nativeResult NativeResult returns the status of the operation
   */
  public abstract void createListedDirsOnNode(String id, String fileListPath,
                                                               NativeResult m_nativeResult);
  
  public abstract void removeListedDirsFromNode(String id, String fileListPath,
          NativeResult m_nativeResult);
  /**
   * sets the ACLs on the specified path.
   */
  public abstract void setACLs(String id, String filePath, boolean toReplace, NativeResult m_nativeResult);

  /**
   * updates the environment variables
   */
  public abstract void updateEnv(String node, NativeResult m_nativeResult);


  /**
   * registers an OCX
   */
  public abstract void registerOCX(String node, String oracleHome, boolean ifInstall,
                                   String olName, NativeResult m_nativeResult);

  /**
   * reboot the node
   * @param node the node to reboot
   * @param returnValue result of this function
   */
  public abstract void rebootNode(String node, NativeResult returnValue);

  /**
   * This function returns the css home directory for the specified cluster type.
   *
   * @param oracleHome the Oracle Home
   * @param clusterType the type of cluster to analyze
   * @return String the css home directory
   */
  public abstract String getLocalCSSHome( String oracleHome,
                                          Version clusterType )
    throws NativeException;

  /**
   * this function checks the status of the CSS subsystem on the specified
   * node for the cluster of the given clusterType.
   * 
   * @return boolean
   */
  public abstract boolean checkCSSStatus( String node,
                                          String oracleHome, 
                                          Version clusterType, 
                                          NativeResult nativeResult);
  /**
   * this function returns listing of the directory
   * 
   * @param node the node
   * @param dir the directory to list
   * @param nativeResult the return status of this operation
   */
  public abstract void listDirectory(String node, String dir, NativeResult nativeResult);
  
  /**
   * get the version of the library
   */
  public abstract void getLibraryVersion(String oracleHome, NativeResult nativeResult);

  /**
   * Returns a path that does not exist at return time. The temp file only reserves a unique name
   * and is deleted at once.
   */
  String getUniqueFilePath(String dirPath, String pathPrefix)
  {
      // try to create a temp file
    String filePath = null;
    try {
      // prefix plus millis always has at least the three characters createTempFile needs. A null
      // suffix makes the name end in ".tmp".
      File tmpFile = File.createTempFile(pathPrefix + String.valueOf(System.currentTimeMillis()),
                                         null, new File(dirPath));
      filePath = tmpFile.getAbsolutePath();
      tmpFile.delete();
    } catch (IOException ie) {
      // Fallback when the directory cannot be written or does not exist. This name is built from
      // the time alone and is not checked for clashes.
      filePath = dirPath + Constants.FILE_SEPARATOR + pathPrefix + String.valueOf(System.currentTimeMillis());

    }

    return filePath;
  }
}
