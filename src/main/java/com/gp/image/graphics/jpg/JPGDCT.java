/*
 * Forward 8x8 DCT and quantization for a JPEG encoder. The constructor maps quality to a scale
 * factor and builds scaled quantization tables for index 0 (luminance) and index 1 (chroma). It
 * also builds reciprocal divisors that fold in the fast DCT's output scaling. process level-shifts
 * a block, runs a row pass and then a column pass in the shared output array, and multiplies by
 * the divisors with truncation. Because output is an instance field reused by every call,
 * concurrent calls on one instance interfere.
 */
package com.gp.image.graphics.jpg;

public class JPGDCT
	{
	/**
	 * quanitinzer matices (0=luminance 1=chroma)
	 */
	private static final int[] ql_initmtrx = { 16, 11, 10, 16, 24, 40, 51, 61, 12, 12, 14, 19, 26, 58, 60, 55, 14, 13, 16, 24, 40, 57, 69, 56, 14, 17,
			22, 29, 51, 87, 80, 62, 18, 22, 37, 56, 68, 109, 103, 77, 24, 35, 55, 64, 81, 104, 113, 92, 49, 64, 78, 87, 103, 121, 120, 101, 72, 92, 95,
			98, 112, 100, 103, 99 };

	private static final int[] qc_initmtrx = { 17, 18, 24, 47, 99, 99, 99, 99, 18, 21, 26, 66, 99, 99, 99, 99, 24, 26, 56, 99, 99, 99, 99, 99, 47, 66,
			99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99,
			99, 99, 99 };

	public static final int BlockSize = 8;

	/**
	 * Scaled quantization values, in the same row-major order as the initial matrices.
	 */
	public int[][] quantum = { new int [64], new int [64] };

	/**
	 * Reciprocals of the quantization steps times the DCT scale, so that quantizing needs only a
	 * multiply.
	 */
	public double[][] divisors = { new double [64], new double [64] };

	public JPGDCT (int quality)
		{

		quality = Math.min (Math.max (1, quality), 100);
		// For example, quality 75 gives 50, quality 25 gives 200, and quality 50 gives 100, which
		// leaves the tables unchanged.
		quality = quality < 50 ? 5000 / quality : 200 - quality * 2; // convert quality to sclaing factor
		init (quantum [0], ql_initmtrx, divisors [0], quality);
		init (quantum [1], qc_initmtrx, divisors [1], quality);
		}

	/*
	 * convert quantinzer matrix do divisors matrix
	 */
	private void init (int[] dv, int[] m, double[] d, int y)
		{
		// For k ≥ 1, entry k equals sqrt(2)·cos(k·π/16), and entry 0 is 1. These undo the
		// per-index gain of the fast DCT outputs.
		double[] dividers = { 1, 1.387039845, 1.306562965, 1.175875602, 1, .785694958, .541196100, .275899379

		};

		System.arraycopy (m, 0, dv, 0, m.length);
		// scale
		for (int i = 0; i < 64; i++)
			dv [i] = Math.max (1, Math.min (255, (y * dv [i] + 50) / 100));
		// change of quantinzation to divisors
		for (int i = 0, cyc = 0; cyc < 8; cyc++)
			{
			for (int cxc = 0; cxc < 8; cxc++)
				{
				// At i=0 with step 16, d = 1/(16·1·1·8) = 1/128.
				d [i] = 1.0 / (dv [i] * dividers [cyc] * dividers [cxc] * 8.0);
				i++;
				}
			}
		}

	private final double[][] output = new double [8][8];

	/**
	 * ai must be at least 8x8, indexed [row][col], with samples in 0..255. comp selects table 0 or
	 * 1.
	 */
	public int[] process (float[][] ai, int comp)
		{
		// level shift
		for (int cyc = 0, i = 0; cyc < 8; cyc++, i++)
			for (int cxc = 0, j = 0; cxc < 8; cxc++, j++)
				output [cyc] [cxc] = ai [i][j] - 128.0;

		// horizontal
		for (int i = 0; i < 8; i++)
			{
			// Butterfly sums and differences of mirrored pairs split each row into an even part
			// and an odd part.
			double t0 = output [i] [0] + output [i] [7];
			double t1 = output [i] [1] + output [i] [6];
			double t2 = output [i] [2] + output [i] [5];
			double t3 = output [i] [3] + output [i] [4];
			double t4 = output [i] [3] - output [i] [4];
			double t5 = output [i] [2] - output [i] [5];
			double t6 = output [i] [1] - output [i] [6];
			double t7 = output [i] [0] - output [i] [7];
			double t8 = t0 + t3;
			double t9 = t1 + t2;
			double t10 = t1 - t2;
			double t11 = t0 - t3;

			output [i] [0] = t8 + t9;
			output [i] [4] = t8 - t9;

			double t12 = (t10 + t11) * sin_1_4;

			output [i] [2] = t11 + t12;
			output [i] [6] = t11 - t12;

			double t13 = t4 + t5;
			double t14 = t5 + t6;
			double t15 = t6 + t7;

			// Rotates the odd part with the π/8 constants, which needs fewer multiplications than
			// a direct rotation.
			double t16 = (t13 - t15) * sin_1_8;
			double t17 = cos_1_8_m_sin_1_8 * t13 + t16;
			double t18 = cos_1_8_p_sin_1_8 * t15 + t16;
			double t19 = t14 * sin_1_4;

			double t20 = t7 + t19;
			double t21 = t7 - t19;

			output [i] [5] = t21 + t17;
			output [i] [3] = t21 - t17;

			output [i] [1] = t20 + t18;
			output [i] [7] = t20 - t18;
			}

		// vertical
		for (int i = 0; i < 8; i++)
			{
			// The same transform is applied to each column of the row results, giving the 2-D DCT.
			double t0 = output [0] [i] + output [7] [i];
			double t1 = output [1] [i] + output [6] [i];
			double t2 = output [2] [i] + output [5] [i];
			double t3 = output [3] [i] + output [4] [i];
			double t4 = output [3] [i] - output [4] [i];
			double t5 = output [2] [i] - output [5] [i];
			double t6 = output [1] [i] - output [6] [i];
			double t7 = output [0] [i] - output [7] [i];
			double t8 = t0 + t3;
			double t9 = t1 + t2;
			double t10 = t1 - t2;
			double t11 = t0 - t3;

			output [0] [i] = t8 + t9;
			output [4] [i] = t8 - t9;

			double t12 = (t10 + t11) * sin_1_4;

			output [2] [i] = t11 + t12;
			output [6] [i] = t11 - t12;

			double t13 = t4 + t5;
			double t14 = t5 + t6;
			double t15 = t6 + t7;

			double t16 = (t13 - t15) * sin_1_8;
			double t17 = cos_1_8_m_sin_1_8 * t13 + t16;
			double t18 = cos_1_8_p_sin_1_8 * t15 + t16;
			double t19 = t14 * sin_1_4;

			double t20 = t7 + t19;
			double t21 = t7 - t19;

			output [5] [i] = t21 + t17;
			output [3] [i] = t21 - t17;

			output [1] [i] = t20 + t18;
			output [7] [i] = t20 - t18;
			}

		// A new array is returned on each call, so callers may keep it.
		final int[] out = new int [64];
		final double[] div = this.divisors [comp];

		// division with truncation
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++)
				out [ (i << 3) + j] = (int) (output [i] [j] * div [ (i << 3) + j]);

		return out;
		}

	// FDCT
	// 5 multiplications, 29 additions
	private static final double sin_1_4 = 0.7071067690849304;

	private static final double sin_1_8 = 0.3826834261417389;

	private static final double cos_1_8_p_sin_1_8 = 1.3065630197525024;

	private static final double cos_1_8_m_sin_1_8 = 0.5411961078643799;

	private static final double A = sin_1_4, B = sin_1_8, C = cos_1_8_p_sin_1_8, D = cos_1_8_m_sin_1_8;
	}
