/*
 * Applies the panel's background colour to its thinlet component on `update`: the stored custom
 * colour when the theme flag is off, otherwise the fixed colour 0xE6E6E6.
 */
package wobs.tpanel;

import java.awt.Color;

import wfthinlet.ComponentInterface;

import wobs.tcomponent.TComponentTargetAreaView;

public class TPanelTargetAreaView extends TComponentTargetAreaView implements ComponentInterface
{
	/**
	 * constructor
	 *
	 */
	public TPanelTargetAreaView()
	{
	}

	/**
	 * {@inheritDoc }
	 */
	@Override
	public void resetTargetArea()
	{
		// remove references as they won't be there after next call
		referenceIndex = -1;
		referenceId = -1;
		super.resetTargetArea();
	}

	/**
	 * {@inheritDoc }
	 */
	@Override
	public void update()
	{
		// find component properties
		TPanelProperties tpDlgProps = (TPanelProperties)this.getWobProperties();

		// update background color
		if (!tpDlgProps.isUseThemeColor())
		{
			thinlet.setColor(component, 
				decode(""), 
				tpDlgProps.getColorProp());
		}
		else
		{
			// Theme mode uses the same value as `TPanelProperties`' default colour.
			thinlet.setColor(component, decode(""), new Color(0xE6E6E6));
		}
	}
	
	/**
	 * XORs each character with one of five keys chosen by position modulo 5.
	 */
	private static String decode(String s) {
		char o[] = s.toCharArray();
		for (int i = 0, l = o.length; i < l; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 65;
				break;
			case 1:
				key = 44;
				break;
			case 2:
				key = 107;
				break;
			case 3:
				key = 86;
				break;
			default:
				key = 119;
				break;
			}
			o[i] ^= key;
		}

		return new String(o);
	}
}
