/*
 * Stores a glyph outline as a byte command array and a parallel float coordinate array, and writes
 * it as PDF path operators. A builder calls move, line, curve and close to append, and ensure
 * grows both arrays. writeTo replays the commands, maps each point through an optional
 * AffineTransform, flips y as flipY minus y, and ends the path with the "f" fill operator. Numbers
 * are written with at most three decimal digits, which are truncated, not rounded.
 */
package com.gp.image.graphics.pdf.fonts;

import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.io.OutputStream;

public class PDFGlyph {

	private float[] coords;
	private byte[]  commands;

	private int commandCount = 0;
	private int coordsCount  = 0;

	/**
	 * Writes glyph outline
	 */

	public void writeTo(OutputStream os, AffineTransform at, int flipY) throws IOException {

		// coordsCount is reused as the read cursor, so it must restart at zero for each write.
		coordsCount = 0;

		for(int i=0;i<commandCount;i++) {

			switch(commands[i]) {

				case MOVE : write(os, coords[coordsCount++], coords[coordsCount++], at, flipY); os.write('m'); break;
				case LINE : write(os, coords[coordsCount++], coords[coordsCount++], at, flipY); os.write('l'); break;
				case CRVE : 
					write(os, coords[coordsCount++], coords[coordsCount++], at, flipY);
					write(os, coords[coordsCount++], coords[coordsCount++], at, flipY);
					write(os, coords[coordsCount++], coords[coordsCount++], at, flipY);
				os.write('c'); break;
				// DONE writes nothing, and continue also skips the newline.
				default: continue;
			}
			os.write('\n');
		}
		os.write('f');
		os.write('\n');
	}

	private void write(OutputStream os, float x, float y, AffineTransform at, int flipY) throws IOException {

		if(at != null) {

			float m00 = (float)at.getScaleX();
			float m01 = (float)at.getShearX();
			float m02 = (float)at.getTranslateX();
			
			float m10 = (float)at.getShearY();
			float m11 = (float)at.getScaleY();
			float m12 = (float)at.getTranslateY();

			// Standard affine mapping, e.g. a scale of 2 with translate 10 turns x 3 into 16.
			float nx = m00*x + m01*y + m02;
			float ny = m10*x + m11*y + m12;

			x = nx;
			y = ny;
		}

		write(os, x);
		os.write(' ');
		// Flips to PDF's upward y axis, e.g. flipY 1000 and y 200 write 800.
		write(os, flipY-y);
		os.write(' ');
	}

	private void write(OutputStream os, float f) throws IOException {

		if(f<0) {

			os.write('-');
			f=-f;
		}

		// The integer part is written first, as a single digit character when it is below 10.
		int v = (int)f;

		if(v<10)
			os.write('0'+v);
		else
			os.write(Integer.toString(v).getBytes());

		// The fraction is cut to thousandths, e.g. 3.14159 gives v 3 and r 141, written "3.141"; a
		// zero fraction writes no point at all.
		int r = (int)((f-v)*1000);

		if(r==0) return;

		os.write('.');

		// Zero padding keeps three digits, e.g. r 7 writes ".007" and r 50 writes ".050".
		if(r<10) {

			os.write('0');
			os.write('0');
			os.write(r     + '0');

		} else if(r<100) {

			os.write('0');
			os.write('0' + r/10);
			os.write('0' + r%10);

		} else {

			int digit = r/100;
			os.write(digit + '0');
			r-=100*digit;
			os.write(r/10 + '0');
			os.write(r%10 + '0');
		}
	}

	protected PDFGlyph copy() {

		PDFGlyph glyph = new PDFGlyph();

		glyph.commandCount = commandCount;
		glyph.coordsCount  = coordsCount;

		// The copy's arrays are trimmed to the used lengths.
		glyph.commands = new byte[commandCount];
		System.arraycopy(commands, 0, glyph.commands, 0, commandCount);

		glyph.coords = new float[coordsCount];
		System.arraycopy(coords, 0, glyph.coords, 0, coordsCount);

		return glyph;
	}

	protected void reset() {

		coordsCount = commandCount = 0;
	}

	protected void close() {

		ensure();
		commands[commandCount++] = DONE;
	}

	protected void curve(float cx1, float cy1, float cx2, float cy2, float x, float y) {

		ensure();
		commands[commandCount++] = CRVE;
		coords[coordsCount++] = cx1;
		coords[coordsCount++] = cy1;
		coords[coordsCount++] = cx2;
		coords[coordsCount++] = cy2;
		coords[coordsCount++] = x;
		coords[coordsCount++] = y;
	}

	protected void line(float x, float y) {

		move(LINE, x, y);
	}

	protected void move(float x, float y) {

		move(MOVE, x, y);
	}

	private void move(byte mode, float x, float y) {

		ensure();
		commands[commandCount++] = mode;
		coords[coordsCount++] = x;
		coords[coordsCount++] = y;
	}

	private void ensure() {

		// Commands start at 16 and double when full.
		if(commands == null)
			commands = new byte [16];
		else if(commandCount == commands.length) {
			byte[] newCommands = new byte[commandCount<<1];
			System.arraycopy(commands, 0, newCommands, 0, commandCount);
			commands = newCommands;
		}

		if(coords == null)
			coords = new float  [48];
		else if(coordsCount >= coords.length - 6) {
			float[] newCoords = new float[Math.max(coordsCount<<1, coordsCount + 6)];
			System.arraycopy(coords, 0, newCoords, 0, coordsCount);
			coords = newCoords;
		}
	}

	/**
	 * Command codes that writeTo switches on.
	 */
	private static final byte MOVE = 0;
	private static final byte LINE = 1;
	private static final byte CRVE = 2;
	private static final byte DONE = 3;
}
