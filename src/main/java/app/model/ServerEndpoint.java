/*
 * Holds a host and a path as public string fields, with no checks.
 */
package app.model;

public class ServerEndpoint {
  public String host;
  public String path;
}
