/*
 * Declares the JNI entry points through which ClusterUtil reaches the C layer; each is static,
 * package-private and native, so its body lives in a native library. Every method takes a
 * HASNativeResult first, which the Java caller hands to HASContext.checkResult after the call.
 * Most operations come in pairs, a direct form and one ending in Proxy with the same parameters,
 * except that getLiveDaemonsProxy adds a server address. initializeGSDProxy and terminateProxy
 * have no direct form.
 */
package oracle.ops.mgmt.has;

/**
 * Holds no state; the JVM links each native method to the loaded library when it is first called.
 */
public class ClusterUtilNative {
 static native String getLocalNodeName(HASNativeResult result) 
   throws HASContextException, ClusterUtilException; 
 
 static native String[] getNodeNames(HASNativeResult result)
  throws HASContextException, ClusterUtilException; 

 static native String getHostName(HASNativeResult result, 
                                  String nodeName)
  throws HASContextException, ClusterUtilException;
 /**
  * bskgxn goes to the native side as given, and ClusterUtil uses the same flag to choose between
  * this and checkClustDbProxy.
  */
 static native boolean checkClustDb(HASNativeResult result, 
                                    String groupName, boolean bskgxn) 
    throws HASContextException, ClusterUtilException;


 static native boolean checkInstance(HASNativeResult result, 
                                     String groupName,
                                     String instName, boolean bskgxn)
    throws HASContextException, ClusterUtilException;


 static native int getGSDPortNum(HASNativeResult result,
                                 String groupName,String nodeName,
                                 boolean bskgxn)
    throws HASContextException, ClusterUtilException;

 /**
  * ClusterUtil reports an empty array from this call as null.
  */
 static native String[] getLiveDaemons(HASNativeResult result, 
                                       String groupName,
                                       boolean bskgxn)
    throws HASContextException, ClusterUtilException;

 static native void regInGroup(HASNativeResult result, 
                               String groupName, int portNum, boolean bskgxn) 
    throws HASContextException, ClusterUtilException;

 static native void pollCSSGroup(HASNativeResult result,String groupName)
    throws HASContextException, ClusterUtilException;

 static native String[] get9iDaemons(HASNativeResult result,String groupName)
    throws HASContextException, ClusterUtilException;

 /**
  * Proxy form of getLocalNodeName with the same parameter list.
  */
 static native String getLocalNodeNameProxy(HASNativeResult result)
    throws HASContextException, ClusterUtilException;
 static native String[] getNodeNamesProxy(HASNativeResult result)
    throws HASContextException, ClusterUtilException;
 static native String getHostNameProxy(HASNativeResult result, 
                                  String nodeName)
  throws HASContextException, ClusterUtilException;
 static native boolean checkClustDbProxy(HASNativeResult result, 
                                    String groupName, boolean bskgxn) 
    throws HASContextException, ClusterUtilException;
 static native boolean checkInstanceProxy(HASNativeResult result, 
                                     String groupName,
                                     String instName, boolean bskgxn)
    throws HASContextException, ClusterUtilException; 
 static native int getGSDPortNumProxy(HASNativeResult result,
                                 String groupName,String nodeName,
                                 boolean bskgxn)
    throws HASContextException, ClusterUtilException;

 /**
  * serverAddress is the first line ClusterUtil reads from the per-node .gsdProxyAddress file; an
  * empty or unreadable file means this call is skipped.
  */
 static native String[] getLiveDaemonsProxy(HASNativeResult result, 
                                       String groupName,
                                       boolean bskgxn,String serverAddress)
    throws HASContextException, ClusterUtilException;

 static native void regInGroupProxy(HASNativeResult result, 
                               String groupName, int portNum, boolean bskgxn) throws HASContextException, ClusterUtilException;

 static native void pollCSSGroupProxy(HASNativeResult result,String groupName) throws HASContextException, ClusterUtilException;

 static native String[] get9iDaemonsProxy(HASNativeResult result,String groupName)
    throws HASContextException, ClusterUtilException;
 /**
  * The parameter is named serverAddress here, but ClusterUtil passes its proxyServerLocation; the
  * returned string is the address it hands back to its caller.
  */
 static native String initializeGSDProxy(HASNativeResult result,String serverAddress)
    throws HASContextException, ClusterUtilException;
 /**
  * ClusterUtil calls this from terminateProxy with the caller's address string.
  */
 static native void terminateProxy(HASNativeResult result,String address)
    throws HASContextException, ClusterUtilException;

}
