package com.galnotec.player.codec;

/** Reduces the colours of an RGB image to a palette with an octree (colour cube). */
public class Quantize {

	/**
	 * Builds a palette of at most maxColors colours for the pixels and maps each pixel to it.
	 *
	 * @return the palette as RGB ints; the indices go to indices
	 */
	public static int[] quantizeImage(int[] pixels, int maxColors, byte[] indices) {
		Cube cube = new Cube(maxColors);
		for (int i = 0; i < pixels.length; i++)
			cube.classify(pixels[i]);
		cube.reduce();
		int[] palette = cube.palette();
		Cube.Search search = new Cube.Search(palette);
		for (int i = 0; i < pixels.length; i++)
			indices[i] = (byte) search.closest(pixels[i]);
		return palette;
	}

	/** The colour cube: an octree over the RGB space, 8 levels deep. */
	public static class Cube {
		static final int MAX_DEPTH = 8;

		private Node root = new Node(0);
		private int maxColors;
		private int leafCount;

		public Cube(int maxColors) {
			this.maxColors = maxColors;
		}

		/** Counts a colour into the leaf of the tree that holds it. */
		void classify(int rgb) {
			Node node = root;
			for (int level = 0; level < MAX_DEPTH; level++) {
				int i = Node.childIndex(rgb, level);
				if (node.children[i] == null) {
					node.children[i] = new Node(level + 1);
					if (level + 1 == MAX_DEPTH) leafCount++;
				}
				node = node.children[i];
			}
			node.add(rgb);
		}

		/** Merges the least used nodes of the deepest level into their parents until at most maxColors leaves remain. */
		void reduce() {
			for (int level = MAX_DEPTH - 1; level >= 0 && leafCount > maxColors; level--) {
				java.util.Vector nodes = new java.util.Vector();
				root.collectLevel(level, nodes);
				Node[] sorted = new Node[nodes.size()];
				nodes.copyInto(sorted);
				java.util.Arrays.sort(sorted, new java.util.Comparator() {
					public int compare(Object a, Object b) {
						long d = ((Node) a).total() - ((Node) b).total();
						return d < 0 ? -1 : d > 0 ? 1 : 0;
					}
				});
				for (int i = 0; i < sorted.length && leafCount > maxColors; i++)
					leafCount -= sorted[i].merge() - 1;
			}
		}

		int[] palette() {
			java.util.Vector colors = new java.util.Vector();
			root.collect(colors);
			int[] palette = new int[colors.size()];
			for (int i = 0; i < palette.length; i++)
				palette[i] = ((Integer) colors.elementAt(i)).intValue();
			return palette;
		}

		/** A node of the cube; a leaf sums the colours that fall into it. */
		public static class Node {
			Node[] children = new Node[8];
			int level;
			long count, red, green, blue;

			Node(int level) {
				this.level = level;
			}

			static int childIndex(int rgb, int level) {
				int shift = 7 - level;
				return (((rgb >> (16 + shift)) & 1) << 2) | (((rgb >> (8 + shift)) & 1) << 1) | ((rgb >> shift) & 1);
			}

			void add(int rgb) {
				count++;
				red += (rgb >> 16) & 0xFF;
				green += (rgb >> 8) & 0xFF;
				blue += rgb & 0xFF;
			}

			boolean isLeaf() {
				for (int i = 0; i < 8; i++)
					if (children[i] != null) return false;
				return true;
			}

			long total() {
				long t = count;
				for (int i = 0; i < 8; i++)
					if (children[i] != null) t += children[i].total();
				return t;
			}

			/** Collects the nodes of the given level that have children. */
			void collectLevel(int wanted, java.util.Vector nodes) {
				if (level == wanted) {
					if (!isLeaf()) nodes.addElement(this);
					return;
				}
				for (int i = 0; i < 8; i++)
					if (children[i] != null) children[i].collectLevel(wanted, nodes);
			}

			/** Folds the leaf children into this node; returns how many leaves were folded. */
			int merge() {
				int n = 0;
				for (int i = 0; i < 8; i++) {
					Node c = children[i];
					if (c == null) continue;
					count += c.count;
					red += c.red;
					green += c.green;
					blue += c.blue;
					children[i] = null;
					n++;
				}
				return n;
			}

			void collect(java.util.Vector colors) {
				if (isLeaf()) {
					if (count > 0)
						colors.addElement(new Integer((int) (red / count) << 16 | (int) (green / count) << 8 | (int) (blue / count)));
					return;
				}
				for (int i = 0; i < 8; i++)
					if (children[i] != null) children[i].collect(colors);
			}
		}

		/** Finds the palette entry closest to a colour, remembering earlier answers. */
		public static class Search {
			private int[] palette;
			private java.util.Hashtable cache = new java.util.Hashtable();

			public Search(int[] palette) {
				this.palette = palette;
			}

			int closest(int rgb) {
				rgb &= 0xFFFFFF;
				Integer key = new Integer(rgb);
				Integer hit = (Integer) cache.get(key);
				if (hit != null) return hit.intValue();
				int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
				int best = 0, bestDistance = Integer.MAX_VALUE;
				for (int i = 0; i < palette.length; i++) {
					int dr = r - ((palette[i] >> 16) & 0xFF), dg = g - ((palette[i] >> 8) & 0xFF), db = b - (palette[i] & 0xFF);
					int d = dr * dr + dg * dg + db * db;
					if (d < bestDistance) {
						bestDistance = d;
						best = i;
					}
				}
				cache.put(key, new Integer(best));
				return best;
			}
		}
	}
}
