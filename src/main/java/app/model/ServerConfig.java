package app.model;

import java.util.List;

/**
 * Product ids for a billing query: hosts are the in-app products, paths the subscriptions.
 */
public class ServerConfig {
  public List<String> hosts;
  public List<String> paths;
}
