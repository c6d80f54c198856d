package com.gp.image.server.util;

import java.util.Date;

/**
 * Extending Date stamps each element with its creation time, which IcStack.gc compares.
 */
class IcStackElement extends Date {
    final Object obj;
    IcStackElement( Object o ){ obj = o ; }
    }
