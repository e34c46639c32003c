/*
 * Subclass of OperatorAreaModel marked Externalizable that adds only a fixed serialVersionUID.
 */
package wobs.radiobutton;

import com.galnotec.project.OperatorAreaModel;

import java.io.Externalizable;

public class RadioButtonOperatorArea extends OperatorAreaModel implements Externalizable {

	static final long serialVersionUID = 3087315748347184L;


	
}
