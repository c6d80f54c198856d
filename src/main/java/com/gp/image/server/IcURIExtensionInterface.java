/*
 * Contract for extensions that turn a query into an XML string.
 */
package com.gp.image.server;

public interface IcURIExtensionInterface {
  public String xml(String query);
}
