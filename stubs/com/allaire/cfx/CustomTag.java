// Stand-in for the CFX custom tag interface of a ColdFusion server (com.allaire.cfx, shipped with
// the server and served by no registry): only the member the project's tags implement.
package com.allaire.cfx;

public interface CustomTag {
    void processRequest(Request request, Response response) throws Exception;
}
