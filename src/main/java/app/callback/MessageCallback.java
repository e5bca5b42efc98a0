/*
 * Single-method callback that hands one String result back; Json keeps one shared instance in its
 * listener field.
 */
package app.callback;

public interface MessageCallback {
  void onResult(final String result);
}
