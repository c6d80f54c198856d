/*
 * Holds a numeric sample with NaN entries removed, and computes descriptive statistics,
 * normal-distribution functions, value-at-risk quantiles and a histogram. mean, stddev, skew and
 * kurtosis are computed on first use and cached in fields that start as NaN. histogram, n2h(d) and
 * actualAt depend on buildHistogram having been called first. When the input holds no NaN, the
 * caller's array itself is kept, so sort() reorders it in place.
 */
package com.gp.client.chart.chart2d.statistic;

/**
 * A sequence of sample values with descriptive statistics.
 */
public class ExSequence {

	private double mean = Double.NaN;
	private double stddev = Double.NaN;
	private double skew = Double.NaN;
	private double kurtosis = Double.NaN;
	private final double[] sequence;
	/**
	 * True once the backing array itself is in ascending order; min, max and sorted() then skip
	 * their work.
	 */
	private boolean sorted;
	private int[] histogram;
	/**
	 * Factor that turns the standard normal density into expected counts per histogram bucket.
	 */
	private double n2h;

	public ExSequence(double[] sequence) {
		int n = 0;
		for (int i = 0; i < sequence.length; i++)
			if (!Double.isNaN(sequence[i]))
				n++;
		
		// If nothing was NaN, the caller's array is kept uncopied. Otherwise the non-NaN values
		// are copied in order, so {1, NaN, 3} becomes {1, 3}.
		if (n == sequence.length)
			this.sequence = sequence;
		else {
			this.sequence = new double[n];
			for (int i = 0, a = 0; i < sequence.length && a < n; i++)
				if (!Double.isNaN(sequence[i]))
					this.sequence[a++] = sequence[i];
		}

		sorted = false;
	}

	public void sort() {
		if (!sorted) {
			ExSequence.sort(sequence);
		}
		sorted = true;
	}

	public final int[] histogram() {
		return histogram;
	}

	public final double n2h() {
		return n2h;
	}
	
	public final double n2h(double d) {
		return normal(d) * n2h;
	}

	public final double min() {
		if (sorted)
			return sequence[0];
		else {
			// On the unsorted path an empty sequence yields Double.MAX_VALUE here and
			// -Double.MAX_VALUE in max(). On the sorted path an empty array throws.
			double min = Double.MAX_VALUE;
			for (int i = 0; i < sequence.length; i++)
				min = Math.min(min, sequence[i]);
			return min;
		}
	}

	public final double max() {
		if (sorted)
			return sequence[sequence.length - 1];
		else {
			double max = -Double.MAX_VALUE;
			for (int i = 0; i < sequence.length; i++)
				max = Math.max(max, sequence[i]);
			return max;
		}
	}

	public final double sum() {
		double sum = 0;
		for (int i = 0; i < sequence.length; i++)
			sum += sequence[i];
		return sum;
	}

	public final int length() {
		return sequence.length;
	}

	public final double at(int i) {
		return sequence[i];
	}

	public double scaled(double value) {
		// Maps min to 0 and max to 1, so 5 in [0, 10] gives 0.5. The result is NaN when min equals
		// max.
		return (value - min()) / (max() - min());
	}

	public double normal(double value) {
		return ExSequence.n((value - mean()) / stddev());
	}

	public final double median() {
		if (sequence.length == 0)
			return 0;
		double[] sorted = sorted();
		// An odd length takes the middle element; an even length averages the two middle ones, so
		// {1, 2, 3, 4} gives 2.5.
		if ((sorted.length & 1) == 1) {
			return sorted[(sorted.length - 1) / 2];
		} else {
			return (sorted[sorted.length / 2]
					+ sorted[sorted.length / 2 - 1]) / 2;
		}
	}

	public final double mean() {
		if (Double.isNaN(mean)) {
			mean = sequence.length == 0 ? 0 : sum() / sequence.length;
		}
		return mean;
	}

	public static final double mean(double[] sample) {
		double sum = 0;
		for (int i = 0; i < sample.length; i++)
			sum += sample[i];
		return sum / sample.length;
	}

	public final double stddev() {
		// The empty branch returns the cached value. This is the population form, dividing by n:
		// for {2, 4} the mean is 3, the squared deviations sum to 2, and √(2/2) = 1.
		if (!Double.isNaN(stddev)) {
		} else if (sequence.length > 1) {
			stddev = 0;
			for (int i = 0; i < sequence.length; i++) {
				double d = sequence[i] - mean();
				stddev += d * d;
			}
			stddev = Math.sqrt(stddev / sequence.length);
			// Equal values that are not exact in binary, such as 0.1, leave only rounding error.
			if (stddev <= Math.ulp(mean()) * sequence.length) stddev = 0;
		} else {
			stddev = 0;
		}
		return stddev;
	}

	/**
	 * Same population formula, but uncached and without the rounding cut-off. An empty sample
	 * gives 0 here, while mean(sample) gives NaN.
	 */
	public static final double stddev(double[] sample) {
		double stddev = 0;
		if (sample.length > 1) {
			for (int i = 0; i < sample.length; i++) {
				double d = sample[i] - ExSequence.mean(sample);
				stddev += d * d;
			}
			stddev = Math.sqrt(stddev / sample.length);
		}
		return stddev;
	}

	public final double SEM() {
		// standard error of the mean
		return sequence.length == 0 ? 0 : stddev() / Math.sqrt(sequence.length);
	}

	public final double covar(ExSequence in) {
		// Pairs the last entries of each sequence. With lengths 5 and 3, only the final three of
		// each are used, and the sum is divided by that count (at least 1).
		int samples = Math.min(length(), in.length());
		double sum = 0;
		for (int i = 0; i < samples; i++)
			sum += (at(length() - samples + i) - mean())
					* (in.at(in.length() - samples + i) - in.mean());
		return sum / Math.max(1, samples);
	}

	public final double corr(ExSequence in) {
		return in == this ? 1 : covar(in) / stddev() / in.stddev();
	}

	public final double skew() {
		// the fisher moment coefficient of skewness.
		if (stddev() == 0)
			return 0;
		// The stddev() call above has already filled both the mean and stddev fields, which this
		// loop reads directly.
		if (Double.isNaN(skew)) {
			skew = 0;
			for (int i = 0; i < sequence.length; i++) {
				if (Double.isNaN(sequence[i]))
					continue;
				double v = (sequence[i] - mean) / stddev;
				skew += v * v * v;
			}
			// Skew divides by n, while kurtosis divides by n − 2 (at least 1). Neither subtracts
			// 3.
			skew = skew / sequence.length;
		}
		return skew;
	}

	public final double kurtosis() {
		if (stddev() == 0)
			return 0;
		if (Double.isNaN(kurtosis)) {
			kurtosis = 0;
			for (int i = 0; i < sequence.length; i++) {
				if (Double.isNaN(sequence[i]))
					continue;
				double v = (sequence[i] - mean) / stddev;
				kurtosis += v * v * v * v;
			}
			kurtosis = kurtosis / Math.max(1, sequence.length - 2);
		}
		return kurtosis;
	}

	public final double varNormal(double level) {
		// Quantile under a normal model: level 0.95 with mean 10 and stddev 2 gives about 10 +
		// 1.645·2 ≈ 13.29.
		return z(level) * stddev() + mean();
	}

	public final double varActual(double level) {
		// pos is the fractional rank level·n − 0.5. With n = 10, level 0.25 gives pos 2, which
		// returns temp[2] exactly. Level 0.27 gives pos 2.2, which blends 0.8·temp[2] +
		// 0.2·temp[3].
		double pos = sequence.length * (level - 0.5 / sequence.length);
		int before = (int) Math.ceil(pos);
		int after = (int) Math.floor(pos);
		double[] temp = sorted();
		if (before == after || after == sequence.length - 1)
			return temp[Math.min((int) pos, sequence.length - 1)];
		else
			return temp[Math.max(0, Math.min(sequence.length - 1, after))]
					* (before - pos)
					+ temp[Math.max(0, Math.min(sequence.length - 1, before))]
					* (pos - after);
	}

	public final void buildHistogram(int classes, double min, double max) {
		sort();

		histogram = new int[classes];

		for (int i = 0; i < sequence.length; i++) {
			// Each value is clamped into [min, max] and mapped to a bucket. For 4 classes over
			// 0..8, the value 6 maps to 3, and the value 8 maps to 4, which is folded into bucket
			// 3.
			long indx = (long) ((Math.max(Math.min(sequence[i], max), min) - min) / (max - min) * classes);
			histogram[(int) Math.min(indx, classes - 1)]++;
		}

		// n2h = n · bucketWidth / stddev.
		n2h = sequence.length * (max - min) / histogram.length / stddev();
	}

	/**
	 * Sturges' rule for the number of histogram buckets.
	 */
	public final int suggestedBucketCount() {
		// For example, 100 samples give 1 + 3.322·2 = 7.644, rounded to 8.
		return (int) Math
				.round(1 + 3.322 * Math.log(sequence.length) / Math.log(10));
	}

	public final double normalAt(double x) {
		return normal(x) * sequence.length;
	}
	
	public final double normalAt(int i) {
		return normalAt(sequence[i]);
	}
	
	public final double actualAt(int i) {
		// Scales by the sequence's own min and max, not the range passed to buildHistogram.
		return histogram[Math.min(histogram.length - 1, (int)(scaled(sequence[i]) * histogram.length))];
	}

	public static final double n(double x) {
		// normal distribution (0, 1)
		final double one_sqrt_2pi = .3989423;
		// Standard normal density, with 1/√(2π) written to seven decimals.
		return one_sqrt_2pi * Math.exp(-0.5 * x * x);
	}

	public static final double N(double x) {
		// normal cumulative (0, 1)
		final double b1 = 0.31938153;
		final double b2 = -0.356563782;
		final double b3 = 1.781477937;
		final double b4 = -1.821255978;
		final double b5 = 1.330274429;
		final double p = 0.2316419;

		double a;
		double t;
		double y;

		// Polynomial approximation in t. Beyond ±8 it returns exactly 1 or 0, and negative x uses
		// symmetry, 1 − N(|x|), since n is even.
		if (x > 8)
			return 1;
		if (x < -8)
			return 0;

		t = 1 / (1 + Math.abs(x) * p);
		y = 1
				- n(x) * (((((b5 * t + b4) * t + b3) * t + b2) * t + b1) * t);

		if (x < 0)
			a = 1 - y;
		else
			a = y;

		return a;
	}

	/* Inverse of standardized normal distribution */
	public static final double z(double pr) {
		// Outside (0, 1) it returns the ±8 bounds. Otherwise it runs Newton steps from 0, using N
		// and its derivative n, until a step is no larger than 0.001.
		if (pr <= 0)
			return NORMAL_NEGATIVE_BOUND;
		if (pr >= 1)
			return NORMAL_POSITIVE_BOUND;

		double z = 0;
		double err = 1;
		while (Math.abs(err) > 0.001) {
			err = (ExSequence.N(z) - pr) / ExSequence.n(z);
			z -= err;
		}
		return z;
	}

	public static final void sort(double[] a) {
		// In-place ascending exchange sort whose work grows with the square of the length.
		for (int i = 0; i < a.length; i++) {
			for (int j = a.length - 1; j > i; j--)
				if (a[i] > a[j]) {
					double temp = a[i];
					a[i] = a[j];
					a[j] = temp;
				}
		}
	}

	public final double[] sorted() {
		// When already sorted, callers get the backing array itself; otherwise they get a sorted
		// copy.
		if (sorted)
			return sequence;
		double[] sorted = new double[sequence.length];
		System.arraycopy(sequence, 0, sorted, 0, sequence.length);
		ExSequence.sort(sorted);
		return sorted;
	}

	static final double NORMAL_NEGATIVE_BOUND = -8;
	static final double NORMAL_POSITIVE_BOUND = 8;

}
