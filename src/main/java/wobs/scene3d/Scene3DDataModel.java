/*
 * Holds the state of one 3D scene: scene and data files, an int mode, running and active flags,
 * the parsed GUIScene and two PortFieldMaps for incoming and outgoing ports. loadScene returns a
 * new model whose scene is parsed from sceneFile and stepped through one frame. rebuildPortMaps
 * then walks that scene's root nodes to regenerate the ports of properties._getWobModel() and to
 * fill fresh port maps. copy and the first constructor leave guiScene null, so rebuildPortMaps
 * needs a model from loadScene or from the second constructor.
 */
package wobs.scene3d;

import com.galnotec.project.Port;

import java.io.File;
import java.util.List;

import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.gui.guinodes.GUIScene;
import wobs.scene3d.player.ArrayWrapper;
import wobs.scene3d.player.ArrayWrapper.Obj;
import wobs.scene3d.player.EventState;
import wobs.scene3d.util.IntWrapper;

public class Scene3DDataModel {
   private GUIScene guiScene;
   private PortFieldMap inPortFieldMap;
   private PortFieldMap outPortFieldMap;
   private File sceneFile;
   private File dataFile;
   private int mode;
   private boolean running;
   private boolean active;

   /**
    * Leaves guiScene null; loadScene and copy both build their models through this constructor.
    */
   public Scene3DDataModel(File sceneFile, File dataFile, int mode, boolean running, boolean active, PortFieldMap inPortFieldMap, PortFieldMap outPortFieldMap) {
      super();
      this.sceneFile = sceneFile;
      this.dataFile = dataFile;
      this.mode = mode;
      this.running = running;
      this.active = active;
      this.inPortFieldMap = inPortFieldMap;
      this.outPortFieldMap = outPortFieldMap;
   }

   public Scene3DDataModel(File sceneFile, File dataFile, int mode, boolean running, boolean active, GUIScene guiScene, PortFieldMap inPortFieldMap, PortFieldMap outPortFieldMap) {
      super();
      this.sceneFile = sceneFile;
      this.dataFile = dataFile;
      this.mode = mode;
      this.running = running;
      this.active = active;
      this.guiScene = guiScene;
      this.inPortFieldMap = inPortFieldMap;
      this.outPortFieldMap = outPortFieldMap;
   }

   public Scene3DDataModel loadScene(Scene3DProperties properties) {
      // The new model reuses this model's files and flags and the same two PortFieldMap instances;
      // only its guiScene is filled in below.
      Scene3DDataModel result = new Scene3DDataModel(sceneFile, dataFile, mode, running, active, inPortFieldMap, outPortFieldMap);
      try {
         // If parsing throws, the exception is printed and the model is returned with guiScene
         // null; a failure in the two frame calls instead leaves the parsed scene set.
         result.guiScene = (GUIScene) GUIParser.parse(result.getSceneFile().toURI().toURL(), false, false, new GUIBrowser(), properties);
         // Opens one frame with argument 0 and a fresh EventState and then ends it, so the scene
         // has been stepped once before it is returned.
         result.guiScene.newFrame(0, new EventState());
         result.guiScene.endOfFrame();
      } catch (Exception exception) {
         exception.printStackTrace();
      }
      return result;
   }

   public Scene3DDataModel copy() {
      // The copy shares the File and PortFieldMap references and has no guiScene.
      return new Scene3DDataModel(sceneFile, dataFile, mode, running, active, inPortFieldMap, outPortFieldMap);
   }

   public void rebuildPortMaps(Scene3DProperties properties) {
      // remove old exported in ports in the model
      List inPorts = properties._getWobModel().getInPorts().getOriginalPorts();
      for (int i = 0; i < inPorts.size(); i++) {
         Port port = (Port) inPorts.get(i);
         if (port.getPortNumber() < 29000) {
            port.setPortNumber(-1);
         }
      }
      // remove old exported out ports in the model
      List outPorts = properties._getWobModel().getOutPorts().getOriginalPorts();
      for (int i = 0; i < outPorts.size(); i++) {
         Port port = (Port) outPorts.get(i);
         if (port.getPortNumber() < 29000) {
            port.setPortNumber(-1);
         }
      }
      // Requires guiScene to be set; with it null this call throws NullPointerException.
      ArrayWrapper.Obj rootList = getGuiScene().createNodeList();

      for (int i = 0; i < rootList.size(); i++) {
         ((GUINode) rootList.elementAt(i)).createExportedPorts(properties);
      }
      // The same two counter objects, both starting at zero, pass through every root node in list
      // order, so numbering state carries over from one node to the next.
      IntWrapper nextInPortNumber = IntWrapper.zero();
      IntWrapper nextOutPortNumber = IntWrapper.zero();
      for (int i = 0; i < rootList.size(); i++) {
         ((GUINode) rootList.elementAt(i)).setPortNumbers(nextInPortNumber, nextOutPortNumber);
      }
      // New maps replace the old ones; references taken earlier from the getters, or shared with
      // copies, keep the old contents.
      inPortFieldMap = new PortFieldMap();
      outPortFieldMap = new PortFieldMap();
      for (int i = 0; i < rootList.size(); i++) {
         ((GUINode) rootList.elementAt(i)).createPlayerPortFieldMap(i, inPortFieldMap, outPortFieldMap);
      }

      List inNewPorts = properties._getWobModel().getInPorts().getOriginalPorts();
      // Walks backward so that, if delete removes the port from this list, the indices still to be
      // visited are not shifted.
      for (int i = inNewPorts.size() - 1; i >= 0; i--) {
         Port port = (Port) inNewPorts.get(i);
         if (port.getPortNumber() == -1) {
            port.delete();
         }
      }
      List outNewPorts = properties._getWobModel().getOutPorts().getOriginalPorts();
      for (int i = outNewPorts.size() - 1; i >= 0; i--) {
         Port port = (Port) outNewPorts.get(i);
         if (port.getPortNumber() == -1) {
            port.delete();
         }
      }
   }

   public PortFieldMap getInPortFieldMap() {
      return inPortFieldMap;
   }

   public PortFieldMap getOutPortFieldMap() {
      return outPortFieldMap;
   }

   public GUIScene getGuiScene() {
      return guiScene;
   }

   public File getSceneFile() {
      return sceneFile;
   }

   /**
    * Setting a new file does not reparse; guiScene keeps the old scene until loadScene builds a
    * new model.
    */
   public void setSceneFile(File sceneFile) {
      this.sceneFile = sceneFile;
   }

   public File getDataFile() {
      return dataFile;
   }

   public void setDataFile(File dataFile) {
      this.dataFile = dataFile;
   }

   public int getMode() {
      return mode;
   }

   public void setMode(int mode) {
      this.mode = mode;
   }

   public boolean isRunning() {
      return running;
   }

   public void setRunning(boolean running) {
      this.running = running;
   }

   public boolean isActive() {
      return active;
   }

   public void setActive(boolean active) {
      this.active = active;
   }

}
