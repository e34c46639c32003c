/*
 * Operator-area model for the panel, adding only a fixed serialVersionUID to OperatorAreaModel.
 */
package wobs.panel;

import com.galnotec.project.OperatorAreaModel;

import java.io.Externalizable;

/**
 * Panel OperatorAreaModel.
 */
public class PanelOperatorArea
	extends OperatorAreaModel
	implements Externalizable
{
static final long serialVersionUID = 52740924124383L;

	public PanelOperatorArea()
	{
	}

}
