package com.gp.image.server.util;

import java.util.Date;

/**
 * Items are pushed at the front and popped from the back, so pop returns the oldest item.
 */
public class IcStack extends IcQueue {

    public synchronized void push( Object o )
        {
        addFirst(new IcStackElement(o));
        }

    public synchronized Object pop() {
        return isEmpty() ? null : ((IcStackElement) removeLast()).obj;
    }

    /**
     * Drops back entries older than msecs; pushes go to the front, so the oldest are checked
     * first.
     */
    public synchronized void gc( long msecs ){
        long timenow = new Date().getTime() - msecs;
        while ( size() > 0 && timenow > ((IcStackElement) getLast()).getTime()){
            removeLast();
        }
    }
}
