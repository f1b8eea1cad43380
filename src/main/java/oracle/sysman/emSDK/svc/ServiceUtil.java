package oracle.sysman.emSDK.svc;

import javax.servlet.ServletContext;

/**
 * Finds the services the web application registered at its start.
 */
public class ServiceUtil
{
  /**
   * @param name the service's class name
   * @return the service, null when it is not registered
   */
  public static Object getService(ServletContext context, String name)
  {
    return context.getAttribute(name);
  }
}
