/*
 * Operator area model that reports a default size of 300 by 300 and serializes through the
 * OperatorAreaModel stream methods, which take ObjectOutputStream and ObjectInputStream.
 */
package wobs.scene3d;

import com.galnotec.project.OperatorAreaModel;

import java.awt.Dimension;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

import wobs.scene3d.util.Utils;

public class Scene3DOperatorArea extends OperatorAreaModel implements Externalizable {
   static final long serialVersionUID = 16309127647423269l;

   public Scene3DOperatorArea() {
      super();
      Utils.enterScope();
      Utils.exitScope();
   }

   public Dimension getDefaultDimension() {
      return new Dimension(300, 300);
   }

   public void writeExternal(ObjectOutput out) throws IOException {
      try {
         // The cast throws ClassCastException for other ObjectOutput types, and that or any other
         // failure is rethrown as an IOException that carries the cause.
         super.writeExternal((ObjectOutputStream) out);
      } catch (Exception exception) {
         exception.printStackTrace();
         throw new IOException(exception);
      }
   }

   public void readExternal(ObjectInput in) {
      try {
         // Failures here are only printed, so the caller sees a normal return even when reading
         // stopped partway.
         super.readExternal((ObjectInputStream) in);
      } catch (Exception exception) {
         exception.printStackTrace();
      }
   }

}
