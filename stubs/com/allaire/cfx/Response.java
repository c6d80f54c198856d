// Stand-in for the CFX response interface of a ColdFusion server (com.allaire.cfx): only the
// members the project's tags call.
package com.allaire.cfx;

public interface Response {
    /**
     * Writes text into the page.
     */
    void write(String text);

    /**
     * Sets a variable of the calling page.
     */
    void setVariable(String name, String value);
}
