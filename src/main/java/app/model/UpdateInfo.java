/*
 * Carries an update's title and URL, readable directly or through the getters.
 */
package app.model;

public class UpdateInfo {
  public String title;
  public String url;

  public String getTitle() {
    return title;
  }

  public String getUrl() {
    return url;
  }
}
