package com.galnotec.player.codec;

/**
 * Reduces the colours of an RGB image with a self-organising network of colour neurons: sampled pixels pull the
 * closest neuron and its neighbours towards them, with a learning rate and a neighbourhood that shrink over time.
 */
public class NeuQuant {

	private static final int[] PRIMES = { 499, 491, 487, 503 };

	private int[] pixels;
	private int netSize;
	private int sampleFactor;
	private double[][] network;

	/**
	 * @param sampleFactor 1 learns from every pixel, higher values from every n-th (faster, coarser)
	 */
	public NeuQuant(int[] pixels, int netSize, int sampleFactor) {
		this.pixels = pixels;
		this.netSize = netSize;
		this.sampleFactor = Math.max(1, sampleFactor);
		network = new double[netSize][3];
		for (int i = 0; i < netSize; i++) {
			double v = i * 255.0 / Math.max(1, netSize - 1);
			network[i][0] = network[i][1] = network[i][2] = v;
		}
	}

	/** Trains the network and returns the palette as RGB ints. */
	public int[] process() {
		learn();
		int[] palette = new int[netSize];
		for (int i = 0; i < netSize; i++)
			palette[i] = clamp(network[i][0]) << 16 | clamp(network[i][1]) << 8 | clamp(network[i][2]);
		return palette;
	}

	/** Returns the index of the neuron closest to the colour. */
	public int map(int rgb) {
		int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
		return closest(r, g, b);
	}

	private void learn() {
		int samples = pixels.length / sampleFactor;
		if (samples == 0) return;
		int step = 1;
		for (int i = 0; i < PRIMES.length; i++) {
			if (pixels.length % PRIMES[i] != 0) {
				step = PRIMES[i];
				break;
			}
		}
		double alpha = 1.0;
		double radius = Math.max(1, netSize / 8.0);
		int cycles = 100;
		int perCycle = Math.max(1, samples / cycles);
		int pos = 0;
		for (int s = 0; s < samples; s++) {
			int p = pixels[pos];
			int r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
			int winner = closest(r, g, b);
			int rad = (int) radius;
			for (int j = Math.max(0, winner - rad); j <= Math.min(netSize - 1, winner + rad); j++) {
				double d = rad == 0 ? 0 : (j - winner) / (double) (rad + 1);
				double a = alpha * (1 - d * d);
				network[j][0] += a * (r - network[j][0]);
				network[j][1] += a * (g - network[j][1]);
				network[j][2] += a * (b - network[j][2]);
			}
			pos = (pos + step) % pixels.length;
			if ((s + 1) % perCycle == 0) {
				alpha *= 0.97;
				radius *= 0.97;
			}
		}
	}

	private int closest(int r, int g, int b) {
		int best = 0;
		double bestDistance = Double.MAX_VALUE;
		for (int i = 0; i < netSize; i++) {
			double dr = r - network[i][0], dg = g - network[i][1], db = b - network[i][2];
			double d = dr * dr + dg * dg + db * db;
			if (d < bestDistance) {
				bestDistance = d;
				best = i;
			}
		}
		return best;
	}

	private static int clamp(double v) {
		return (int) Math.max(0, Math.min(255, Math.round(v)));
	}
}
