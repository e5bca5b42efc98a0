/*
 * Reports whether the device looks rooted by trying three checks in order and stopping at the
 * first hit: a marker in Build.TAGS, whether any of a fixed list of file paths exists, and whether
 * running a two-part command prints any output. execAndReadLines runs that command and collects
 * its standard output line by line.
 */
package app.device;

import android.os.Build;

import codec.StringDecoder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * <p>
 * <b>class description</b>: Are you phones rooted?
 */

public class RootChecker {

  public static boolean isDeviceRooted() {
    String tags = android.os.Build.TAGS;
    if (tags != null && tags.contains(StringDecoder.decode(new byte[]{}, "")))
      return true;

    // Ten decoded paths; any one existing file or directory is enough to return true.
    String[] paths = { StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, "") };
    // A failure while checking files is only printed, and the command check still runs.
    try {
      for (String path : paths)
        if (new File(path).exists()) return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    ArrayList<String> checkResult = execAndReadLines(
        new String[]{StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")});
    // A null result (the command could not start) and an empty result both count as not rooted;
    // one or more output lines counts as rooted.
    return checkResult != null && checkResult.size() > 0;
  }

  /**
   * Returns null only if the process cannot start; if reading fails partway, it returns the lines
   * read so far. The process is destroyed in every case once reading ends.
   */
  private static ArrayList<String> execAndReadLines(String[] cmds) {
    ArrayList<String> ret = new ArrayList<String>();
    Process p = null;
    try {
      p = Runtime.getRuntime().exec(cmds);
    } catch (Exception e) {
      return null;
    }

    BufferedWriter w = new BufferedWriter(new OutputStreamWriter(p.getOutputStream()));
    BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
    try {
      // Reads until end of stream, so this blocks until the command closes its output.
      for (String line; (line = r.readLine()) != null; ) ret.add(line);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      p.destroy();
    }
    return ret;
  }

}
