package com.gp.image.graphics.jpg;

public class JPGConstants
	{
	/* Markers... Not all markers of all types currently used... */
	public static final byte M_SOF0 = ((byte) 0xC0), /* Nondiff, baseline encoding */
			M_SOF1 = ((byte) 0xC1), /* Nondiff, extended sequential */
			M_SOF2 = ((byte) 0xC2), /* Nondiff, progressive */
			M_SOF3 = ((byte) 0xC3), /* Nondiff, lossless */

			M_SOF5 = ((byte) 0xC5), /* Differential, sequential */
			M_SOF6 = ((byte) 0xC6), /* Differential, progressive */
			M_SOF7 = ((byte) 0xC7), /* Differential, lossless */

			M_JPG = ((byte) 0xC8), /* Reserved */
			M_SOF9 = ((byte) 0xC9), /* Nondiff, extended sequential */
			M_SOF10 = ((byte) 0xCA), /* Nondiff, progressive */
			M_SOF11 = ((byte) 0xCB), /* Nondiff, lossless */

			M_SOF13 = ((byte) 0xCD), /* Differential, sequential */
			M_SOF14 = ((byte) 0xCE), /* Differential, progressive */
			M_SOF15 = ((byte) 0xCF), /* Differential, lossless */

			M_DHT = ((byte) 0xC4), /* Huffman table(s) */

			M_DAC = ((byte) 0xCC), /* Arithmetic table(s) */

			M_RST0 = ((byte) 0xD0), /* restart markers */
			M_RST1 = ((byte) 0xD1), M_RST2 = ((byte) 0xD2), M_RST3 = ((byte) 0xD3), M_RST4 = ((byte) 0xD4), M_RST5 = ((byte) 0xD5), M_RST6 = ((byte) 0xD6), M_RST7 = ((byte) 0xD7),

			M_SOI = ((byte) 0xD8), /* Start Of Image (begins image) */
			M_EOI = ((byte) 0xD9), /* End Of Image (ends image) */

			M_SOS = ((byte) 0xDA), /* Start Of Scan (begins compressed data) */
			M_DQT = ((byte) 0xDB), /* Quantization Table(s) */
			M_DNL = ((byte) 0xDC), M_DRI = ((byte) 0xDD),

			M_DHP = ((byte) 0xDE), /* Define Hierarchical Progression */
			M_EXP = ((byte) 0xDF), /* Expand Reference(s) */
			/* M_APP0 from here to M_APP15, App segments */
			M_APP0 = ((byte) 0xE0), M_APP15 = ((byte) 0xEF), /* JPEG extensions before M_JPG0 from here to M_JPG13, */
			M_JPG0 = ((byte) 0xF0), M_JPG13 = ((byte) 0xFD),

			M_COM = ((byte) 0xFE), /* COMment */

			/* Values on this line are "pseudo-markers": */
			M_TEM = ((byte) 0x01), /* temporary private use for arith coding */

			M_ERROR = ((byte) 0x00); /* Bogus value */

	/*
	 * Sequence of natural to zigzag and zigzag to natural order (for 8x8 blocks)
	 */
	public static final int[] jpegZOrder = { 0, 1, 8, 16, 9, 2, 3, 10, 17, 24, 32, 25, 18, 11, 4, 5, 12, 19, 26, 33, 40, 48, 41, 34, 27, 20, 13, 6, 7, 14,
			21, 28, 35, 42, 49, 56, 57, 50, 43, 36, 29, 22, 15, 23, 30, 37, 44, 51, 58, 59, 52, 45, 38, 31, 39, 46, 53, 60, 61, 54, 47, 55, 62, 63 };

	/**
	 * Table numbers per component in order Y, then the two chroma ones: luminance uses table 0,
	 * both chroma use table 1.
	 */
	public static final int[] QtableNumber = { 0, 1, 1 }, // Y,R,B -tableID
			DCtableNumber = { 0, 1, 1 }, // DC tableID
			ACtableNumber = { 0, 1, 1 }; // AC tableID
	}
