/*
 * Models one TIFF directory entry and supplies factories for the entries a writer needs. Each
 * field writes an 8-byte head here (tag, type, count), and the subclass then appends the 4-byte
 * slot. TInlineField puts the value itself in that slot. Out-of-line subclasses put there the
 * offset of a body that writeBodyTo emits separately and getBodySize measures, so body sizes let a
 * caller work out the offsets passed to writeHeadTo.
 */
package com.gp.image.graphics.tif;

import com.gp.image.plugins.ImTIFExporter;

import java.io.IOException;

public abstract class TField {
    //--------------------------------------------------------------------------
    //                                                            Public Members

    public static final short CMP_NOCOMPRESSION = 1;
    public static final short CMP_RUNLENGTHENC = (short) -32763;
    public static final short CMP_DEFLATE = 8;

    public static final short RU_INCH = 2;
    //--------------------------------------------------------------------------
    //                                                             Sub-Namespace
    static final byte BYTE = 1;
    /**
     * These type codes, with BYTE above, are the TIFF field types 1 to 5; getType returns one of
     * them and TReader switches on them.
     */
    static final byte ASCII = 2;
    static final byte SHORT = 3;
    static final byte LONG = 4;
    static final byte RATIONAL = 5;

    //--------------------------------------------------------------------------
    //                                                              Member-Space

    public final short tag;
    /**
     * Entry count: the number of array elements, 1 for inline and rational fields, or the string
     * length plus its NUL for ASCII.
     */
    public final int len;

    //--------------------------------------------------------------------------
    //                                                                Operations

    public abstract byte getType();


    public abstract short getBodySize();


    /**
     * Writes the first 8 bytes of the 12-byte entry; offset is unused here and only matters to the
     * subclasses' 4-byte slot.
     */
    public void writeHeadTo(ImTIFExporter exporter, int offset)
            throws IOException {
        exporter.writeWord(tag);
        exporter.writeWord(getType());
        exporter.writeLong(len);
    }

    public abstract void writeBodyTo(ImTIFExporter exporter)
            throws IOException;

    //--------------------------------------------------------------------------
    //                                                              Constructor

    TField(short tag, int len) {
        this.tag = tag;
        this.len = len;
    }

    //--------------------------------------------------------------------------
    //                                                              Static-Space
    //--------------------------------------------------------------------------

    public static TField newCompression(short val) {
        return new TInlineField((short) 259, val);
    }

    public static TField newImageWidth(int w) {
        return newShortOrLong((short) 256, w);
    }

    public static TField newImageLength(int h) {
        return newShortOrLong((short) 257, h);
    }

    public static TField newResolutionUnit(short val) {
        return new TInlineField((short) 296, val);
    }

    public static TField newRowsPerStrip(int val) {
        return newShortOrLong((short) 278, val);
    }

    public static TField newStripOffsets() {
        // A single strip whose offset fits inline: 8, the first byte after the 8-byte TIFF header.
        return new TInlineField((short) 273, 8);
    }

    public static TField newStripOffsets(int bytesPerArray) {
        // Each strip is rounded up to an even size and the three strips sit back to back after the
        // header; 101 bytes gives offsets 8, 110 and 212.
        if ((bytesPerArray & 1) == 1)
            bytesPerArray++;

        int[] off = {8, 8 + bytesPerArray, 8 + (bytesPerArray << 1)};
        return new TIntsField((short) 273, off);
    }

    public static TField newStripBytesCount(int val) {
        return newShortOrLong((short) 279, val);
    }

    public static TField newStripBytesCount(int v1, int v2, int v3) {
        // Three counts become an out-of-line LONG array, pairing with the three-offset
        // newStripOffsets.
        return new TIntsField((short) 279, new int[]{v1, v2, v3});
    }

    public static TField newBitsPerSample(short bits) {
        return new TInlineField((short) 258, bits);
    }

    public static TField newBitsPerSample(short r, short g, short b) {
        // Three shorts exceed the 4-byte slot, so the depths go out of line.
        return new TShortsField((short) 258,
                new short[]{r, g, b});
    }

    public static TField newPhotometricInterpretation(short val) {
        return new TInlineField((short) 262, val);
    }

    public static TField newXResolution(int dpcm) {
        // Stored as the rational dpcm/1, a whole number with no fraction.
        return new TRationalField((short) 282, dpcm, 1);
    }

    public static TField newYResolution(int dpcm) {
        return new TRationalField((short) 283, dpcm, 1);
    }

    private static TField newShortOrLong(short tag, int val) {
        // Values below 32767 become SHORT and others LONG; a width of 640 is SHORT, while 32767 or
        // 40000 is LONG.
        return (val < 32767) ? (TField) new TInlineField(tag, (short) val) : (TField) new TInlineField(tag, val);
    }

    public static TField newNewSubtypeFile(int subctrl) {
        return new TInlineField((short) 254, subctrl);
    }

    public static TField newColorMap(short[] lookup) {
        return new TShortsField((short) 320, lookup);
    }

    public static TField newSamplesPerPixel(short i) {
        return new TInlineField((short) 277, i);
    }

    public static TField newPlanarConfiguration(short val) {
        return new TInlineField((short) 284, val);
    }

    public static TField newSoftware() {
        return new TStringField((short) 305, "WebCharts3D Engine. Copyright (c) Sample Software Corp. 1998-2003");
    }

}
