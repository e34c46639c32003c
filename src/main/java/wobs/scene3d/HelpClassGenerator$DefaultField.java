/*
 * Holds one field of a parsed node description and writes that field's default value out as text.
 * HelpClassGenerator.parseNode builds each instance from tokens and adds it to its node's field
 * list. writeValue picks an output form from the runtime array type of value. For a node-typed
 * field of type 3, it hands off to writeNodeValue, which calls back into the owning generator's
 * findNode and writeNode to write a nested node description. All literal text goes through decode,
 * a position-dependent character XOR.
 */
package wobs.scene3d;

import java.io.BufferedWriter;
import java.io.IOException;

import wobs.scene3d.player.Texture3D;
import wobs.scene3d.player.X3DNode;

public class HelpClassGenerator$DefaultField {

	/**
	 * Node that lists this field; writeNodeValue compares its name to choose which nested node to
	 * write.
	 */
	public HelpClassGenerator$DefaultNode node;
	/**
	 * Generator that created this field; writeNodeValue uses it for node lookup and for recursive
	 * writing.
	 */
	final HelpClassGenerator owner;


	public String name;
	public boolean exposed;
	public String prefix;
	/**
	 * Numeric field type from Field.getType; parseValue treats 3 and 14 as node-typed, and
	 * writeDescriptor packs it with index as type*4|index.
	 */
	public int type;
	/**
	 * Position of the access word in the generator's fieldNames, 0 to 3, and 0 when the word
	 * matches none of them.
	 */
	public int index;
	/**
	 * Result of parseValue: X3DNode[1] for type 3, X3DNode[0] for type 14, VRMLParser's parsed
	 * object otherwise, or null when parsing failed.
	 */
	public Object value;

	public HelpClassGenerator$DefaultField(HelpClassGenerator helpclassgenerator, HelpClassGenerator$DefaultNode node,
			String name, boolean exposed, String prefix,
			int type, int index, Object value) {
		this.owner = helpclassgenerator;
		this.node = node;
		this.name = name;
		this.exposed = exposed;
		this.prefix = prefix;
		this.type = type;
		this.index = index;
		this.value = value;
	}

	/**
	 * Builds the whole text in data and writes it with a single out.write at the end. A null value
	 * matches no instanceof test, so it ends in the RuntimeException branch, as does any unlisted
	 * array type.
	 */
	public void writeValue(BufferedWriter out, String spaces)
			throws IOException {

		String data = null;

		if (this.value instanceof boolean[]) {

			boolean[] valueArray = (boolean[]) this.value;
			if (valueArray == null || valueArray.length == 0)
				data = decode("");
			else {

				String temp = "";
				// Each element but the last is followed by a separator and the last is appended
				// alone, so n elements get n-1 separators; {true,false,true} gives three values
				// and two separators.
				for (int i = 0; i < valueArray.length - 1; i++)
					temp += valueArray[i] + "";
				temp += valueArray[valueArray.length - 1];
				data = decode("") + temp + "";
			}
		} else {

			if (this.value instanceof String[]) {

				String[] valueArray = (String[]) this.value;
				if (valueArray == null || valueArray.length == 0)
					data = decode("");
				else {

					String temp = "";
					for (int i = 0; i < valueArray.length - 1; i++)
						temp += "" + valueArray[i] + "" + "";
					temp += "" + valueArray[valueArray.length - 1] + "";
					data = decode("") + temp + "";
				}
			} else {

				if (this.value instanceof int[]) {

					int[] valueArray = (int[]) this.value;
					if (valueArray == null || valueArray.length == 0)
						data = decode("");
					else {

						String temp = "";
						for (int i = 0; i < valueArray.length - 1; i++)
							temp += valueArray[i] + "";
						temp += valueArray[valueArray.length - 1];
						data = decode("") + temp + "";
					}
				} else {

					if (this.value instanceof X3DNode[]) {

						X3DNode[] valueArray = (X3DNode[]) this.value;
						// Type 3 marks a single node slot, written as a nested node description
						// instead of inline text. The early return skips the shared write at the
						// end.
						if (this.type == 3) {

							this.writeNodeValue(out, spaces);
							return;
						}
						// Node arrays of other types, such as type 14, get fixed text whatever
						// their length or contents.
						if (valueArray == null || valueArray.length == 0)
							data = decode("");
						else

							data = decode("");
					} else {

						if (this.value instanceof Texture3D[]) {

							// Texture arrays are never inspected; the same fixed text is written
							// for any of them.
							data = decode("");
						} else {

							if (this.value instanceof double[]) {

								double[] valueArray = (double[]) this.value;
								if (valueArray == null
										|| valueArray.length == 0)
									data = decode("");
								else {

									String temp = "";
									for (int i = 0; i < valueArray.length - 1; i++)
										temp += valueArray[i] + "";
									temp += valueArray[valueArray.length - 1] + "";
									data = decode("") + temp + "";
								}
							} else {

								if (this.value instanceof float[]) {

									float[] valueArray = (float[]) this.value;
									if (valueArray == null
											|| valueArray.length == 0)
										data = decode("");
									else {

										String temp = "";
										// Floats use a decoded separator between elements, where
										// the other array branches concatenate a plain literal.
										for (int i = 0; i < valueArray.length - 1; i++)
											temp += valueArray[i]
													+ decode("");
										temp += valueArray[valueArray.length - 1] + "";
										data = decode("") + temp + "";
									}
								} else {

									throw new RuntimeException(
											decode(""));
								}
							}
						}
					}
				}
			}
		}
		out.write(data);
	}

	/**
	 * Writes an opening, then grows the indentation twice: the first growth is written at once,
	 * and the second becomes the starting indentation of the nested node. The if-chain tests pairs
	 * of node name and field name in order, and only the first matching pair writes the node that
	 * findNode returns for it. With no match, only the surrounding text is written.
	 */
	private void writeNodeValue(BufferedWriter out, String spaces)
			throws IOException {

		out.write(decode(""));
		spaces = spaces + decode("");
		out.write(spaces);
		spaces = spaces + decode("");

		if (this.node.name.equals(decode("")) && this.name.equals(decode("")))
			this.owner.writeNode(out, spaces, this.owner.findNode(decode("")));
		else if (this.node.name.equals(decode("")) && this.name.equals(decode("")))
			this.owner.writeNode(out, spaces, this.owner.findNode(decode("")));
		else if (this.node.name.equals(decode("")) && this.name.equals(decode("")))
			this.owner.writeNode(out, spaces, this.owner.findNode(decode("")));
		else if (this.node.name.equals(decode("")) && this.name.equals(decode("")))
			this.owner.writeNode(out, spaces, this.owner.findNode(decode("")));
		else if (this.node.name.equals(decode("")) && this.name.equals(decode("")))
			this.owner.writeNode(out, spaces, this.owner.findNode(decode("")));
		else if (this.node.name.equals(decode("")) && this.name.equals(decode("")))
			this.owner.writeNode(out, spaces, this.owner.findNode(decode("")));
		else if (this.node.name.equals(decode("")) && this.name.equals(decode("")))
			this.owner.writeNode(out, spaces, this.owner.findNode(decode("")));
		else if (this.node.name.equals(decode("")) && this.name.equals(decode("")))
			this.owner.writeNode(out, spaces, this.owner.findNode(decode("")));
		else if (this.node.name.equals(decode("")) && this.name.equals(decode("")))
			this.owner.writeNode(out, spaces, this.owner.findNode(decode("")));
		else if (this.node.name.equals(decode("")) && this.name.equals(decode("")))
			this.owner.writeNode(out, spaces, this.owner.findNode(decode("")));
		else if (this.node.name.equals(decode("")) && this.name.equals(decode("")))
			this.owner.writeNode(out, spaces, this.owner.findNode(decode("")));
		else if (this.node.name.equals(decode("")) && this.name.equals(decode("")))
			this.owner.writeNode(out, spaces, this.owner.findNode(decode("")));
		else if (this.node.name.equals(decode("")) && this.name.equals(decode("")))
			this.owner.writeNode(out, spaces, this.owner.findNode(decode("")));
		else if (this.node.name.equals(decode("")) && this.name.equals(decode("")))
			this.owner.writeNode(out, spaces, this.owner.findNode(decode("")));
		else if (this.node.name.equals(decode("")) && this.name.equals(decode("")))
			this.owner.writeNode(out, spaces, this.owner.findNode(decode("")));
		else if (this.node.name.equals(decode("")) && this.name.equals(decode("")))
			this.owner.writeNode(out, spaces, this.owner.findNode(decode("")));
		else if (this.node.name.equals(decode("")) && this.name.equals(decode("")))
			this.owner.writeNode(out, spaces, this.owner.findNode(decode("")));
		else if (this.node.name.equals(decode("")) && this.name.equals(decode("")))
			this.owner.writeNode(out, spaces, this.owner.findNode(decode("")));
		else if (this.node.name.equals(decode("")) && this.name.equals(decode("")))
			this.owner.writeNode(out, spaces, this.owner.findNode(decode("")));
		else if (this.node.name.equals(decode("")) && this.name.equals(decode("")))
			this.owner.writeNode(out, spaces, this.owner.findNode(decode("")));
		else if (this.node.name.equals(decode("")) && this.name.equals(decode("")))
			this.owner.writeNode(out, spaces, this.owner.findNode(decode("")));
		else if (this.node.name.equals(decode("")) && this.name.equals(decode("")))
			this.owner.writeNode(out, spaces, this.owner.findNode(decode("")));
		else if (this.node.name.equals(decode("")) && this.name.equals(decode("")))
			this.owner.writeNode(out, spaces, this.owner.findNode(decode("")));
		else if (this.node.name.equals(decode("")) && this.name.equals(decode("")))
			this.owner.writeNode(out, spaces, this.owner.findNode(decode("")));
		else if (this.node.name.equals(decode("")) && this.name.equals(decode("")))
			this.owner.writeNode(out, spaces, this.owner.findNode(decode("")));
		
		out.write("");
	}


	/**
	 * Masks each character with a value chosen by its index mod 5 (7, 18, 4, 32, 29), so length is
	 * kept. Index 6 gives 6 % 5 = 1, so that character is XORed with 18. XOR undoes itself, so
	 * applying the method twice returns the input.
	 */
	private static String decode(String encoded) {

		char[] characters = encoded.toCharArray();
		for (int i = 0, c = characters.length; i < c; i++) {

			int xor = 0;
			switch (i % 5) {

			case 0: {

				xor = 7;
				break;
			}
			case 1: {

				xor = 18;
				break;
			}
			case 2: {

				xor = 4;
				break;
			}
			case 3: {

				xor = 32;
				break;
			}
			default:
				xor = 29;
			}
			characters[i] ^= xor;
		}
		return new String(characters);
	}
	
}
