package wobs.label;

import com.galnotec.project.OperatorAreaModel;

import java.io.Externalizable;

/**
 * The operator area model for the label wob.
 */
public class LabelOperatorArea extends OperatorAreaModel implements Externalizable {
	static final long serialVersionUID = 46592152068547301L;
}
