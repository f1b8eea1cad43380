package oracle.sysman.util.jdk;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Host names of this machine.
 */
public class HostNameResolution
{
  /**
   * @return the fully qualified name of this machine; localhost when it cannot be resolved
   */
  public static String GetCanonicalHostName()
  {
    try
    {
      return InetAddress.getLocalHost().getCanonicalHostName();
    }
    catch (UnknownHostException e)
    {
      return "localhost";
    }
  }
}
