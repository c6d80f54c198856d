/*
 * Keeps a sorted set of distinct ints in a growable array, used as the colour table for indexed
 * images. addElement finds each slot by binary search and ignores values already present, so
 * indexOf and at refer to positions in ascending order; compress thins the set to a given number
 * of evenly spaced entries.
 */
package com.gp.image.plugins;

public final class ImSUIVector {
   private int count = 0;

   private int contents[];

   public ImSUIVector() {
      this(256);
   }

   public ImSUIVector(int initialSize) {
      contents = new int[initialSize];
   }

   public void addElement(int element) {
      int index = indexForInsertion(element);

      // indexForInsertion returns the slot after the last value not greater than element, so an
      // equal value would sit just before it.
      if (index == 0 || contents[index - 1] != element) {
         if (contents.length <= count) {
            int[] newContents = new int[count * 2];
            System.arraycopy(contents, 0, newContents, 0, contents.length);
            contents = newContents;
         }
         // Shifting up to the array end drops only the last slot, which is unused because the
         // growth step leaves capacity above count.
         if (index < count && contents.length - index > 1) {
            System.arraycopy(contents, index, contents, index + 1, contents.length - index - 1);
         }
         contents[index] = element;
         count++;
      }
   }

   public int[] contents() {
      int[] copy;

      copy = new int[count];
      System.arraycopy(contents, 0, copy, 0, count);
      return copy;
   }

   private int indexForInsertion(int val) {
      int lo, hi, mid;

      if (count == 0) {
         return 0;
      }
      lo = 0;
      hi = count - 1;
      while (lo <= hi) {
         mid = (lo + hi) / 2;
         if (val < contents[mid]) {
            hi = mid - 1;
         } else {
            lo = mid + 1;
         }
      }
      return lo;
   }

   public final int indexOf(int val) {
      int i = indexForInsertion(val) - 1;

      if (i >= 0 && contents[i] == val) {
         return i;
      } else {
         return -1;
      }
   }

   public final int size() {
      return count;
   }

   public final int at(int index) {
      return contents[index];
   }

   public final void compress(int colors) {
      if (colors >= count) {
         return;
      }
      int newElem[] = new int[colors];
      // With count 10 and colors 4, step is 2.5 and the entries at 0, 2, 5 and 7 are kept.
      double step = (double) count / (double) colors;
      for (int i = 0; i < colors; i++) {
         newElem[i] = contents[Math.min((int) (i * step), count - 1)];
      }
      contents = newElem;
      count = colors;
   }
}
