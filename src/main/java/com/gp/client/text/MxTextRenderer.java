/*
 * Breaks a char array into lines and draws them with horizontal and vertical alignment. compute
 * trims blanks at both ends, then picks a splitter: single mode breaks only at newlines, multiline
 * mode wraps words greedily to maximumWidth, and multiline with a height limit also merges lines
 * to bound their count. Each line is four ints in runs (start, exclusive end, width, width
 * together with the next line), so count is four times the line count. The draw methods walk runs
 * line by line, moving the baseline down one font height each time. Font metrics and text must be
 * set before compute.
 */
package com.gp.client.text;

import com.gp.api.styles.MxStandardConstants;
import com.gp.client.graphics.MxGraphics;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Splits lines of text fit into maximumWidth and aligns them.<br>
 * Count of lines of the fit text and different line alignments is variable.<br>
 */
public class MxTextRenderer implements MxRendererInterface {

  /**
   * Horizontal and vertical constants share values, so each field must be read against its own
   * set: 1 means Right for alignH but Bottom for alignV.
   */
  public static final int Left = 0;
  public static final int Right = 1;
  public static final int Center = 2;
  public static final int Top = 0;
  public static final int Bottom = 1;
  public static final int Middle = 2;

  public boolean isMultiline() {
    return isMultiline;
  }

  public void setMultiline(boolean b) {
    isMultiline = b;
  }

  public void setFontMetrics(FontMetrics fm) {
    this.fm = fm;
    lineHeight = fm.getHeight();
  }

  public FontMetrics getFontMetrics() {
    return fm;
  }

  public void setText(String str) {
    chars = str == null ? null : str.toCharArray();
  }

  public void setText(char[] chars) {
    this.chars = chars;
  }

  public String getText() {
    return chars == null ? null : new String(chars);
  }

  public void setMaximumWidth(int maximumWidth) {
    this.maximumWidth = maximumWidth;
    // Clearing maximumLines here means compute only wraps by width unless setMaximumHeight is
    // called after this.
    maximumLines = 0;
  }

  public void setMaximumHeight(int maxHeight) {
    // Font metrics must be set first, because lineHeight is the divisor. A height of 50 with
    // lineHeight 12 gives a budget of 4 lines. Zero or a negative height gives -1, which still
    // selects the height-balancing splitter. A height below one line gives 0 and so plain width
    // wrapping.
    maximumLines = maxHeight > 0 ? maxHeight / lineHeight : -1;
  }

  public int getAlignH() {
    return alignH;
  }

  public void setAlignH(int alg) {
    alignH = alg;
  }

  public void setAlignH(MxStandardConstants.HAlignment alignH) {
    // Values other than 0, 1 and 2 leave the alignment unchanged.
    switch (alignH.value()) {
      case 0 -> setAlignH(Left);
      case 1 -> setAlignH(Right);
      case 2 -> setAlignH(Center);
    }
  }

  public void setAlignV(MxStandardConstants.VAlignment alignV) {
    // The enum's 1 maps to Middle and its 2 to Bottom, the reverse of the int constants.
    switch (alignV.value()) {

      case 0 -> setAlignV(Top);
      case 1 -> setAlignV(Middle);
      case 2 -> setAlignV(Bottom);
    }
  }

  public int getAlignV() {
    return alignV;
  }

  public void setAlignV(int alg) {
    alignV = alg;
  }

  public boolean fits() {
    return requiredWidth <= maximumWidth;
  }

  // Query operations
  public int requiredWidth() {
    return requiredWidth;
  }

  public int requiredHeight() {
    // Shifting right by 2 divides count by four: three lines of height 12 give count 12 and height
    // 36.
    return (lineHeight * count) >> 2;
  }


  public int requiredLines() {
    return (count) >> 2;
  }

  // Requirement interface
  public void compute() {
    if (fm == null) {
      throw new NullPointerException("FontMetrics is null");
    }
    if (chars == null) {
      throw new NullPointerException("String  is null");
    }
    init();
  }

  public void draw(MxGraphics g, int x, int y, Color color) {
    // With the required size as the box, vertical alignment shifts nothing, and Center or Right
    // align each line within the widest line.
    draw(g, x, y, requiredWidth, (lineHeight * count) >> 2, color);
  }

  public void draw(MxGraphics g, int x, int y, int w, int h, Color color) {
    int x1, y1, baseline, ascent;
    ascent = lineHeight;
    int baseline0 = y1 = y + fm.getAscent();
    baseline = y1 + h - fm.getAscent();
    // Bottom shifts by h minus the text height and Middle by half of that, where
    // count*lineHeight>>3 is half the text height. Two lines of 12 in h=40 under Middle shift by
    // 20-12=8.
    switch (alignV) {
      case Bottom -> y1 += -(count * lineHeight >> 2) + h;
      case Middle -> y1 += (-(count * lineHeight >> 3) + h / 2);
    }
    // The max keeps the first line from rising above the top edge when the text is taller than h.
    baseline = Math.max(baseline0, y1);
    for (int i = 0, limit = count, xx; i < limit; i += 4) {
      switch (alignH) {
        case Left: {
          x1 = x;
          // runs[i+1]-runs[i] is the line's length, and runs[i+2] is the stored width used to
          // centre or right-align it.
          g.drawChars(chars, runs[i], runs[i + 1] - runs[i], x1, baseline, color);
          break;
        }
        case Center: {
          x1 = x + w / 2;
          xx = runs[i + 2] / 2;

          g.drawChars(chars, runs[i], runs[i + 1] - runs[i], x1 - xx, baseline, color);

          break;
        }
        case Right: {
          x1 = w + x;
          xx = runs[i + 2];

          g.drawChars(chars, runs[i], runs[i + 1] - runs[i], x1 - xx, baseline, color);

          break;
        }
      }
      baseline += ascent;
    }
  }

  /**
   * @param x left.
   * @param y top.
   */
  public final void draw(Graphics g, int x, int y) {
    draw(g, x, y, requiredWidth, (lineHeight * count) >> 2);
  }

  /**
   * @param w maximum available width.
   * @param h maximum available height.
   */
  public void draw(Graphics g, int x, int y, int w, int h) {
    // Same layout as the MxGraphics draw, but nothing is passed for colour, so the AWT graphics'
    // current colour applies.
    int x1, y1, baseline, ascent;
    ascent = lineHeight;
    int baseline0 = y1 = y + fm.getAscent();
    switch (alignV) {
      case Bottom -> y1 += -(count * lineHeight >> 2) + h;
      case Middle -> y1 += (-(count * lineHeight >> 3) + h / 2);
    }
    baseline = Math.max(baseline0, y1);
    for (int i = 0, limit = count, xx; i < limit; i += 4) {
      switch (alignH) {
        case Left:
          g.drawChars(chars, runs[i], runs[i + 1] - runs[i], x, baseline);
          break;
        case Center:
          x1 = x + w / 2;
          xx = runs[i + 2] / 2;
          g.drawChars(chars, runs[i], runs[i + 1] - runs[i], x1 - xx, baseline);
          break;
        case Right:
          x1 = w + x;
          xx = runs[i + 2];
          g.drawChars(chars, runs[i], runs[i + 1] - runs[i], x1 - xx, baseline);
          break;
      }
      baseline += ascent;
    }
  }

  public final int getLineHeight() {
    return lineHeight;
  }

  // run[i++] - run position in chars
  // run[i++] - last  position in chars
  // run[i++] - run width
  // run[i++] - varies in implementation
  private int alignH = Left;
  private int alignV = Top;
  private int maximumWidth;
  private int maximumLines;
  private FontMetrics fm;
  private int lineHeight;
  /**
   * Scratch state shared by the step methods: lastIndex starts the current line, thisIndex ends
   * it, thisWidth is its width and maxIndex is the exclusive end of the trimmed text.
   */
  private int lastIndex, thisIndex, thisWidth, maxIndex;
  private int requiredWidth;
  private boolean isMultiline;
  protected char[] chars;
  protected int[] runs = new int[32];
  protected int count = 0;

  /**
   * run  = chars[start .. end, width, width]*
   */

  /**
   * Slices up the copied string into suitable parts to fit the width.
   */
  private void init() {
    count = 0;
    lastIndex = 0;
    maxIndex = chars.length - 1;
    // For "  ab \n", maxIndex ends at 4, just past 'b', and lastIndex at 2. Empty or all-blank
    // text leaves lastIndex at or past maxIndex, so no runs are made and count stays 0.
    while (maxIndex >= lastIndex && (chars[maxIndex] == ' ' || chars[maxIndex] == '\n')) {
      maxIndex--;
    }
    maxIndex++;
    while (lastIndex < maxIndex && (chars[lastIndex] == ' ' || chars[lastIndex] == '\n')) {
      lastIndex++;
    }
    requiredWidth = 0;
    // A nonzero maximumLines, set only through setMaximumHeight, selects the height-bounded
    // splitter.
    if (isMultiline) {
      if (maximumLines != 0) {
        splitMultiV();
      } else {
        splitMultiH();
      }
    } else {
      splitSingle();
    }
  }

  private void splitSingle() {
    while (stepSingle()) {
    }
  }

  /**
   * Splits at line breaks and spaces to fit the maximum width, then merges narrow lines.
   */
  private void splitMultiH() {
    requiredWidth = 0;
    // initial split
    while (stepMultiH()) {
    }

    // A word wider than maximumWidth still gets a line of its own. When that happens the widest
    // line becomes the working width, and the narrowest neighbouring pairs are merged up to it.
    if (requiredWidth <= maximumWidth) {
      return;
    }

    // merge narrow neighbouring lines
    while (count > 4) {
      int best = indexToMerge();
      // runs[best+1+4] is the end of the following line, so the measured span includes the spaces
      // between the two lines. Merging stops at the first narrowest pair that would be wider than
      // the widest line.
      if (fm.charsWidth(chars, runs[best], runs[best + 1 + 4] - runs[best]) > requiredWidth) {
        break;
      }
      merge(best);
    }
  }

  /**
   * Splits without a width limit, then merges lines to respect the maximum line count.
   */
  private void splitMultiV() {
    // With maximumWidth 0 the wrap limit is only the widest line so far: the first word sits
    // alone, and later lines fill up to the widest width reached.
    int ww = maximumWidth;
    maximumWidth = 0;
    splitMultiH();
    maximumWidth = ww;

    if (count <= maximumLines) {
      return;
    }

    int lh = lineHeight;
    int trWidth = 0;
    // A budget of -1 from a nonpositive height trades width for height. It merges the narrowest
    // pair while the joined width stays within one line height of max(maximumWidth minus
    // lineHeight per line, widest line).
    if (maximumLines <= 0) {
      int delta = 0;
      while (count > 4) {
        trWidth = Math.max(maximumWidth - lh * count / 4, requiredWidth);
        int best = indexToMerge();
        int w = fm.charsWidth(chars, runs[best], runs[best + 1 + 4] - runs[best]);
        if (delta-- <= 0 && w > trWidth + lh) {
          break;
        }
        merge(best);
        trWidth += lh;
      }
    } else {
      while (count >> 2 > maximumLines) {
        merge(indexToMerge());
      }
    }

    // Merged widths are sums of the parts without the spaces between them, so every line is
    // measured again.
    refreshRequiredWidth();
  }

  /**
   * Merges the ith run with the next one and shifts the following runs down.
   */
  private void merge(int i) {
    // increase end
    runs[i + 1] = runs[i + 4 + 1];

    // increase width
    runs[i + 2] = runs[i + 3];
    // The pair width becomes this line's width. The new pair width adds the width of the line
    // after next, or is the width alone when the merged line is now last.
    runs[i + 3] = i + 8 < count ? runs[i + 2] + runs[i + 10] : runs[i + 2];

    // set width of previous
    if (i > 0) {
      // The previous line's pair width is rebuilt from its own width plus the merged width.
      runs[i - 1] = runs[i - 2] + runs[i + 2];
    }
    // shift the following runs
    for (int ii = i + 4, limit = count - 4; ii < limit; ii++) {
      runs[ii] = runs[ii + 4];
    }

    count -= 4;
  }

  private int indexToMerge() {
    int expand = 0;
    int delta = runs[0 + 3];
    // The scan starts at slot 3 of the second line and stops before the last line, whose slot 3 is
    // only its own width. Ties keep the earlier line. Pair widths 40, 25, 55 return 4, the start
    // of the second line.
    for (int i = 7, total, limit = count - 4; i < limit; i += 4) {
      // find minimal total width of lines.
      total = runs[i];
      if (total < delta) {
        expand = i - 3;
        delta = total;
      }
    }
    return expand;
  }

  private void refreshRequiredWidth() {
    requiredWidth = 0;
    for (int i = 0; i < count; i += 4) {
      // The fresh width is also written back into slot 2, which draw uses for alignment.
      requiredWidth = Math.max(requiredWidth, (runs[i + 2] = fm.charsWidth(chars, runs[i], runs[i + 1] - runs[i])));
    }
  }

  /**
   * @return whether more text remains to be split.
   */
  private boolean stepSingle() {
    // skip leading spaces
    thisWidth = 0;
    while (lastIndex < maxIndex && chars[lastIndex] == ' ') {
      lastIndex++;
    }
    // check <EOLn>
    thisIndex = lastIndex;
    if (lastIndex >= maxIndex) {
      return false;
    }
    // A newline at the start of a line makes an empty run of width 0, which is a blank line.
    if (chars[lastIndex] == '\n') {
      newline();
      lastIndex++;
      return true;
    }
    int nextIndex;
    nextIndex = lastIndex;
    while (true) {
      // Reaching the array end means no newline follows, so the line ends at maxIndex and leaves
      // out the trimmed trailing blanks.
      if (nextIndex == chars.length) {
        thisIndex = maxIndex;
        thisWidth = fm.charsWidth(chars, lastIndex, thisIndex - lastIndex);
        newline();
        return false;
      } else if (chars[nextIndex] == '\n') {
        break;
      }
      nextIndex++;
    }

    thisIndex = nextIndex;
    thisWidth = fm.charsWidth(chars, lastIndex, thisIndex - lastIndex);
    newline();
    lastIndex = thisIndex + 1;
    return true;
  }

  private boolean stepMultiH() {
    // the first word of a line is always taken
    boolean firstWord = true;
    thisWidth = 0;

    // skip leading spaces
    while (lastIndex < maxIndex && chars[lastIndex] == ' ') {
      lastIndex++;
    }
    // check <EOLn>
    int nextIndex = lastIndex;
    thisIndex = lastIndex;
    if (lastIndex == maxIndex) {
      return false;
    }
    if (chars[lastIndex] == '\n') {
      newline();
      lastIndex++;
      return true;
    }
    int w;
    while (true) {
      while (nextIndex < maxIndex && chars[nextIndex] == ' ') {
        nextIndex++;
      }
      if (nextIndex == maxIndex) {
        newline();
        return false;
      }
      // find the next word end
      while (nextIndex < maxIndex && chars[nextIndex] != ' ' && chars[nextIndex] != '\n') {
        nextIndex++;
      }
      w = fm.charsWidth(chars, lastIndex, nextIndex - lastIndex);
      // firstWord ensures every line takes at least one word, so an overlong word cannot stall the
      // loop. The limit also grows to the widest line so far.
      if (w <= Math.max(maximumWidth, requiredWidth) || firstWord) {
        thisWidth = w;
        thisIndex = nextIndex;
        firstWord = false;
        if (nextIndex == maxIndex) {
          newline();
          return false;
        } else if (chars[thisIndex] == '\n') {
          newline();
          lastIndex = thisIndex + 1;
          return true;
        }
      } else {
        // The word that overflowed is not consumed: the line ends after the previous word and the
        // next step starts again from there.
        newline();
        lastIndex = thisIndex;
        while (lastIndex < maxIndex && chars[lastIndex] == ' ') {
          lastIndex++;
        }
        if (lastIndex >= maxIndex) {
          return false;
        } else if (chars[lastIndex] == '\n') {
          lastIndex++;
        }
        return true;
      }
    }
  }

  /**
   * Appends the run from lastIndex to thisIndex.
   */
  private void newline() {
    requiredWidth = Math.max(requiredWidth, thisWidth);


    // runs starts at 32 ints and grows by 32 while count grows by 4, so equality marks exactly a
    // full array.
    if (count == runs.length) {
      int[] runs1 = new int[count + 32];
      System.arraycopy(runs, 0, runs1, 0, count);
      runs = runs1;
    }
    if (count >= 4) {
      // The previous line's slot 3 held only its own width; adding this width turns it into the
      // pair width that indexToMerge compares.
      runs[count - 1] += thisWidth;
    }
    if (lastIndex > thisIndex) {
      throw new RuntimeException("O");
    }
    runs[count++] = lastIndex;
    runs[count++] = thisIndex;
    // width
    runs[count++] = thisWidth;

    // width together with the next run
    runs[count++] = thisWidth;
  }

}
