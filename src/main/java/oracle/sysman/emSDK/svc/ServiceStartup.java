/*
 * On start-up, builds one ConnectionService from the repository URL, user and password settings.
 * It stores the service as a context attribute under its class name, the key that
 * ServiceUtil.getService and ConnectionService.getConnection look up.
 */
package oracle.sysman.emSDK.svc;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;

/**
 * Creates the services from the settings when the web application starts, and registers them.
 */
public class ServiceStartup implements ServletContextListener
{
  public void contextInitialized(ServletContextEvent event)
  {
    ServletContext context = event.getServletContext();
    context.setAttribute(ConnectionService.class.getName(),
                         new ConnectionService(EMServletUtil.getSetting(context, EMServletUtil.REPOSITORY_URL),
                                               EMServletUtil.getSetting(context, EMServletUtil.REPOSITORY_USER),
                                               EMServletUtil.getSetting(context, EMServletUtil.REPOSITORY_PASSWORD)));
  }

  /**
   * There is nothing to release, since the service keeps only settings and no open connection.
   */
  public void contextDestroyed(ServletContextEvent event)
  {
  }
}
