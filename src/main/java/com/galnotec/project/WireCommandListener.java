/*
 * Applies the color ID named by an action command to every wire in a list, and brackets the
 * changes in one undo compound when more than one wire is affected.
 */
package com.galnotec.project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

final class WireCommandListener implements ActionListener
{

	final Vector wires;

	final WireModel model;

	WireCommandListener(WireModel wiremodel, Vector vector)
	{
		super();
		model = wiremodel;
		wires = vector;
	}

	public void actionPerformed(ActionEvent e)
	{
		// A single wire or an empty list is changed without a compound; for example, three wires
		// put startCompound and endCompound around three setColorID calls.
		boolean compound = wires.size() > 1;
		if(compound)
		{
			// The undo manager is reached through the given model's port-1 element and its
			// project, not through the wires in the list.
			model
				.getPort1WobModel()
				.getProject()
				.getUndoManager()
				.startCompound(Messages.getString(decodeString("")));
		}
		Enumeration tempEnum = wires.elements();
		while(tempEnum.hasMoreElements())
		{
			WireModel temp = (WireModel) tempEnum.nextElement();
			// The action command must be a decimal integer, and it is parsed again for each wire.
			temp.setColorID(Integer.parseInt(e.getActionCommand()));
		}

		if(compound)
		{
			model.getPort1WobModel().getProject().getUndoManager().endCompound();
		}
	}

	/**
	 * Builds a new string by XOR-ing each character with one of five fixed values, chosen by the
	 * character's index modulo 5.
	 */
	private static String decodeString(String toDecode)
	{
		char[] characters = toDecode.toCharArray();
		int length = characters.length;
		for(int i = 0; i < length; i++)
		{
			characters[i] ^= (i % 5 == 0 ? 71 :
				 i % 5 == 1 ? 99 :
					i % 5 == 2 ? 18 :
						 i % 5 == 3 ? 19 :
							87);
		}

		return new String(characters);
	}
}
