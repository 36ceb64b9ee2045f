/*
 * Implements the platform operations for Unix by building shell command strings from constants and
 * handing them to rununixcmd, which answers with a status-prefixed string that NativeResult
 * parses. For another node, onNode puts the remote shell and the node name in front of the
 * command. The local node is found once, by running HOSTNAME_CMD, and cached. Configuration comes
 * from a key=value file that is read on each call. Members for facilities with no Unix form report
 * failure in the form their signature allows: a thrown exception, a failed result or a "0|"
 * string.
 */
package oracle.ops.mgmt.nativesystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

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
import oracle.ops.util.Utils;

/**
 * The NativeSystem of Unix platforms. File and node operations run the commands of
 * sUnixCommands through rununixcmd, through the remote shell for a node that is not the local
 * one; facilities that only Windows has answer that they are not supported.
 */
public class UnixSystem extends NativeSystem
{
  /**
   * The system property that points to another cluster configuration file.
   */
  public final static String CONFIG_LOCATION_PROPERTY = "srvm.cluster.config";
  /**
   * Used when the system property is unset.
   */
  private final static String CONFIG_LOCATION = "/etc/srvm/cluster.cfg";

  /**
   * The local host name, filled on the first isLocal call and kept for the life of the JVM; it is
   * "" if the lookup failed.
   */
  private static String s_localNode = null;

  /**
   * Text used in load error messages, naming LIBRARY_PATH and the JVM's library search path.
   */
  String loadPathDescription()
  {
    return LIBRARY_PATH + " (java.library.path=" + System.getProperty("java.library.path") + ")";
  }

  /**
   * Base names pass through unchanged; the JVM adds the platform prefix and suffix when loading.
   */
  String getOracleLibraryName(String appLibName)
  {
    return appLibName;
  }

  private static String unsupported(String member)
  {
    // Example: "rebootNode" gives "rebootNode is not supported on this platform".
    return member + " is not supported on this platform";
  }

  private static void unsupported(String member, NativeResult result)
  {
    // Marks the result failed with that text; the string result is left as it was.
    result.setStatus(false);
    result.setOSString(unsupported(member));
  }

  /**
   * Copies a result string of rununixcmd into the given result.
   */
  private static void fill(NativeResult result, String resultString)
  {
    // Parsing once and copying the three fields means the caller's own result object, possibly a
    // subclass, is the one that gets filled.
    NativeResult parsed = new NativeResult(resultString);
    result.setStatus(parsed.getStatus());
    result.setOSString(parsed.getOSString());
    result.setStringResult(parsed.getStringResult());
  }

  private static synchronized boolean isLocal(String node)
  {
    // A null or empty node name always means the local node and never triggers the host name
    // lookup.
    if (node == null || node.length() == 0)
      return true;
    if (s_localNode == null)
    {
      NativeResult result = new NativeResult(rununixcmd(HOSTNAME_CMD));
      // If hostname fails, the cache holds "", so from then on only null or empty names count as
      // local.
      s_localNode = result.getStatus() ? result.getStringResult().trim() : "";
    }
    // The match is exact and case-sensitive, so a short name and a fully qualified name for the
    // same host do not match.
    return node.equals(s_localNode);
  }

  /**
   * The command itself for the local node, else the command run there by the remote shell.
   */
  private static String onNode(String node, String cmd)
  {
    if (isLocal(node))
      return cmd;
    // Always uses SSH_CMD, whatever getRemoteShellCmd would choose. The string is SSH_CMD,
    // NO_PW_AUTHENTICATION, the node name, a space and cmd, joined.
    return SSH_CMD + NO_PW_AUTHENTICATION + node + " " + cmd;
  }

  /**
   * Returns the string as rununixcmd gives it, including its "1|" or "0|" status prefix.
   */
  private static String run(String node, String cmd)
  {
    return rununixcmd(onNode(node, cmd));
  }

  public String getOracleGroup(String osuser) throws NativeException
  {
    // Unix has no form of this, so it always throws.
    throw new NativeException(unsupported("getOracleGroup"));
  }

  public String getEffectiveGroup() throws NativeException
  {
    throw new NativeException(unsupported("getEffectiveGroup"));
  }

  public NativeResult validateRawDevice(String devname) throws NativeException
  {
    NativeResult result = new NativeResult();
    unsupported("validateRawDevice", result);
    return result;
  }

  /**
   * Copies from on the source node to to on NodeName.
   */
  public String copyFile(String source, String from, String to, String NodeName)
  {
    // For a local target, CP runs on the source node with both paths. Otherwise SCP runs on the
    // source node, with the target written as node:path, for example "n2:/tmp/f".
    if (isLocal(NodeName))
      return run(source, CP + " " + from + " " + to);
    return run(source, SCP_CMD + " " + from + " " + NodeName + ":" + to);
  }

  public String moveFile(String source, String from, String to)
  {
    return run(source, MV + " " + from + " " + to);
  }

  public String linkFile(String source, String from, String to)
  {
    return run(source, LN + " " + from + " " + to);
  }

  public String removeFile(String source, String file)
  {
    return run(source, RM + " " + file);
  }

  public String removeDir(String source, String dir)
  {
    return run(source, RMDIR + " " + dir);
  }

  public String removeDir(String source, String dir, boolean recursive)
  {
    // A true recursive flag picks RMDIRRECURSE; false uses RMDIR.
    return recursive ? removeDirRecurse(source, dir) : removeDir(source, dir);
  }

  public String removeDirRecurse(String source, String dir)
  {
    return run(source, RMDIRRECURSE + " " + dir);
  }

  /**
   * Creates the directory and any missing parents.
   */
  public String createDir(String source, String dir)
  {
    return run(source, MKDIR + " " + dir);
  }

  public String createDirRecurse(String source, String dir)
  {
    // createDir already makes missing parents, so both methods run the same command.
    return createDir(source, dir);
  }

  public boolean pathExists(String nodeName, String pathName, int timeoutValue)
    throws RemoteDirException
  {
    // True only when the listing succeeds. A missing path, an unreachable node and a failed remote
    // shell all give false, and no exception is thrown.
    return new NativeResult(run(nodeName, LS + " " + pathName)).getStatus();
  }

  /**
   * @return the available kilobytes of the file system holding path
   */
  public String getFreeSpace(String nodeName, String path) throws RemoteShellException
  {
    NativeResult result = new NativeResult(run(nodeName, DF + " " + path));
    if (!result.getStatus())
      throw new RemoteShellException(result.getOSString());
    // The output lines are joined, so the last line's available, use% and mount point are the
    // last three tokens.
    StringTokenizer st = new StringTokenizer(result.getStringResult());
    // Tokens are counted first so the array is sized exactly.
    String[] tokens = new String[st.countTokens()];
    for (int i = 0; i < tokens.length; i++)
      tokens[i] = st.nextToken();
    if (tokens.length < 3)
      throw new RemoteShellException(result.getOSString());
    // Example: the joined output "Filesystem 1K-blocks Used Available Use% Mounted on /dev/sda1
    // 1000 400 600 40% /u01" gives "600".
    return tokens[tokens.length - 3];
  }

  public boolean removeListedFilesFromNode(String nodeName, String sourceDir)
    throws RemoteShellException, RemoveListedFilesException
  {
    // The three listed-file members always throw their own exception type, never
    // RemoteShellException.
    throw new RemoveListedFilesException(unsupported("removeListedFilesFromNode"));
  }

  public boolean createListedDirsOnNode(String nodeName, String sourceDir)
    throws RemoteShellException, CreateListedDirsException
  {
    throw new CreateListedDirsException(unsupported("createListedDirsOnNode"));
  }

  public boolean copyListedFilesToNode(String nodeName, String sourceDir)
    throws RemoteShellException, CopyListedFilesException
  {
    throw new CopyListedFilesException(unsupported("copyListedFilesToNode"));
  }

  public String isNodeAccessible(String nodeName) throws RemoteShellException
  {
    // Runs TRUE on the node; the raw result string shows whether the remote shell could reach it.
    return run(nodeName, TRUE);
  }

  public void isNodeAlive(String nodeName, int timeOutVal, NativeResult nativeResult)
  {
    // The ping runs on the local node, not through the remote shell; sPlatform supplies the
    // arguments for the target and the timeout.
    fill(nativeResult, rununixcmd(PING_CMD + sPlatform.getPingCmdArgs(nodeName, timeOutVal)));
  }

  public String getRemoteShellCmd() throws RemoteShellException
  {
    // Only existence as a regular file is checked, and SSH_CMD wins when both are present.
    if (new File(SSH_CMD).isFile())
      return SSH_CMD;
    if (new File(RSH_CMD).isFile())
      return RSH_CMD;
    throw new RemoteShellException("Neither " + SSH_CMD + " nor " + RSH_CMD + " exists");
  }

  public String getRemoteCopyCmd() throws RemoteCopyException
  {
    // Same rule as the remote shell choice: SCP_CMD is tried first, then RCP_CMD.
    if (new File(SCP_CMD).isFile())
      return SCP_CMD;
    if (new File(RCP_CMD).isFile())
      return RCP_CMD;
    throw new RemoteCopyException("Neither " + SCP_CMD + " nor " + RCP_CMD + " exists");
  }

  /**
   * @return the host name that the node localhostname gives for itself
   */
  public String getHostName(String localhostname) throws HostnameException
  {
    // Runs on the named node itself, so the answer is that node's own view of its name; trim drops
    // surrounding whitespace.
    NativeResult result = new NativeResult(run(localhostname, HOSTNAME_CMD));
    if (!result.getStatus())
      throw new HostnameException(result.getOSString());
    return result.getStringResult().trim();
  }

  public String getPrivateNodeName(String publicnodename) throws HostnameException
  {
    // Runs locally, with the public name appended directly after the option constant.
    NativeResult result = new NativeResult(rununixcmd(ORCL_CLUSTER_INFO_UTL +
                                     ORCL_PRIVATELINK_NAME_OPT + publicnodename));
    if (!result.getStatus())
      throw new HostnameException(result.getOSString());
    return result.getStringResult().trim();
  }

  public String startService(String serviceName, String node)
  {
    // The "0|" prefix lets callers parse this into a failed NativeResult whose text is the
    // message.
    return "0|" + unsupported("startService");
  }

  public boolean checkService(String serviceName, String node, NativeResult nativeResult)
  {
    unsupported("checkService", nativeResult);
    return false;
  }

  public String stopService(String serviceName, String node)
  {
    return "0|" + unsupported("stopService");
  }

  public String deleteService(String serviceName, String node)
  {
    return "0|" + unsupported("deleteService");
  }

  public String createService(String service, String owner, int type, String startParam)
  {
    return "0|" + unsupported("createService");
  }

  public String createServiceDep(String childService, String[] parentServices, String node)
  {
    return "0|" + unsupported("createServiceDep");
  }

  public String removeServiceDep(String childService, String[] parentServices, String node)
    throws NativeException
  {
    return "0|" + unsupported("removeServiceDep");
  }

  public String startListener(String args, String node, String oracleHome, String oracleSID)
  {
    return "0|" + unsupported("startListener");
  }

  public void regCreateKey(String hive, String key, String subKey, NativeResult m_result)
  {
    // The registry members mark the given result failed and leave any key data untouched.
    unsupported("regCreateKey", m_result);
  }

  public void regDeleteKey(String hive, String key, String subKey, NativeResult m_result)
  {
    unsupported("regDeleteKey", m_result);
  }

  public void regSetValue(String server, String key, String name, RegistryKeyData data,
                          NativeResult m_result)
  {
    unsupported("regSetValue", m_result);
  }

  public void regDeleteValue(String server, String name, String value, NativeResult m_result)
  {
    unsupported("regDeleteValue", m_result);
  }

  public void regGetData(String server, String key, String name, RegistryKeyData output,
                         NativeResult m_result)
  {
    unsupported("regGetData", m_result);
  }

  public void regGetSubKey(String server, String key, RegistryKeyData output,
                           NativeResult m_result)
  {
    unsupported("regGetSubKey", m_result);
  }

  public boolean regKeyExists(String runOnNode, String subKey, NativeResult m_result)
  {
    unsupported("regKeyExists", m_result);
    return false;
  }

  public String initializeClusterThread()
  {
    return "0|" + unsupported("initializeClusterThread");
  }

  public String initializeClusterWare()
  {
    return "0|" + unsupported("initializeClusterWare");
  }

  public String getPfileName(String oracleHome, String sid)
  {
    return null;
  }

  /**
   * Starts the program oType in the background, its output appended to sumFile, and returns
   * without waiting for it.
   */
  public String startDaemon(String oType, String sumFile)
  {
    try
    {
      // The single array element means oType runs as the program itself, with no arguments and no
      // shell.
      ProcessBuilder builder = new ProcessBuilder(new String[] { oType });
      builder.redirectErrorStream(true);
      // Standard error is merged in, so both streams land in sumFile, which is created if it does
      // not exist.
      builder.redirectOutput(ProcessBuilder.Redirect.appendTo(new File(sumFile)));
      // Closing stdin at once means the daemon never waits on input from this JVM.
      builder.start().getOutputStream().close();
      // Success means only that the process started. Example: "/h/bin/gsd.sh" gives
      // "1|/h/bin/gsd.sh started :successful", which NativeResult reads as true with the text
      // "/h/bin/gsd.sh started".
      return "1|" + oType + " started :successful";
    }
    catch (IOException e)
    {
      // A start failure, such as a missing program or a log file that cannot be opened, gives "0|"
      // plus the message.
      return "0|" + e.getMessage() + " :failed";
    }
  }

  public String getExeName(String basename)
  {
    return basename;
  }

  public String getScriptFileName(String basename)
  {
    // Example: "gsd" gives "gsd.sh".
    return basename + ".sh";
  }

  public NativeResult isSharedPath(String fpath, String[] nodeList, String node)
    throws SharedDeviceException, InvalidNodeListException
  {
    NativeResult result = new NativeResult();
    unsupported("isSharedPath", result);
    return result;
  }

  /**
   * Runs cmd with args in env; the output, if outputFile is given, is written there too.
   */
  public String runCmd(String cmd, String args[], String env[], String outputFile)
  {
    // Example: cmd "/bin/ls" with args {"-l", "/tmp"} gives {"/bin/ls", "-l", "/tmp"}; null args
    // give just the command.
    String[] cmdArr = new String[1 + (args == null ? 0 : args.length)];
    cmdArr[0] = cmd;
    for (int i = 1; i < cmdArr.length; i++)
      cmdArr[i] = args[i - 1];
    String retString = rununixcmd(cmdArr, env);
    if (outputFile != null)
    {
      NativeResult written = new NativeResult();
      // The parsed text, stripped of its prefix and suffix, is written as one entry whether or not
      // the command succeeded.
      writeCommandsToFile(outputFile, new String[] { new NativeResult(retString).getStringResult() },
                          written);
      if (!written.getStatus())
        return "0|" + written.getOSString() + " :failed";
    }
    return retString;
  }

  /**
   * The cluster configuration file: key=value lines. The system property
   * CONFIG_LOCATION_PROPERTY may name another file.
   */
  public String getConfigLocation(Version version)
  {
    // The cluster type is not consulted, so every version uses the same file.
    return System.getProperty(CONFIG_LOCATION_PROPERTY, CONFIG_LOCATION);
  }

  /**
   * @return the entry local_only of the configuration, or null when there is none
   */
  public Boolean getCSSConfigType(String DBHome, Version clusterType) throws NativeException
  {
    String localOnly = (String) getOCRLocations(clusterType).get("local_only");
    // Boolean.valueOf is true only for "true", in any case, so "yes" or "1" give false; a missing
    // key gives null.
    return (localOnly == null) ? null : Boolean.valueOf(localOnly.trim());
  }

  /**
   * @return the entries of the configuration file; none when there is no file
   */
  public HashMap getOCRLocations(Version clusterType) throws NativeException
  {
    Properties entries = new Properties();
    File config = new File(getConfigLocation(clusterType));
    // A missing file is not an error and yields an empty map.
    if (config.exists())
    {
      try
      {
        InputStream in = new FileInputStream(config);
        try
        {
          // Properties syntax applies: key=value or key:value lines, # or ! comment lines, and
          // every value as a string.
          entries.load(in);
        }
        finally
        {
          in.close();
        }
      }
      catch (IOException e)
      {
        // The message names the file, so the caller can tell which configuration failed.
        throw new NativeException(config + ": " + e.getMessage());
      }
    }
    // Copied into a HashMap, so callers get a plain map of String keys and values.
    return new HashMap(entries);
  }

  public boolean isRemoteExecServerNeeded()
  {
    // Unix runs remote commands through the remote shell, so the exec server members below only
    // report that they are unsupported.
    return false;
  }

  public void startRemoteExecServer(String srvmHome, String workDir) throws NativeException
  {
    throw new NativeException(unsupported("startRemoteExecServer"));
  }

  public void startRemoteExecServer(String srvmHome, String workDir, String user)
    throws NativeException
  {
    throw new NativeException(unsupported("startRemoteExecServer"));
  }

  public void runRemoteExecCmd(String remoteExecServerLoc, String[] runCmdArr, String[] env,
                               String user, NativeResult m_nativeResult)
  {
    unsupported("runRemoteExecCmd", m_nativeResult);
  }

  public void runRemoteExecCmd(String node, String[] arrayCommandLine, String[] environ,
                               NativeResult m_nativeResult)
  {
    unsupported("runRemoteExecCmd", m_nativeResult);
  }

  public void transferDirToNode(String sourceNode, String configLoc, String node,
                                NativeResult m_nativeResult)
  {
    unsupported("transferDirToNode", m_nativeResult);
  }

  public void transferListedDirsToNode(String localNode, String sourceLocId, String targetLocId,
                                       String fileListPath, NativeResult m_nativeResult)
  {
    unsupported("transferListedDirsToNode", m_nativeResult);
  }

  public void transferListedFilesToNode(String localNode, String sourceLocId, String targetLocId,
                                        NativeResult m_nativeResult)
  {
    unsupported("transferListedFilesToNode", m_nativeResult);
  }

  public void transferFileToNode(String nodeName, String sourceZipId, String filePath,
                                 NativeResult m_nativeResult)
  {
    unsupported("transferFileToNode", m_nativeResult);
  }

  public void createListedDirsOnNode(String id, String fileListPath, NativeResult m_nativeResult)
  {
    unsupported("createListedDirsOnNode", m_nativeResult);
  }

  public void removeListedDirsFromNode(String id, String fileListPath,
                                       NativeResult m_nativeResult)
  {
    unsupported("removeListedDirsFromNode", m_nativeResult);
  }

  public void setACLs(String id, String filePath, boolean toReplace, NativeResult m_nativeResult)
  {
    unsupported("setACLs", m_nativeResult);
  }

  public void updateEnv(String node, NativeResult m_nativeResult)
  {
    unsupported("updateEnv", m_nativeResult);
  }

  public void registerOCX(String node, String oracleHome, boolean ifInstall, String olName,
                          NativeResult m_nativeResult)
  {
    unsupported("registerOCX", m_nativeResult);
  }

  public void rebootNode(String node, NativeResult returnValue)
  {
    unsupported("rebootNode", returnValue);
  }

  public String getLocalCSSHome(String oracleHome, Version clusterType) throws NativeException
  {
    // Looking up the CSS home has no Unix form here, so it always throws.
    throw new NativeException(unsupported("getLocalCSSHome"));
  }

  public boolean checkCSSStatus(String node, String oracleHome, Version clusterType,
                                NativeResult nativeResult)
  {
    unsupported("checkCSSStatus", nativeResult);
    return false;
  }

  /**
   * Sets the entries of dir, one a line, as the string result.
   */
  public void listDirectory(String node, String dir, NativeResult nativeResult)
  {
    // Runs through RuntimeExec rather than rununixcmd, so the status comes from the exit code and
    // output and error stay separate; getCmdArr turns the string into the command array.
    RuntimeExec rt = new RuntimeExec(getCmdArr(onNode(node, LS + LS_1A_OPT + dir)), null, null);
    nativeResult.setStatus(rt.runCommand() == 0);
    // Output lines become the string result, and the error lines become the OS string even on
    // success.
    nativeResult.setStringResult(Utils.getString(rt.getOutput(), "\n"));
    nativeResult.setOSString(Utils.getString(rt.getError(), "\n"));
  }

  public void getLibraryVersion(String oracleHome, NativeResult nativeResult)
  {
    // Always reports failure on this platform.
    unsupported("getLibraryVersion", nativeResult);
  }
}
