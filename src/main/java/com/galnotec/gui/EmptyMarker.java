/*
 * Has no fields or behaviour, and only classes in this package can create one.
 */
package com.galnotec.gui;

class EmptyMarker {

	EmptyMarker() {
	}

}
