/*
 * Externalizable check-box operator-area model that adds only a fixed serial version id.
 */
package wobs.checkbox;

import com.galnotec.project.OperatorAreaModel;

import java.io.Externalizable;

public class CheckBoxOperatorArea extends OperatorAreaModel implements Externalizable{
	static final long serialVersionUID = 5127204516589424L;
}
