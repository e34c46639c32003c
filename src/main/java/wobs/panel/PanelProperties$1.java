package wobs.panel;

import com.galnotec.undo.UndoableColorEdit;

import java.awt.Color;

final class PanelProperties$1 extends UndoableColorEdit
{
final PanelProperties owner;

PanelProperties$1( PanelProperties properties, Color color, Color newColor )
{
super( color, newColor );
owner = properties;
}

@Override
public void setValue( Color value )
{
owner.setColor( value );
}
}
