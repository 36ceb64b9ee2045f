/*
 * Wraps the static native cluster calls of ClusterUtilNative in instance methods that report
 * failures as ClusterUtilException. Each method creates a fresh HASNativeResult, passes it to one
 * native call, then hands it to the shared HASContext's checkResult before returning the value. A
 * HASContextException from either step is rewrapped by handleUnexpectedException. The context is
 * obtained in the constructor and released by finalize, which destroy also calls, so destroy
 * belongs at the end of an object's use. A flag read once from a system property picks the proxy
 * or direct variant for port lookup and registration, and is passed through to the live-daemon
 * calls.
 */
package oracle.ops.mgmt.has;

import oracle.ops.mgmt.trace.Trace;

/** Class: ClusterUtil

    This class acts as a facade to expose
    a method based API for the C based native layer.

   RESPONSIBILITY - 
   Basically wraps the native functions in java.

   HAS-A
   Has an instance of HASContext, used to check the results
   returned by the native calls.

  */


public class ClusterUtil 
{
  
  /**
   * Context shared by every call on this object; set by the constructor, released and nulled by
   * finalize. Every wrapper gives its HASNativeResult to this context's checkResult after the
   * native call.
   */
  private HASContext m_ctx;
  /**
   * True unless the system property srvm.daemon.use_css equals "true", ignoring case, as
   * Boolean.getBoolean reads it. When true, getGSDPortNum and regInGroup take their Proxy
   * variants. Example: -Dsrvm.daemon.use_css=true gives false and the direct calls.
   */
  private boolean m_bSKGXN;

  public ClusterUtil() throws ClusterUtilException
  {
    int moduleInit = 16;
    
    try
    {
      // Registers this object with the context; finalize passes the same object to
      // releaseInstance, so the two calls pair up. A failure here leaves no object and surfaces as
      // the HAS-init ClusterUtilException.
      m_ctx = HASContext.getInstance(moduleInit, this);
    }
    catch(HASContextException hce)
    {
      throw new ClusterUtilException(NLSMessage.getHASInitFailed(), hce);
    }
    Trace.out("ClusterUtil Instance created");
    // Read once here, so later changes to the property don't affect this object.
    m_bSKGXN = !Boolean.getBoolean("srvm.daemon.use_css");
    Trace.out("ClusterUtil m_bSKGXN="+m_bSKGXN);
  }

  public void destroy() throws ClusterUtilException
  {
    try
    {
      // Runs the same release the collector would, and rewraps any Throwable with the
      // internal-error message. Afterwards m_ctx is null, so methods that call m_ctx.checkResult
      // are not to be used on this object.
      finalize();
    }
    catch(Throwable t)
    {
      throw new ClusterUtilException(NLSMessage.getInternalErrorMessage()+": "+t);
    }
  }

  protected void finalize() throws Throwable 
   {
    Trace.out("ClusterUtil: finalized called for "+this);

    // This check makes the release happen at most once: a second destroy, or a later finalize by
    // the collector, finds m_ctx already null.
    if (m_ctx != null)
    {
      m_ctx.releaseInstance(this);
    }
    m_ctx  = null; // release the instance
  }

  /**
   * Always throws. The return statements that follow its calls only satisfy the compiler, which
   * can't see that control never comes back.
   */
  private void handleUnexpectedException(HASContextException hce) 
    throws ClusterUtilException 
  {
      throw new ClusterUtilException(NLSMessage.getInternalErrorMessage(),
                                     hce);
  }

  public String getLocalNodeName() throws ClusterUtilException
  {
    try {
            HASNativeResult result = new HASNativeResult();
            String localNode = ClusterUtilNative.getLocalNodeName(result);
            // Checked before returning, so a native failure raises an exception instead of handing
            // back whatever string the native call produced.
            m_ctx.checkResult(result);
            return localNode;
          }
          catch(HASContextException hasce)
          {
            handleUnexpectedException(hasce);
            return null;
          }
  }
  public String[] getNodeNames() throws ClusterUtilException
        {
          try {
                  HASNativeResult result = new HASNativeResult();
                  String[] nodes = ClusterUtilNative.getNodeNames(result);
                  m_ctx.checkResult(result);
                  return nodes;
                }
                catch(HASContextException hasce)
                {
                  handleUnexpectedException(hasce);
                  return null;
                }
        }

      public String getHostName(String nodeName) throws ClusterUtilException
      {
        try{
                HASNativeResult result = new HASNativeResult();
                String hostName = ClusterUtilNative.getHostName(result,
                                                                nodeName);
                m_ctx.checkResult(result);
                return hostName;
           }
        catch(HASContextException hasce)
        {
                handleUnexpectedException(hasce);
                return null;
        }
    }

  public boolean checkClustDb(String groupName) throws ClusterUtilException
  {
    return checkClustDb(groupName, false);
  } 
  /**
   * Unlike getGSDPortNum, the proxy choice comes from the bskgxn argument, not m_bSKGXN. The
   * one-argument overload passes false and so always takes the direct native call.
   */
  public boolean checkClustDb(String groupName, boolean bskgxn) 
           throws ClusterUtilException 
      {
          try {
                  HASNativeResult result = new HASNativeResult();
                  boolean alive = false;
                  if (bskgxn)
                    alive = ClusterUtilNative.checkClustDbProxy(result, 
                                                        groupName, bskgxn);
                  else
                    alive = ClusterUtilNative.checkClustDb(result, 
                                                           groupName, bskgxn);
                  Trace.out("Returned back from native code in ClusterUtil "+
                            "alive="+alive);
                  m_ctx.checkResult(result);
                  return alive;
                }
                catch(HASContextException hasce)
                {
                  handleUnexpectedException(hasce);
                  return false;
                }
      }
  public boolean checkInstance(String groupName, String instanceName) 
                      throws ClusterUtilException
  {
    return checkInstance(groupName, instanceName, false);    
  }
  /**
   * Same selection as checkClustDb: bskgxn true uses checkInstanceProxy, and false, which the
   * two-argument overload passes, uses checkInstance.
   */
  public boolean checkInstance(String groupName, String instanceName,
                               boolean bskgxn) 
                      throws ClusterUtilException
  {
      try {
              HASNativeResult result = new HASNativeResult();
              boolean alive = false;
              if (bskgxn)
                alive = ClusterUtilNative.checkInstanceProxy(result, 
                                                      groupName, 
                                                      instanceName, bskgxn);
              else
                alive = ClusterUtilNative.checkInstance(result, 
                     groupName, instanceName, bskgxn);
              Trace.out("alive = "+alive);
              m_ctx.checkResult(result);
              return alive;
            }
            catch(HASContextException hasce)
            {
              handleUnexpectedException(hasce);
              return false;
            }
  }


      public int getGSDPortNum(String groupName, String nodeName) 
             throws ClusterUtilException {
        int port;
    Trace.out(" groupname = "+groupName + " nodename-"+nodeName);
      try {
              HASNativeResult result = new HASNativeResult();
              // -1 is only the starting value; once checkResult passes, the value from whichever
              // native variant ran is returned.
              port = -1;
              if (m_bSKGXN)
                port = ClusterUtilNative.getGSDPortNumProxy(result, 
                                   groupName, nodeName, 
                                   m_bSKGXN);
              else
                port = ClusterUtilNative.getGSDPortNum(result,
                                   groupName,nodeName, 
                                   m_bSKGXN);
              m_ctx.checkResult(result);
              return port;
            }
            catch(HASContextException hasce)
            {
              handleUnexpectedException(hasce);
              return 0;
            }
      }
 
  /**
   * Reads the proxy server address from a per-node file under oracleHome and asks the proxy for
   * live daemons. It returns null without any native call when the file can't be read or its first
   * line is empty, and also returns null when the proxy reports no nodes.
   */
  public String[] getLiveDaemons(String groupName, String oracleHome)
         throws ClusterUtilException {
    String serverAddress = null;
    String liveNodes[] = null;
    java.io.BufferedReader in = null;

    if (oracleHome == null)
      throw new ClusterUtilException(
        "invalid oracleHome passed to getLiveDaemons");

    // Example: oracleHome "/u01/app" on node "n1" gives "/u01/app/srvm/admin/.gsdProxyAddressn1",
    // because the node name is appended with no separator. getLocalNodeName runs first and can
    // throw before the file is opened.
    String fileLocation = oracleHome +
                         "/srvm/admin/.gsdProxyAddress" + 
                         getLocalNodeName();

    try {
        in = new java.io.BufferedReader(new java.io.
                        FileReader(fileLocation));
        serverAddress = in.readLine();
        in.close();
    } catch (java.io.IOException e) {
        if (in != null) {
          try {
            in.close();
          } catch (java.io.IOException ie) {
          }
        }
    }


    if ((serverAddress == null) || ((serverAddress != null)&&
              (serverAddress.length() == 0)))
      return liveNodes;
    else {
    Trace.out("instructing proxy to use serveraddress: "+serverAddress);
        try {
                HASNativeResult result = new HASNativeResult();
                liveNodes =   ClusterUtilNative.getLiveDaemonsProxy(result, groupName,
                                                      m_bSKGXN,
                                                      serverAddress);
                m_ctx.checkResult(result);
                // Both a null and an empty array from the proxy become null, so callers see a
                // single value for no daemons.
                if(liveNodes == null || liveNodes.length == 0)
                {
                  Trace.out("Returning null");
                  return null;
                }
                Trace.out("Out of getLiveDaemonsProxy "+liveNodes.length);
                Trace.out("Result "+result.getStatus());

                return liveNodes;
              }
              catch(HASContextException hasce)
              {
                Trace.out("Exception in getting LiveDaemons");
                Trace.out(hasce);
                handleUnexpectedException(hasce);
                return null;
              }        
   }//end of if
}

  /**
   * Direct variant that needs no proxy address; m_bSKGXN is passed through to the native call, and
   * an empty array is reported as null.
   */
  public String[] getLiveDaemons(String groupName)
         throws ClusterUtilException
  {
        try {
                HASNativeResult result = new HASNativeResult();
                String liveNodes[] =   ClusterUtilNative.getLiveDaemons(result, groupName,
                                                      m_bSKGXN);
                Trace.out("Out of getLiveDaemons "+liveNodes.length);
                m_ctx.checkResult(result);
                if(liveNodes.length == 0)
                {
                  Trace.out("Returning null");
                  return null;
                }
                Trace.out("Result "+result.getStatus());

                return liveNodes;
              }
              catch(HASContextException hasce)
              {
                Trace.out("Exception in getting LiveDaemons");
                Trace.out(hasce);
                handleUnexpectedException(hasce);
                return null;
              }        
}
 public void regInGroup(String groupName, int portNum) 
                               throws ClusterUtilException{

          try {
                  HASNativeResult result = new HASNativeResult();
                  // m_bSKGXN picks the variant and is also passed as the argument, so the proxy
                  // call always receives true and the direct call false.
                  if (m_bSKGXN)
                    ClusterUtilNative.regInGroupProxy(result, 
                                              groupName, portNum, m_bSKGXN);
                  else
                    ClusterUtilNative.regInGroup(result, 
                                              groupName, portNum, m_bSKGXN);
                  m_ctx.checkResult(result);
                }
                catch(HASContextException hasce)
                {
                  handleUnexpectedException(hasce);
                }

}

public void pollCSSGroup(String groupName) throws ClusterUtilException
{
  try {
      HASNativeResult result = new HASNativeResult();
      // Always the proxy variant, whatever m_bSKGXN holds.
      ClusterUtilNative.pollCSSGroupProxy(result, groupName);
      m_ctx.checkResult(result);
  }
  catch(HASContextException hasce)
  {
    handleUnexpectedException(hasce);
  }
}
public String[] get9iDaemons(String groupName) 
   throws ClusterUtilException
  {
        try {
                HASNativeResult result = new HASNativeResult();
                Trace.out("Inside ClusterUtil.get9iDaemons");
                // Proxy variant only; a failed checkResult leaves through the rewrap, so the
                // trailing return null is never reached at run time.
                String daemons[] = 
                     ClusterUtilNative.get9iDaemonsProxy(result, groupName);
                Trace.out("Returned from native code");
                m_ctx.checkResult(result);
                return daemons;
              }
              catch(HASContextException hasce)
              {
                handleUnexpectedException(hasce);
              }
              return null;
  }


  public String initializeGSDProxy(String proxyServerLocation) 
   throws ClusterUtilException
  {
        String serverAddress = null;

        try {
                HASNativeResult result = new HASNativeResult();
                Trace.out("Inside ClusterUtil.initializeGSDProxy");
                // The address stays null if the native call throws. Otherwise it is the native
                // layer's answer for proxyServerLocation, returned once checkResult passes.
                serverAddress =
                   ClusterUtilNative.initializeGSDProxy(result, proxyServerLocation);
                Trace.out("Returned from native code");
                m_ctx.checkResult(result);
              }
              catch(HASContextException hasce)
              {
                handleUnexpectedException(hasce);
              }
              return serverAddress;
  }

  public void terminateProxy(String serverAddress) 
   throws ClusterUtilException
  {
        try {
                HASNativeResult result = new HASNativeResult();
                Trace.out("Inside ClusterUtil.terminateProxy");
                // Takes a server address string, the same type initializeGSDProxy returns.
                ClusterUtilNative.terminateProxy(result, serverAddress);
                Trace.out("Returned from native code");
                m_ctx.checkResult(result);
              }
              catch(HASContextException hasce)
              {
                handleUnexpectedException(hasce);
              }
  }

   
}
