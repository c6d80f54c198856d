/*
 * Stores objects in a circular array that can be used at both ends. tail indexes the first element
 * and head the slot after the last; both wrap at the array end, and size tells full from empty
 * when they meet. grow doubles the array and straightens the contents so tail is 0. copyTo yields
 * the first-to-last order that both grow and getContents rely on.
 */
package com.gp.image.server.util;

/**
 * Basic dynamic queue class
 *
 */
public class IcQueue {

   private Object queue[];
   private int head;
   private int tail;
   private int size;

   public IcQueue() {
                this(16);
   }

   /**
    * Constructor
    */
   public IcQueue(int capacity) {
      queue = new Object[capacity];
      head = tail = size = 0;
   }

   public void addLast(Object o) {
                if (size == queue.length)
                        grow();
                queue[head++] = o;
                if (head == queue.length)
                        head = 0;
                size++;
   }

   public Object getLast() {
                if (size == 0)
                        return null;
                // When head is 0, the last element sits at the array end, which is index 15 for
                // capacity 16.
                return queue[head == 0 ? queue.length-1 : head-1];
   }

   public Object removeLast() {
                if (size == 0)
                        return null;
                if (head == 0)
                        head = queue.length;
                Object o = queue[--head];
                 queue[head] = null;
                 size--;
                return o;
   }

   public void addFirst(Object o) {
      if (size == queue.length)
         grow();
      // Moves tail back one place with wrap: on an empty queue of capacity 16, tail goes from 0 to
      // 16 to 15, so the first element lands at index 15.
      if (tail == 0)
         tail = queue.length;
      queue[--tail] = o;
      size++;
   }

   public Object getFirst() {
                return (size == 0)? null : queue[tail];
   }

   public Object removeFirst() {
      if (size == 0)
         return null;
      Object o = queue[tail];
      queue[tail++] = null;
      if (tail == queue.length)
         tail = 0;
      size--;
      return o;
   }

   public Object[] getContents() {
      Object[] temp = new Object[size];
      copyTo(temp);
      return temp;
   }

   /**
    * double the capacity, moving the contents to the start of the new array
    */
   private void grow() {
      Object[] temp = new Object[queue.length * 2];
      copyTo(temp);
      queue = temp;
      tail = 0;
      head = size;
   }

   /**
    * copy the contents, first to last, into the given array
    */
   public void copyTo(Object[] temp) {
      if (size == 0)
         return;
      // For capacity 4, tail 3 and size 3, len is 1, so queue[3] is copied first and then queue[0]
      // and queue[1] follow it.
      int len = queue.length - tail;
      int n = Math.min(size, len);
      System.arraycopy(queue, tail, temp, 0, n);
      if (size > n)
         System.arraycopy(queue, 0, temp, n, size - n);

   }

   public boolean isEmpty() {
      return size == 0;
   }

   public int size() {
      return size;
   }

   public void dump() {
      Object[] temp = getContents();
      if (temp.length == 0) {
         System.out.println("Empty");
         return;
      }
      for (int i = 0; i < temp.length; i++)
         System.out.println("" + i + ":" + temp[i]);
   }
}
