package wobs.scene3d.player;

/**
 * Math of the scene graph: 4x4 matrices (float[16], row major, translation in
 * elements 3, 7 and 11), fixed point helpers (1.0 = 32768) and the pixel
 * helpers the player and the preview draw with.
 */
public class Math3D {

	public static int abs(int value) {
		return value < 0 ? -value : value;
	}

	public static int max(int a, int b) {
		return a > b ? a : b;
	}

	public static int nonNegative(int value) {
		return value < 0 ? 0 : value;
	}

	/** Index of the highest set bit, -1 for 0. */
	public static int floorLog2(int value) {
		return 31 - Integer.numberOfLeadingZeros(value);
	}

	/** Fixed point to float. */
	public static float convert(int fixed) {
		return fixed * (1f / 32768f);
	}

	/** Parses a decimal or 0x hexadecimal int (VRML SFInt32 and SFImage values). */
	public static int parseInt(String s) {
		if (s.startsWith("0x") || s.startsWith("0X"))
			return (int) Long.parseLong(s.substring(2), 16);
		return Integer.parseInt(s.startsWith("+") ? s.substring(1) : s);
	}

	public static float length(float x, float y, float z) {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	/** 1 / length, 0 for a zero vector. */
	public static float inverseLength(float x, float y, float z) {
		float l = length(x, y, z);
		return l == 0 ? 0 : 1 / l;
	}

	/** Factor that makes the vector of unit length, 1 for a zero vector. */
	public static float normalizeScale(float x, float y, float z) {
		float l = length(x, y, z);
		return l == 0 ? 1 : 1 / l;
	}

	/** Whether a depth lies in front of (is smaller than) the best depth so far. */
	public static boolean depthTest(int bestDepth, int depth) {
		return depth < bestDepth;
	}

	/** Mixes two RGB colors; alpha 0..256 is the weight of the first. */
	public static int blend(int alpha, int color1, int color2) {
		int rb = ((color1 & 0xff00ff) * alpha + (color2 & 0xff00ff) * (256 - alpha)) >> 8;
		int g = ((color1 & 0x00ff00) * alpha + (color2 & 0x00ff00) * (256 - alpha)) >> 8;
		return 0xff000000 | (rb & 0xff00ff) | (g & 0x00ff00);
	}

	/** Draws a line between two points given in fixed point screen coordinates (17.15) into the pixels. */
	public static void drawLine(int x0, int y0, int x1, int y1, int color, int width, int height, int[] pixels) {
		x0 >>= 15;
		y0 >>= 15;
		x1 >>= 15;
		y1 >>= 15;
		int dx = Math.abs(x1 - x0), sx = x0 < x1 ? 1 : -1;
		int dy = -Math.abs(y1 - y0), sy = y0 < y1 ? 1 : -1;
		int err = dx + dy;
		while (true) {
			if (x0 >= 0 && y0 >= 0 && x0 < width && y0 < height)
				pixels[y0 * width + x0] = 0xff000000 | color;
			if (x0 == x1 && y0 == y1)
				break;
			int e2 = 2 * err;
			if (e2 >= dy) {
				err += dy;
				x0 += sx;
			}
			if (e2 <= dx) {
				err += dx;
				y0 += sy;
			}
		}
	}

	public static void expandBounds(int[] min, int[] max, int x, int y, int z) {
		if (x < min[0]) min[0] = x;
		if (y < min[1]) min[1] = y;
		if (z < min[2]) min[2] = z;
		if (x > max[0]) max[0] = x;
		if (y > max[1]) max[1] = y;
		if (z > max[2]) max[2] = z;
	}

	public static float[] identity(float[] m) {
		for (int i = 0; i < 16; i++)
			m[i] = (i % 5 == 0) ? 1 : 0;
		return m;
	}

	/** m = m * other for affine matrices (elements 12 to 14 are scratch space, see transformPoint). */
	static void multiply(float[] m, float[] other) {
		float[] r = new float[12];
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 4; col++) {
				float s = col == 3 ? m[row * 4 + 3] : 0;
				for (int k = 0; k < 3; k++)
					s += m[row * 4 + k] * other[k * 4 + col];
				r[row * 4 + col] = s;
			}
		System.arraycopy(r, 0, m, 0, 12);
	}

	/** Appends a translation to the matrix and returns it. */
	public static float[] translate(float[] m, float x, float y, float z) {
		float[] t = identity(new float[16]);
		t[3] = x;
		t[7] = y;
		t[11] = z;
		multiply(m, t);
		return m;
	}

	/** Appends a scaling to the matrix and returns it. */
	public static float[] scale(float[] m, float x, float y, float z) {
		float[] s = identity(new float[16]);
		s[0] = x;
		s[5] = y;
		s[10] = z;
		multiply(m, s);
		return m;
	}

	/** Appends a rotation of the angle about the axis (ax, ay, az) through the point (cx, cy, cz). */
	public static void rotate(float[] m, float cx, float cy, float cz, float ax, float ay, float az, float angle) {
		float scale = inverseLength(ax, ay, az);
		if (scale == 0)
			return;
		ax *= scale;
		ay *= scale;
		az *= scale;
		float c = (float) Math.cos(angle), s = (float) Math.sin(angle), t = 1 - c;
		float[] r = identity(new float[16]);
		r[0] = t * ax * ax + c;
		r[1] = t * ax * ay - s * az;
		r[2] = t * ax * az + s * ay;
		r[4] = t * ax * ay + s * az;
		r[5] = t * ay * ay + c;
		r[6] = t * ay * az - s * ax;
		r[8] = t * ax * az - s * ay;
		r[9] = t * ay * az + s * ax;
		r[10] = t * az * az + c;
		translate(m, cx, cy, cz);
		multiply(m, r);
		translate(m, -cx, -cy, -cz);
	}

	/**
	 * Transforms the point by the matrix and stores the result in elements 12,
	 * 13 and 14 of the matrix; without translation only the 3x3 part applies.
	 */
	public static void transformPoint(float x, float y, float z, float[] m, boolean withTranslation) {
		float rx = m[0] * x + m[1] * y + m[2] * z;
		float ry = m[4] * x + m[5] * y + m[6] * z;
		float rz = m[8] * x + m[9] * y + m[10] * z;
		if (withTranslation) {
			rx += m[3];
			ry += m[7];
			rz += m[11];
		}
		m[12] = rx;
		m[13] = ry;
		m[14] = rz;
	}

	/** Inverts the affine matrix in place and returns it. */
	public static float[] invert(float[] m) {
		float a = m[0], b = m[1], c = m[2], d = m[4], e = m[5], f = m[6], g = m[8], h = m[9], i = m[10];
		float det = a * (e * i - f * h) - b * (d * i - f * g) + c * (d * h - e * g);
		float inv = det == 0 ? 0 : 1 / det;
		float[] r = new float[16];
		r[0] = (e * i - f * h) * inv;
		r[1] = (c * h - b * i) * inv;
		r[2] = (b * f - c * e) * inv;
		r[4] = (f * g - d * i) * inv;
		r[5] = (a * i - c * g) * inv;
		r[6] = (c * d - a * f) * inv;
		r[8] = (d * h - e * g) * inv;
		r[9] = (b * g - a * h) * inv;
		r[10] = (a * e - b * d) * inv;
		r[3] = -(r[0] * m[3] + r[1] * m[7] + r[2] * m[11]);
		r[7] = -(r[4] * m[3] + r[5] * m[7] + r[6] * m[11]);
		r[11] = -(r[8] * m[3] + r[9] * m[7] + r[10] * m[11]);
		r[15] = 1;
		System.arraycopy(r, 0, m, 0, 16);
		return m;
	}
}
