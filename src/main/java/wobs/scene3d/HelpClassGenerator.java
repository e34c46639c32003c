/*
 * Reads node descriptions from a file and generates source text from them. The constructor runs
 * loadNodes, which tokenizes the file with VRMLStreamTokenizer; parseNode and parseValue turn each
 * entry into a DefaultNode with DefaultField entries, kept in input order in nodes. main either
 * prints the sorted names that are not reserved, or calls writeDescriptor and then
 * writeNodeClasses. writeDescriptor emits tables built from that list, such as indices, node
 * descriptions and packed field codes. writeNodeClasses writes one file per node and uses
 * reflection to add delegating methods; writeNode serves both writeDescriptor and the nested
 * writing in DefaultField.writeNodeValue.
 */
package wobs.scene3d;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.io.VRMLParser;
import wobs.scene3d.io.VRMLStreamTokenizer;
import wobs.scene3d.nodes.Field;
import wobs.scene3d.player.X3DNode;

public class HelpClassGenerator {

	/**
	 * Never reassigned in this class. When false, writeNodeClasses writes only the numbered line
	 * for each field.
	 */
	private boolean indexed = true;
	
	/**
	 * Nodes in file order; a node's position here is the number writeDescriptor writes for it, and
	 * every name lookup is a linear scan.
	 */
	ArrayList nodes;

	/**
	 * Four access words; parseNode stores a matching word's position as the field index, which
	 * keeps the index within the two low bits used by type*4|index.
	 */
	private String[] fieldNames = new String[] { decode(""), decode(""), decode(""),
			decode("") };
	
	private static String[] reservedNodeNames = new String[] { decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""),
		decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""),
		decode(""), decode(""), decode("")
	};
	
	/**
	 * writeDescriptor tests node names against this list to choose between two forms of output.
	 */
	private static String[] reservedFieldNames = new String[] { decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""),
		decode(""), decode(""), decode("") };
	
	private static final String emptyValue = "";

	/**
	 * Scans from the last entry down to the first using exact, case-sensitive equals.
	 */
	private boolean isReservedNode(String name) {

		int i = reservedNodeNames.length;
		while (--i >= 0)
			if (name.equals(reservedNodeNames[i]))
				return true;
		return false;
	}

	private boolean isReservedField(String name) {

		int i = reservedFieldNames.length;
		while (--i >= 0)
			if (name.equals(reservedFieldNames[i]))
				return true;
		return false;
	}
	
	/**
	 * Linear search that returns the first node with this exact name, or null when no node has it.
	 */
	final HelpClassGenerator$DefaultNode findNode(String name) {

		for (int i = 0; i < nodes.size(); i++)
			if (((HelpClassGenerator$DefaultNode) nodes.get(i)).name.equals(name))
				return (HelpClassGenerator$DefaultNode) nodes.get(i);
		return null;
	}

	/**
	 * A null or empty args array takes the generation path.
	 */
	public static void main(String[] args) {

		// Lower-casing the first argument makes the match ignore its letter case.
		if (args != null && args.length > 0
				&& args[0].toLowerCase().equals(decode(""))) {

			// lists the names of all nodes that are not reserved, sorted
			HelpClassGenerator generator = new HelpClassGenerator();
			ArrayList list = new ArrayList();
			for (int i = 0; i < generator.nodes.size(); i++) {

				boolean reserved = false;
				for (int j = 0; j < reservedNodeNames.length; j++)
					if (((HelpClassGenerator$DefaultNode) generator.nodes.get(i)).name
							.equals(reservedNodeNames[j]))
						reserved = true;
				if (!reserved)
					list.add(((HelpClassGenerator$DefaultNode) generator.nodes.get(i)).name);
			}
			// Sorted in natural String order before printing, one name per line.
			Collections.sort(list);
			Iterator iterator = list.iterator();
			while (iterator.hasNext())
				System.out.println(iterator.next());
		} else {

			// Descriptor first, then one file per node; both read the nodes that the constructor
			// loaded.
			HelpClassGenerator generator = new HelpClassGenerator();
			generator.writeDescriptor();
			generator.writeNodeClasses();
		}
	}

	
	/**
	 * Loading happens here, so every instance has its nodes before any write method runs; after an
	 * IOException the list keeps only the nodes parsed so far.
	 */
	public HelpClassGenerator() {

		this.nodes = new ArrayList(1);
		loadNodes();
	}
	
	
	/**
	 * Writes one descriptor file, creating its parent directory if it is missing. Any exception
	 * stops writing at that point and is printed, not rethrown.
	 */
	private void writeDescriptor() {

		File file = new File(
				decode("") + File.separator + decode("") + File.separator + decode(""),
				decode(""));
		try {
			if (!file.getParentFile().exists())
				file.getParentFile().mkdir();
			BufferedWriter out = new BufferedWriter(new FileWriter(file),
					16 * 1024);
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			// For each node, one of two headers chosen by isReservedField, then an entry that
			// pairs the name with its list index i.
			for (int i = 0; i < this.nodes.size(); i++) {

				String name = ((HelpClassGenerator$DefaultNode) this.nodes.get(i)).name;
				if (isReservedField(name))
					out.write(decode("")
							+ name + decode("") + decode(""));
				else {

					out.write(decode(""));
					out.write(decode("") + name + decode("") + decode(""));
				}
				out.write(decode("") + name
						+ "" + i + "" + decode(""));
			}
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			for (int i = 0; i < this.nodes.size(); i++)
				out.write(decode("") + ((HelpClassGenerator$DefaultNode) this.nodes.get(i)).name + decode("")
						+ decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			// Writes the node count into the text.
			out.write(decode("")
					+ this.nodes.size() + "" + decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			// Full description of each node via writeNode, all starting from the same indentation.
			for (int i = 0; i < this.nodes.size(); i++) {

				HelpClassGenerator$DefaultNode node = (HelpClassGenerator$DefaultNode) this.nodes.get(i);
				writeNode(out, decode(""), node);
				out.write("");
				out.write(decode(""));
			}
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			// The last reserved name gets different trailing text from the others, so the
			// separator text appears only between entries.
			for (int i = 0; i < reservedNodeNames.length; i++) {

				if (i < reservedNodeNames.length - 1)
					out.write(decode("")
							+ reservedNodeNames[i] + decode("") + decode(""));
				else
					out.write(decode("")
							+ reservedNodeNames[i] + decode("") + decode(""));
			}
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			// The text is chosen by whether a per-node file exists on disk; indexInOwner equals i
			// unless two nodes share a name.
			for (int i = 0; i < this.nodes.size(); i++) {

				HelpClassGenerator$DefaultNode node = (HelpClassGenerator$DefaultNode) this.nodes.get(i);
				if (new File(decode("") + File.separator + decode("") + File.separator + decode("")
						+ File.separator + decode("") + File.separator + decode("") + node.name
						+ decode("")).exists())
					out.write(decode("") + node.indexInOwner()
							+ decode("") + node.name);
				else
					out.write(decode("") + node.indexInOwner()
							+ decode("") + node.name);
				out.write(decode(""));
			}
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			for (int i = 0; i < this.nodes.size(); i++) {

				HelpClassGenerator$DefaultNode node = (HelpClassGenerator$DefaultNode) this.nodes.get(i);
				if (isReservedNode(node.name))
					out.write(decode(""));
				out.write(decode("") + node.name + decode("") + "");
				for (int j = 0; j < node.fields.size(); j++) {

					// For example, type 3 with access index 2 packs to 3*4|2 = 14; because index
					// stays between 0 and 3, the OR never changes the type part.
					HelpClassGenerator$DefaultField field = (HelpClassGenerator$DefaultField) node.fields.get(j);
					// field type in the upper bits, access kind in the lower two
					out.write("" + (field.type * 4 | field.index));
					if (j < node.fields.size() - 1)
						out.write("");
				}
				out.write("");
				// Nodes are separated only between entries, not after the last.
				if (i < this.nodes.size() - 1)
					out.write(decode(""));
			}
			out.write(decode(""));
			out.write(decode(""));
			out.write(decode(""));
			out.write("");
			// close flushes the 16 KB buffer; text not yet written does not reach the file without
			// it.
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Header text depends on whether a per-node file exists. Then each field gets a line with its
	 * name, type and index, followed by its value from writeValue, which can call back here for
	 * type-3 node fields. Before the next field, delimiter is reset to lineDelimiter minus its
	 * first two characters, so later fields and the closing line use that derived indentation, not
	 * the caller's.
	 */
	public void writeNode(BufferedWriter out, String delimiter, HelpClassGenerator$DefaultNode node) throws IOException {
		
		if (new File(decode("") + File.separator + decode("") + File.separator + decode("")
				+ File.separator + decode("") + File.separator + decode("") + node.name
				+ decode("")).exists())
			out.write(decode("") + node.name + decode("") + decode(""));
		else
			out.write(decode("") + node.name + decode("") + decode(""));
		out.write(delimiter + decode("") + decode(""));
		for (int j = 0; j < node.fields.size(); j++) {
			
			HelpClassGenerator$DefaultField field = (HelpClassGenerator$DefaultField) node.fields.get(j);
			String lineDelimiter = delimiter + decode("");
			out.write(lineDelimiter + decode("") + field.name + decode("") + field.type
					+ decode("") + field.index + decode(""));
			field.writeValue(out, lineDelimiter);
			delimiter = lineDelimiter.substring(2);
			out.write(decode(""));
		}
		out.write(delimiter + decode(""));
	}
	
	
	/**
	 * Each node gets its own try block, so a failure on one file is printed and the loop goes on
	 * to the next node. The class template is chosen by two exact name matches, then a suffix
	 * test, then a default.
	 */
	private void writeNodeClasses() {

		for (int i = 0; i < this.nodes.size(); i++) {

			HelpClassGenerator$DefaultNode node = (HelpClassGenerator$DefaultNode) this.nodes.get(i);
			File file = new File(decode("") + File.separator + decode("")
					+ File.separator + decode(""), node.name + decode(""));
			try {
				BufferedWriter out = new BufferedWriter(
						new FileWriter(file), 16 * 1024);
				out.write(decode(""));
				out.write(decode(""));
				out.write(decode(""));
				out.write(decode(""));
				out.write(decode(""));
				out.write(decode(""));
				out.write(decode(""));
				out.write(decode("")
						+ node.name
						+ decode("")
						+ decode(""));
				out.write(decode(""));
				out.write("" + node.typeName + decode(""));
				out.write(decode(""));
				out.write(decode(""));
				if (node.name.equals(decode(""))) {

					out.write(decode("") + node.name
							+ decode("") + node.name
							+ decode("") + decode(""));
					out.write(decode(""));
					out.write(decode(""));
					out.write(decode("") + node.name
							+ decode("")
							+ decode(""));
					out.write(decode(""));
					out.write(decode(""));
					out.write(decode(""));
				} else if (node.name.equals(decode(""))) {

					out.write(decode("") + node.name
							+ decode("") + node.name
							+ decode("") + decode(""));
					out.write(decode(""));
					out.write(decode(""));
					out.write(decode("") + node.name
							+ decode("")
							+ decode(""));
					out.write(decode(""));
					out.write(decode(""));
					out.write(decode(""));
				} else if (node.name.endsWith(decode(""))) {

					out.write(decode("") + node.name
							+ decode("")
							+ decode(""));
					out.write(decode(""));
					out.write(decode(""));
					out.write(decode("") + node.name
							+ decode("")
							+ decode(""));
					out.write(decode("") + node.name
							+ decode("") + decode(""));
					out.write(decode(""));
					out.write(decode(""));
				} else {

					out.write(decode("") + node.name
							+ decode("")
							+ decode(""));
					out.write(decode(""));
					out.write(decode(""));
					out.write(decode("") + node.name
							+ decode("")
							+ decode(""));
					out.write(decode("") + node.name
							+ decode("") + decode(""));
					out.write(decode(""));
					out.write(decode(""));
				}
				out.write(decode(""));
				out.write(decode(""));
				out.write(decode("") + node.name
						+ decode("")
						+ decode(""));
				out.write(decode(""));
				out.write(decode(""));
				out.write(decode(""));
				out.write(decode(""));
				out.write(decode(""));
				out.write(decode(""));
				out.write(decode(""));
				out.write(decode(""));
				out.write(decode(""));
				out.write(decode("") + node.name
						+ decode("")
						+ decode(""));
				out.write(decode(""));
				out.write(decode(""));
				out.write(decode(""));
				out.write(decode(""));
				out.write(decode(""));
				out.write(decode(""));
				out.write(decode(""));
				out.write(decode(""));
				out.write(decode("") + node.name
						+ decode("")
						+ decode(""));
				out.write(decode(""));
				out.write(decode(""));
				// j counts fields in list order, so the number written for each field is its
				// position in node.fields.
				Iterator iterator = node.fields.iterator();
				int j = 0;
				while (iterator.hasNext()) {

					HelpClassGenerator$DefaultField field = (HelpClassGenerator$DefaultField) iterator.next();
					if (!this.indexed) {

						out.write(decode("")
								+ field.name + "" + (j++) + "" + decode(""));
					} else {

						// Exposed fields also write their prefix and the type name from
						// Field.getTypeName ahead of the numbered line.
						if (!field.exposed) {

							out.write(decode("")
									+ field.name + decode("")
									+ node.name + decode("") + decode(""));
							out.write(decode("")
									+ field.name + "" + (j++) + "" + decode(""));
						} else {

							out.write(decode("")
									+ field.name + decode("")
									+ node.name + decode("") + decode(""));
							out.write(decode("") + field.prefix + decode("") + decode(""));
							out.write(decode("")
									+ Field.getTypeName(field.type) + decode("") + decode(""));
							out.write(decode("")
									+ field.name + "" + (j++) + "" + decode(""));
						}
					}
				}
				out.write(decode(""));
				out.write(decode(""));
				out.write(decode("")
						+ node.fields.size() + "" + decode(""));
				out.write(decode(""));
				out.write(decode(""));
				out.write(decode(""));
				out.write(decode(""));
				out.write(decode(""));
				Method[] methods = GUINode.class.getMethods();

				// delegates every GUINode method that X3DNode does not declare
				for (int k = 0; k < methods.length; k++) {

					if (!declaresSignature(methods[k], X3DNode.class)) {

						Method m = methods[k];
						// A method that declares any exception type gets extra text after its
						// parameter list.
						boolean mayThrowException = m
								.getExceptionTypes().length > 0;

						out.write(decode(""));
						out.write(decode("") + m.getReturnType().getCanonicalName() + " " + m.getName() + "");

						Class[] params = m.getParameterTypes();
						for (int i1 = 0; i1 < params.length; i1++) {
							out.write(params[i1].getName() + decode("") + i1);
							if (i1 < params.length - 1)
								out.write(decode(""));
						}

						out.write((mayThrowException ? decode("") : ""));

						// Void methods get a plain delegating call, while others return the
						// delegate's result.
						if (m.getReturnType().equals(void.class))
							out.write(decode("") + m.getName() + "");
						else
							out.write(decode("") + m.getName() + "");
						for (int i1 = 0; i1 < params.length; i1++) {
							out.write(decode("") + i1);
							if (i1 < params.length - 1)
								out.write(decode(""));
						}
						out.write(decode(""));
						out.write(decode(""));
					}
				}
				
				out.write(decode(""));
				out.write("");

				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses getDeclaredMethods, so only methods that X3DNode itself declares count as matches;
	 * inherited ones do not.
	 */
	private boolean declaresSignature(Method m, Class c) {
		
		Method[] methods = c.getDeclaredMethods();
		for (int r = 0; r < methods.length; r++)
			if (this.sameSignature(m, methods[r]))
				return true;
		return false;
	}
	
	/**
	 * Name, return type and each parameter type in order must all be equal; a difference in return
	 * type alone already counts as a different signature.
	 */
	private boolean sameSignature(Method m0, Method m1) {

		Class[] params0 = m0.getParameterTypes();
		Class[] params1 = m1.getParameterTypes();

		boolean result = m0.getName().equals(m1.getName())
				&& m0.getReturnType().equals(m1.getReturnType())
				&& params0.length == params1.length;
		// Once a parameter differs, result stays false; the loop runs on without changing it.
		if (result)
			for (int i = 0; i < params1.length; i++)
				if (!params0[i].equals(params1[i]))
					result = false;
		return result;
	}
	
	
	/**
	 * Parses nodes one after another until the tokenizer runs out, and each parseNode call
	 * consumes one complete node.
	 */
	private void loadNodes() {

		try {

			File file = new File(decode("") + File.separator + decode(""),
					decode(""));
			VRMLStreamTokenizer in = new VRMLStreamTokenizer(
					new BufferedInputStream(new FileInputStream(file),
							16 * 1024));
			while (in.hasNext()) {

				HelpClassGenerator$DefaultNode node = parseNode(in);
				this.nodes.add(node);
			}
		} catch (IOException e) {

			System.err.println(decode(""));
			e.printStackTrace();
		}
	}
	
	private HelpClassGenerator$DefaultNode parseNode(VRMLStreamTokenizer in) {

		HelpClassGenerator$DefaultNode node = new HelpClassGenerator$DefaultNode(this, in.next());
		node.typeName = in.next();
		if (!in.next().equals(""))
			throw new RuntimeException(decode(""));
		while (in.hasNext() && !in.peek().equals("")) {

			boolean exposed = in.next().equals(decode(""));
			String prefix = "";
			if (exposed)
				prefix = in.next();
			String typeText = in.next();
			// A word not found in fieldNames leaves access at 0, the same code as the first access
			// word.
			int access = 0;
			for (int i = 0; i < this.fieldNames.length; i++)
				if (typeText.equals(this.fieldNames[i])) {

					access = i;
					break;
				}
			int type = Field.getType(in.next());
			String name = in.next();
			Object value = parseValue(type, in);
			HelpClassGenerator$DefaultField field = new HelpClassGenerator$DefaultField(this, node, name, exposed, prefix, type, access, value);
			node.fields.add(field);
		}
		in.next();

		return node;
	}
	
	/**
	 * Types 3 and 14 accept one of two fixed token forms and return an empty node array: one slot
	 * for type 3 and none for type 14. Other types are read and parsed by VRMLParser. Any
	 * exception is printed and returns null, which writeValue later rejects with a
	 * RuntimeException.
	 */
	private final Object parseValue(int type, VRMLStreamTokenizer in) {

		try {

			// node-typed fields carry no parsed default value
			if (type == 3 || type == 14) {

				if (in.peek().equals("")) {

					in.next();
					if (!in.next().equals(""))
						throw new Exception(decode(""));
				} else {

					if (!in.next().equals(decode("")))
						throw new Exception(decode(""));
				}
				return type == 3 ? new X3DNode[1]
						: new X3DNode[0];
			}
			return VRMLParser.parseFieldString(type, VRMLParser
					.readFieldText(type, in));
		} catch (Exception e) {

			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Same scheme as DefaultField.decode, with the masks 123, 54, 113, 61 and 74 chosen by index
	 * mod 5. Index 9 gives 9 % 5 = 4, so that character is XORed with 74.
	 */
	private static String decode(String encoded) {

		char[] characters = encoded.toCharArray();
		for (int i = 0, c = characters.length; i < c; i++) {

			int xor = 0;
			switch (i % 5) {

			case 0: {

				xor = 123;
				break;
			}
			case 1: {

				xor = 54;
				break;
			}
			case 2: {

				xor = 113;
				break;
			}
			case 3: {

				xor = 61;
				break;
			}
			default:
				xor = 74;
			}
			characters[i] ^= xor;
		}
		return new String(characters);
	}

}
