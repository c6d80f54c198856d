/*
 * Asks a remote verification service whether a permanent license key may be used from this host. A
 * non-null result is the service's refusal text; null means the key was accepted, not checked, or
 * the service could not be reached.
 */
package com.gp.client.license;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;

public class MxLicenseRequest {

  private static String uri = "http://license.vendor.example/WebCharts50/license/verify.cgi";

  public static String verify(MxLicenseKey key) {
    // Only permanent keys are checked remotely.
    if (key.status != MxLicenseKey.Permanent) {
      return null;
    }

    try {
      String address = InetAddress.getLocalHost().getHostAddress();
      InputStream is = new URL(uri
        + "?license=" + key.toString()
        + "&address=" + address).openStream();

      StringBuffer sb = new StringBuffer(256);
      int b;
      while ((b = is.read()) != -1) {
        sb.append((char) b);
      }
      is.close();

      // Ignore case
      String string = sb.toString();
      // Any reply other than "ok" is returned as the refusal text.
      return !string.equalsIgnoreCase("ok") ? string : null;
    } catch (IOException x) {
      return null;
    }
  }
}
