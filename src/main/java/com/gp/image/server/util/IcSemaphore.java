/*
 * A counting semaphore: acquire takes one unit and waits once the count drops below zero.
 */
package com.gp.image.server.util;

public class IcSemaphore {

   private int excess = 0;

   public IcSemaphore(int i) {
      excess = i;
   }

   public synchronized void acquire() {
      try {
         // An interrupt ends the wait silently, and the call returns as if granted.
         if (--excess<0)
            wait();
      }catch (InterruptedException e) { }
   }

   public synchronized void signal() {
      excess++;
      notify();
   }

   /** reset the count and wake all waiting threads */
   public synchronized void release(){
       excess = 0 ;
       notifyAll();
    }    
}
