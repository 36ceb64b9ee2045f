/*
 * Windows implementation of NativeSystem: apart from two library-naming hooks, every operation
 * (node file and directory work, Windows services, registry keys, remote execution and file
 * transfer, cluster configuration queries) is a native method bound in the framework library. The
 * constructor is the only place here that loads that library, so every native call depends on that
 * load having succeeded. Results come back in two styles: many methods return a String or boolean,
 * while the void ones can report only through the NativeResult or RegistryKeyData object the
 * caller passes in and reads afterwards.
 */
package oracle.ops.mgmt.nativesystem;

import java.util.HashMap;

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
import oracle.ops.mgmt.trace.Trace;

/**
 * The NativeSystem of Windows. Library naming is done here; every other member is a native
 * method of the framework library, which the constructor loads.
 */
public class WindowsSystem extends NativeSystem
{
  /**
   * Package-private, so instances are made only inside this package. A failed load is traced and
   * swallowed, so construction always succeeds; a native method called later without its library
   * then fails at that call with UnsatisfiedLinkError.
   */
  WindowsSystem()
  {
    try
    {
      loadSRVMNativeLibrary();
    }
    catch (NativeException ne)
    {
      // Prints only when the srvm.trace property is true; otherwise the load failure leaves no
      // output at all.
      Trace.out(ne);
    }
  }

  /**
   * Names PATH and the current java.library.path, read on every call, e.g. "PATH
   * (java.library.path=C:\lib)"; an unset property prints as "null".
   */
  String loadPathDescription()
  {
    return "PATH (java.library.path=" + System.getProperty("java.library.path") + ")";
  }

  /**
   * Returns the name unchanged: no prefix or platform suffix is added here, so "srvm" stays
   * "srvm".
   */
  String getOracleLibraryName(String appLibName)
  {
    return appLibName;
  }

  public native String getOracleGroup(String osuser) throws NativeException;

  public native NativeResult validateRawDevice(String devname) throws NativeException;

  public native String getEffectiveGroup() throws NativeException;

  /**
   * copyFile and the move, link, remove and create methods below report only through the returned
   * String; copyFile alone also takes a node name.
   */
  public native String copyFile(String source, String from, String to, String NodeName);

  public native String moveFile(String source, String from, String to);

  public native String linkFile(String source, String from, String to);

  public native String removeFile(String source, String file);

  public native String removeDir(String source, String dir);

  public native String removeDir(String source, String dir, boolean recursive);

  public native String removeDirRecurse(String source, String dir);

  public native String createDir(String source, String dir);

  public native String createDirRecurse(String source, String dir);

  /**
   * Answers by boolean and may throw RemoteDirException; timeoutValue goes to native code as
   * given.
   */
  public native boolean pathExists(String nodeName, String pathName, int timeoutValue)
    throws RemoteDirException;

  public native String getFreeSpace(String nodeName, String path) throws RemoteShellException;

  /**
   * These three listed-file methods answer by boolean and checked exceptions, unlike the
   * NativeResult overload of createListedDirsOnNode further down.
   */
  public native boolean removeListedFilesFromNode(String nodeName, String sourceDir)
    throws RemoteShellException, RemoveListedFilesException;

  public native boolean createListedDirsOnNode(String nodeName, String sourceDir)
    throws RemoteShellException, CreateListedDirsException;

  public native boolean copyListedFilesToNode(String nodeName, String sourceDir)
    throws RemoteShellException, CopyListedFilesException;

  public native String isNodeAccessible(String nodeName) throws RemoteShellException;

  /**
   * Returns nothing, so the answer must be read from nativeResult after the call.
   */
  public native void isNodeAlive(String nodeName, int timeOutVal, NativeResult nativeResult);

  public native String getRemoteShellCmd() throws RemoteShellException;

  public native String getRemoteCopyCmd() throws RemoteCopyException;

  public native String getHostName(String localhostname) throws HostnameException;

  public native String getPrivateNodeName(String publicnodename) throws HostnameException;

  public native String startService(String serviceName, String node);

  /**
   * Returns a boolean and also receives nativeResult, so a caller can read both.
   */
  public native boolean checkService(String serviceName, String node, NativeResult nativeResult);

  public native String stopService(String serviceName, String node);

  public native String deleteService(String serviceName, String node);

  public native String createService(String service, String owner, int type, String startParam);

  /**
   * The whole parentServices array goes to native code in one call; of this pair only
   * removeServiceDep declares NativeException.
   */
  public native String createServiceDep(String childService, String[] parentServices, String node);

  public native String removeServiceDep(String childService, String[] parentServices, String node)
    throws NativeException;

  public native String startListener(String args, String node, String oracleHome, String oracleSID);

  /**
   * The void registry methods report only through m_result; regGetData and regGetSubKey put what
   * they read into the RegistryKeyData the caller supplies.
   */
  public native void regCreateKey(String hive, String key, String subKey, NativeResult m_result);

  public native void regDeleteKey(String hive, String key, String subKey, NativeResult m_result);

  public native void regSetValue(String server, String key, String name, RegistryKeyData data,
    NativeResult m_result);

  public native void regDeleteValue(String server, String name, String value, NativeResult
    m_result);

  public native void regGetData(String server, String key, String name, RegistryKeyData output,
    NativeResult m_result);

  public native void regGetSubKey(String server, String key, RegistryKeyData output, NativeResult
    m_result);

  /**
   * Unlike the other registry calls, this one returns its answer as a boolean while still taking
   * m_result.
   */
  public native boolean regKeyExists(String runOnNode, String subKey, NativeResult m_result);

  public native String initializeClusterThread();

  public native String initializeClusterWare();

  public native String getPfileName(String oracleHome, String sid);

  public native String startDaemon(String oType, String sumFile);

  public native String getExeName(String basename);

  public native String getScriptFileName(String basename);

  public native NativeResult isSharedPath(String fpath, String[] nodeList, String node)
    throws SharedDeviceException, InvalidNodeListException;

  public native String runCmd(String cmd, String args[], String env[], String outputFile);

  public native String getConfigLocation(Version version);

  public native Boolean getCSSConfigType(String DBHome, Version clusterType) throws NativeException;

  public native HashMap getOCRLocations(Version clusterType) throws NativeException;

  public native boolean isRemoteExecServerNeeded();

  /**
   * Two overloads, the second with an extra user argument; both can signal failure only by
   * NativeException.
   */
  public native void startRemoteExecServer(String srvmHome, String workDir) throws NativeException;

  public native void startRemoteExecServer(String srvmHome, String workDir, String user)
    throws NativeException;

  /**
   * One runRemoteExecCmd addresses a server location and user, the other a node; both report only
   * through m_nativeResult.
   */
  public native void runRemoteExecCmd(String remoteExecServerLoc, String[] runCmdArr, String[] env,
    String user, NativeResult m_nativeResult);

  public native void runRemoteExecCmd(String node, String[] arrayCommandLine, String[] environ,
    NativeResult m_nativeResult);

  public native void transferDirToNode(String sourceNode, String configLoc, String node,
    NativeResult m_nativeResult);

  public native void transferListedDirsToNode(String localNode, String sourceLocId, String
    targetLocId,String fileListPath, NativeResult m_nativeResult);

  public native void transferListedFilesToNode(String localNode, String sourceLocId, String
    targetLocId, NativeResult m_nativeResult);

  public native void transferFileToNode(String nodeName, String sourceZipId, String filePath,
    NativeResult m_nativeResult);

  /**
   * Same name as the boolean createListedDirsOnNode above but a different contract: it takes an id
   * and a file-list path and reports through m_nativeResult instead of a return value or
   * exception.
   */
  public native void createListedDirsOnNode(String id, String fileListPath, NativeResult
    m_nativeResult);

  public native void removeListedDirsFromNode(String id, String fileListPath, NativeResult
    m_nativeResult);

  public native void setACLs(String id, String filePath, boolean toReplace, NativeResult
    m_nativeResult);

  public native void updateEnv(String node, NativeResult m_nativeResult);

  public native void registerOCX(String node, String oracleHome, boolean ifInstall, String olName,
    NativeResult m_nativeResult);

  public native void rebootNode(String node, NativeResult returnValue);

  public native String getLocalCSSHome(String oracleHome, Version clusterType)
    throws NativeException;

  public native boolean checkCSSStatus(String node, String oracleHome, Version clusterType,
    NativeResult nativeResult);

  public native void listDirectory(String node, String dir, NativeResult nativeResult);

  public native void getLibraryVersion(String oracleHome, NativeResult nativeResult);
}
