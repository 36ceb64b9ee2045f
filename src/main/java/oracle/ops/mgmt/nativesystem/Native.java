/*
 * Gives the Java side its JNI entry points into the framework library. Every member is static and
 * the class is package-private, so only nativesystem classes can call it. Calls that take a result
 * report through that result. getLiveDaemon, getNodeName, checkInstance and checkOPS answer with a
 * string instead, so they have no result through which to carry failure text.
 */
package oracle.ops.mgmt.nativesystem;

import oracle.ops.mgmt.daemon.OPSMDaemonResult;

/**
 * Declarations of the framework library's C functions reached through JNI. Calls throw
 * UnsatisfiedLinkError unless NativeSystem has loaded that library. Functions that take a result
 * set its status, and on failure its OS string; a String answer of checkInstance and checkOPS is
 * "true" or "false", and getLiveDaemon gives the live members separated by spaces.
 */
class Native
{
  static native void getRDBMSVersion(NativeResult result);

  static native void getEnvironment(String ignore, NativeResult result);

  static native void initSRVMCtx(NativeResult result);

  static native void initializeDaemon(String groupName, int portNumber,
                                      OPSMDaemonResult result);

  static native String getLiveDaemon(String groupName);

  static native void checkCoordinator(OPSMDaemonResult result);

  /**
   * The port is set as the string result.
   */
  static native void getGSDPortNum(String groupName, String nodeName,
                                   OPSMDaemonResult result);

  static native String getNodeName();

  static native void getCoordinatorName(String groupName, OPSMDaemonResult result);

  static native void updateBitMap(OPSMDaemonResult result);

  static native String checkInstance(String dbName, String instName);

  static native String checkOPS(String groupName);

  /**
   * The event mask travels as the string result.
   */
  static native void postEvent(NativeResult eventMask);

  static native void waitForEvent(NativeResult returnMask);
}
