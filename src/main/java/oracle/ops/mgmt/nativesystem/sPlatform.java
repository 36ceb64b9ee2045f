/*
 * Holds platform constants and two static helpers: isHybrid decides from the os.arch and
 * sun.arch.data.model system properties and the OS group, and getPingCmdArgs builds the argument
 * tail for a ping.
 */
package oracle.ops.mgmt.nativesystem;

import oracle.ops.mgmt.trace.Trace;

class sPlatform {

  final static String INTEL_X86 = "i386";
  final static String SPARCV9   = "sparcv9";
  final static String JVM32BIT  = "32";
  final static String JVM64BIT  = "64";

  // return false on x86, Windows and 64 bit Sparc V9 JVMs, true otherwise
  static boolean isHybrid(String osName) {
    boolean rc = true;
    String osArch = System.getProperty("os.arch");

    // A missing os.arch matches neither branch and falls through to true; osName is only traced.
    if ( INTEL_X86.equalsIgnoreCase(osArch)
      || DeterminePlatform.getOSGroup().equalsIgnoreCase("WINDOWS")) {
      rc = false;
    } else if ( SPARCV9.equalsIgnoreCase(osArch) ) {
      String jvmArch = System.getProperty("sun.arch.data.model");

      if (JVM64BIT.equalsIgnoreCase(jvmArch)) {
        rc = false;
      }
      if (JVM32BIT.equalsIgnoreCase(jvmArch)) {
        rc = true;
      }
    } else {
      rc = true;
    }
    Trace.out("osName="+osName+" osArch="+osArch+" rc="+rc);
    return rc;
  }

  // getPingCmdArgs - return the ping arguments for node and timeout
  static String getPingCmdArgs(String node, int timeOutVal) {
    // A zero timeout becomes 1, so node n1 with timeout 0 yields " n1 1".
    if (timeOutVal == 0) {
      timeOutVal = 1;
    }
    return sUnixCommands.PING_ARGS+node+" "+String.valueOf(timeOutVal);
  }

}
