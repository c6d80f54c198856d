// Stand-in for the CFX request interface of a ColdFusion server (com.allaire.cfx): only the
// members the project's tags call.
package com.allaire.cfx;

public interface Request {
    boolean attributeExists(String name);

    String getAttribute(String name);

    int getIntAttribute(String name);

    /**
     * The query passed in the QUERY attribute, or null.
     */
    Query getQuery();
}
