/*
 * A resizable option dialog for loading a 3D scene that opens a modal help page when its help
 * action is chosen; the help topic string comes from the class's own character-XOR helper.
 */
package wobs.scene3d;

import com.galnotec.WobHandler;
import com.galnotec.gui.misc.GalnoTecDialog;

import java.awt.Frame;

/**
 * 
 * Dialog with the options for loading a 3D scene.
 * 
 * @see com.galnotec.gui.misc.GalnoTecDialog
 */
class Scene3DProperties$Loading3DSceneDialog extends GalnoTecDialog {
    /**
     * @param parent
     * @param title
     * @param modal
     * @param sizable
     * @param helpPageName
     */
    public Scene3DProperties$Loading3DSceneDialog(Frame parent, String title, boolean modal,
            boolean sizable, String helpPageName) {
        super(parent, title, modal, sizable, helpPageName);
    }

    /* (non-Javadoc)
     * @see com.galnotec.gui.misc.GalnoTecDialog#helpSelected()
     */
    protected void helpSelected() {
        // The dialog itself is passed as the owner of the modal help window.
        WobHandler.showModalWobHelp(
                decodeString("") //$NON-NLS-1$
                , this);
    }

    private static String decodeString(String code) {
        char[] chars = code.toCharArray();
        int addIndex=0;
        for (int charIndex = 0, length = chars.length; charIndex < length; charIndex++) {
            // Each character is XORed with a key picked by its index modulo 5: index 0 uses 0x7e,
            // and index 6 gives 6 % 5 = 1 and uses 0x16. Running the result through again restores
            // the input.
            switch ((charIndex % 5)) {
            case 0:
                addIndex= 0x7e;
                break;
            case 1:
                addIndex= 0x16;
                break;
            case 2:
                addIndex=0x5b;
                break;
            case 3:
                addIndex=0x12;
                break;
            default:
                addIndex=0x5b;
            }
            chars[charIndex] ^= addIndex;
        }
        return new String(chars);
    }
}
