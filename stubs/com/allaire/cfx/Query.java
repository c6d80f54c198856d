// Stand-in for the CFX query interface of a ColdFusion server (com.allaire.cfx): only the
// members the project's tags call.
package com.allaire.cfx;

public interface Query {
    String[] getColumns();

    int getRowCount();

    /**
     * The value at a 1-based row and column.
     */
    String getData(int row, int col);
}
