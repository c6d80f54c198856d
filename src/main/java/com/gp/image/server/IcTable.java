/*
 * Base structure holding an IcMap; contract delegates to that map.
 */
package com.gp.image.server;

import com.gp.api.styles.MxStructure;

public abstract class IcTable extends MxStructure {
    public IcMap map;
    public IcTable() {
    map = new IcMap();
    }
    public void contract() {
    map.contract();
    }
}
