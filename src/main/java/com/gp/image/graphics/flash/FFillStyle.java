/*
 * Fill style records that write themselves to an FOutputStream, each starting with a one-byte type
 * code. Solid then writes a colour, Gradient writes a matrix and its colour stops, and Bitmap
 * writes a 16-bit id and a matrix. getType returns the same code that writeTo writes first. The
 * base class supplies copy through Object.clone, so a copy is shallow and shares its arrays,
 * matrix and colour objects with the source.
 */
package com.gp.image.graphics.flash;

import com.gp.image.graphics.flash.api.FCloneable;
import com.gp.image.graphics.flash.api.FWriteable;
import com.gp.image.graphics.flash.io.FOutputStream;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.io.IOException;

public abstract class FFillStyle implements FWriteable, FCloneable, Cloneable {
	public static final int FILL_SOLID = 0X00;
	public static final int FILL_LINEAR_GRADIENT = 0X10;
	public static final int FILL_RADIAL_GRADIENT = 0X12;
	public static final int FILL_TILED_BITMAP = 0X40;
	public static final int FILL_CLIPPED_BITMAP = 0X41;

	public abstract void writeTo(FOutputStream os) throws IOException;

	public abstract int getType();

	/**
	 * Returns null only if clone throws, and the Cloneable declaration on this class prevents
	 * that.
	 */
	public final Object copy() {
		try {
			return this.clone();
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}

	public static class Solid extends FFillStyle {
		public Color color = Color.red;

		public void writeTo(FOutputStream os) throws IOException {
			os.writeUI8(FILL_SOLID);
			os.writeRGBA(color);
		}

		/**
		 * Colours are compared by reference, so a Solid holding Color.red is not equal to one
		 * holding new Color(255, 0, 0).
		 */
		public boolean equals(Object o) {
			return o instanceof Solid && ((Solid) o).color == this.color;
		}

		public int hashCode() {
			return color.hashCode();
		}
		public int getType() {
			return FFillStyle.FILL_SOLID;
		}
	};

	public static class Gradient extends FFillStyle {
		/**
		 * Evaluates to 1638.4, which is 0x8000 divided by 20.
		 */
		public static final float GRADIENT_SCALE = 0x8000 / 20.0F;
		public int type = FILL_LINEAR_GRADIENT;
		public AffineTransform matrix = new AffineTransform();
		public final int ratios[];
		public final Color colors[];

		/**
		 * Starts with three null colours, so until colours are assigned, writeGradientTo writes a
		 * count of 0 and no entries.
		 */
		public Gradient() {
			this(new Color[3], new int[] { 0, 128, 255 });
		}

		/**
		 * Keeps the caller's arrays rather than copying them. colors must be at least as long as
		 * ratios, because both are indexed up to ratios.length.
		 */
		public Gradient(Color colors[], int ratios[]) {
			this.ratios = ratios;
			this.colors = colors;
		}

		public void writeTo(FOutputStream os) throws IOException {
			os.writeUI8(type);
			os.writeMatrix(matrix);
			writeGradientTo(os);
		}

		public void writeGradientTo(FOutputStream os) throws IOException {
			// The count covers only the entries with a non-null color, since null colors are
			// skipped below.
			int count = 0;
			for (int i = 0; i < ratios.length; i++) {
				if (colors[i] != null) {
					count++;
				}
			}
			// Example: colors {red, null, blue} with ratios {0, 128, 255} give a count of 2, then
			// the pairs (0, red) and (255, blue).
			os.writeUI8(count);
			for (int i = 0; i < ratios.length; i++) {
				if (colors[i] != null) {
					os.writeUI8(ratios[i]);
					os.writeRGBA(colors[i]);
				}
			}
		}
		public static Gradient newRadialGradient(Color colors[], int ratios[]) {
			Gradient g = new Gradient(colors, ratios);
			// Only the type code differs from a linear gradient, and the arrays are stored as
			// given.
			g.type = FILL_RADIAL_GRADIENT; 
			return g;
		}
		public int getType() {
			return this.type;
		}
	};

	public static class Bitmap extends FFillStyle {
		public int type;
		public int id;
		public final AffineTransform matrix = new AffineTransform();

		public Bitmap() {
			this.type = FILL_TILED_BITMAP;
		}

		public Bitmap(int id, boolean clipped) {
			this.id = id;
			// A clipped fill gets FILL_CLIPPED_BITMAP (0x41); otherwise the fill gets
			// FILL_TILED_BITMAP (0x40).
			this.type = clipped ? FILL_CLIPPED_BITMAP : FILL_TILED_BITMAP;
		}

		public void writeTo(FOutputStream os) throws IOException {
			os.writeUI8(type);
			os.writeUI16(id);
			os.writeMatrix(matrix);
		}

		public void setTextureId(int textureId) {
			this.id = textureId;
		}
		public int getType() {
			return this.type;
		}
	};

}
