/*
 * Shows read-only statistics about the loaded scene in a two-column grid of captions and value
 * labels, refreshed only when updateInfo is called. updateInfo fills each label from the data
 * model: the file size, counts of shape nodes, textures and faces gathered by walking the scene
 * graph, and memory figures in megabytes. Texture memory and texture count deduplicate shared
 * textures with a Hash, so one image used by several shapes counts once. The total memory figure
 * re-sums the properties panel's getPreviewState value, the scene's getMemUsed result and
 * computeTextureBytes rather than reusing the other labels' text.
 */
package wobs.scene3d.gui.tabs;

import com.galnotec.player.PlayerTools;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.swing.JLabel;
import javax.swing.JPanel;

import wobs.scene3d.GBC;
import wobs.scene3d.Messages;
import wobs.scene3d.Scene3DDataModel;
import wobs.scene3d.Scene3DPropertiesPanel;
import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.gui.guinodes.GUIScene;
import wobs.scene3d.nodes.NodeUtils;
import wobs.scene3d.player.Hash;
import wobs.scene3d.player.Texture3D;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.player.X3DShapeNode;
import wobs.scene3d.util.Utils;

/**
 * Tab panel with various info such as OpenGL version,
 * number of 3D objects and faces, and total memory used.
 */
public class InfoPropertiesPanel  extends JPanel implements ActionListener {
	
	private static final long serialVersionUID = 2217072293400135263L;

	//Controls
	private JLabel glVersionLabel;
	private JLabel nameLabel;
	private JLabel fileSizeLabel;
	private JLabel shapeCountLabel;
	private JLabel textureCountLabel;
	private JLabel faceCountLabel;
	private JLabel textureMemoryLabel;
	private JLabel dataModelMemoryLabel;
	private JLabel panelMemoryLabel;
	private JLabel totalMemoryLabel;
	
	//Main data
	private Scene3DDataModel dataModel;
	/**
	 * Supplies the getPreviewState value that is shown as panel memory and added into the total.
	 */
	private Scene3DPropertiesPanel propertiesPanel;
		

	/**
	 * Constructor
	 */
	public InfoPropertiesPanel(Scene3DDataModel dataModel, Scene3DPropertiesPanel propertiesPanel) {
		// The constructor body is bracketed by Utils.enterScope and Utils.exitScope, which are
		// called as a pair.
		super(new GridBagLayout());
		Utils.enterScope();
		this.dataModel = dataModel;
		this.propertiesPanel = propertiesPanel;
		
		// Create controls
		this.glVersionLabel = new JLabel();
		this.nameLabel = new JLabel();
		this.fileSizeLabel = new JLabel();
		this.shapeCountLabel = new JLabel();
		this.textureCountLabel = new JLabel();
		this.faceCountLabel = new JLabel();
		this.textureMemoryLabel = new JLabel();
		this.dataModelMemoryLabel = new JLabel();
		this.panelMemoryLabel = new JLabel();
		this.totalMemoryLabel = new JLabel();
		
		JPanel pInfo = new JPanel(new GridBagLayout());
		// Each row pairs a right-aligned caption in column 0 with a left-aligned value label in
		// column 1; rows run 1 to 9, and updateInfo writes the values.
		pInfo.add(new JLabel(decryptString("")), GBC.create(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, 10, 0, 2, 2));
		pInfo.add(this.nameLabel, GBC.create(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 10, 0, 2, 2));
		pInfo.add(new JLabel(decryptString("")), GBC.create(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, 10, 0, 2, 2));
		pInfo.add(this.fileSizeLabel, GBC.create(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 10, 0, 2, 2));
		pInfo.add(new JLabel(decryptString("")), GBC.create(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, 10, 0, 2, 2));
		pInfo.add(this.shapeCountLabel, GBC.create(1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 10, 0, 2, 2));
		pInfo.add(new JLabel(decryptString("")), GBC.create(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, 10, 0, 2, 2));
		pInfo.add(this.textureCountLabel, GBC.create(1, 4, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 10, 0, 2, 2));
		pInfo.add(new JLabel(decryptString("")), GBC.create(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, 10, 0, 2, 2));
		pInfo.add(this.faceCountLabel, GBC.create(1, 5, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 10, 0, 2, 2));
		pInfo.add(new JLabel(decryptString("")), GBC.create(0, 6, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, 10, 0, 2, 2));
		pInfo.add(this.textureMemoryLabel, GBC.create(1, 6, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 10, 0, 2, 2));
		pInfo.add(new JLabel(decryptString("")), GBC.create(0, 7, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, 10, 0, 2, 2));
		pInfo.add(this.dataModelMemoryLabel, GBC.create(1, 7, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 10, 0, 2, 2));
		pInfo.add(new JLabel(decryptString("")), GBC.create(0, 8, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, 10, 0, 2, 2));
		pInfo.add(this.panelMemoryLabel, GBC.create(1, 8, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 10, 0, 2, 2));
		pInfo.add(new JLabel(decryptString("")), GBC.create(0, 9, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, 10, 0, 2, 2));
		pInfo.add(this.totalMemoryLabel, GBC.create(1, 9, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 10, 0, 2, 2));
		
		// Add controls to main panel
		this.add(pInfo, GBC.create(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 5, 5, 5, 5));
		
		Utils.exitScope();
	}
	
	
	/**
	 * Returns the title of the tab
	 */
	public String getTitle() {
		return Messages.getString(decryptString(""));
	}
	
	
	/**
	 * Updates all the info
	 */
	public void updateInfo() {
		this.glVersionLabel.setText(this.getGlVersion());
		this.nameLabel.setText(this.dataModel.getGuiScene().getName());
		// The byte length is divided by 1024.0 to give kilobytes and passed to cutDecimals with 3
		// decimals; a 2048-byte file gives 2.0 before the unit suffix is appended.
		this.fileSizeLabel.setText(PlayerTools.cutDecimals(this.dataModel.getDataFile().length() / 1024.0, 3) + decryptString(""));
		this.shapeCountLabel.setText(Integer.toString(this.countShapes()));
		this.textureCountLabel.setText(Integer.toString(this.countTextures()));
		this.faceCountLabel.setText(Integer.toString(this.countFaces()));
		this.textureMemoryLabel.setText(this.formatTextureMemory());
		this.dataModelMemoryLabel.setText(this.formatDataModelMemory());
		this.panelMemoryLabel.setText(this.formatPanelMemory());
		this.totalMemoryLabel.setText(this.formatTotalMemory());
	}
	
	/**
	 * Returns the OpenGL version
	 */
	private String getGlVersion() {
		try {
			// The version is read from whichever OpenGL context is current on the calling thread.
			return GLU.getCurrentGL().glGetString(GL.GL_VERSION);
		} catch(Exception e) {
			// Any exception, including having no current context, yields this fixed text instead
			// of propagating out of updateInfo.
			return decryptString("");
		}
	}


	/**
	 * Returns how many 3D shapes are in the scene
	 */
	public int countShapes() {
		int count = 0;
		
		// Walks the scene through NodeUtils.traverseGroupingNodes and counts every node whose type
		// is 39.
		for(Iterator i = NodeUtils.traverseGroupingNodes(this.dataModel.getGuiScene()); i.hasNext(); ) {
			GUINode node = (GUINode) i.next();
			
			if(node.getType() == 39) {
				count++;
			}
		}
		
		return count;
	}
	
	
	/**
	 * Returns how many textures are in the scene
	 */
	public int countTextures() {
		int count = 0;
		
		// Records textures already counted, so a texture shared by several shapes adds to the
		// count once.
		Hash usedTextures = new Hash();
		for(Iterator i = NodeUtils.traverseGroupingNodes(this.dataModel.getGuiScene()); i.hasNext(); ) {
			GUINode node = (GUINode) i.next();
			
			if(node.getType() == 39) {
				GUINode appearance = (GUINode) node.getNode(1);
				
				// Only shapes whose second child is type 21 contribute textures.
				if(appearance.getType() == 21) {					
					X3DNode[] textures = node.getNode(0).getNode(1).getNodeArray(5);
					
					for(int j=0; j<textures.length; j++) {
						Texture3D texture = textures[j].getImage(0);
						
						if(usedTextures.get(texture) == null) {
							// Textures that are neither loaded nor loading are skipped and not
							// recorded, so they add nothing here.
							if(texture.isLoaded() || texture.isLoading()) {
								count++;
								usedTextures.add(texture);
							}
						}
					}
				}
			}
		}
		
		return count;
	}
	
	
	/**
	 * Returns how many faces in total are in the scene
	 */
	public int countFaces() {
		int count = 0;
		
		for(Iterator i = NodeUtils.traverseGroupingNodes(this.dataModel.getGuiScene()); i.hasNext(); ) {
			GUINode node = (GUINode) i.next();
			
			if(node.getType() == 39) {
				GUINode appearance = (GUINode) node.getNode(1);
				
				if(appearance.getType() == 21) {
					// Type 39 nodes are cast to X3DShapeNode to read their face count; the sum is
					// an int.
					count += ((X3DShapeNode) node).getFaceCount();					
				}
			}
		}
		
		return count;
	}
	
	
	/**
	 * Formats and returns the total memory in megabytes used by textures
	 */
	public String formatTextureMemory() {
		// Bytes are divided by 1024 squared, so 1,572,864 bytes gives 1.5 before the unit suffix
		// is appended.
		return PlayerTools.cutDecimals(computeTextureBytes(this.dataModel.getGuiScene()) / (1024.0 * 1024.0), 3) + decryptString("");
	}
		
	
	/**
	 * Returns the total memory in bytes used by textures
	 */
	public static long computeTextureBytes(GUIScene scene) {
		long textureBytes = 0;
		
		Hash usedTextures = new Hash();
		// Unlike the counting methods, this walk uses NodeUtils.traverseNodes rather than
		// traverseGroupingNodes.
		for(Iterator i = NodeUtils.traverseNodes(scene); i.hasNext(); ) {
			GUINode node = (GUINode) i.next();
			
			if(node.getType() == 39) {
				GUINode appearance = (GUINode) node.getNode(1);
				
				if(appearance.getType() == 21) {					
					X3DNode[] textures = node.getNode(0).getNode(1).getNodeArray(5);
					
					for(int j=0; j<textures.length; j++) {
						Texture3D texture = textures[j].getImage(0);
						
						if(usedTextures.get(texture) == null) {
							if(texture.isLoaded() || texture.isLoading()) {
								// Bytes are added only on a texture's first sighting, so the total
								// holds each distinct texture once.
								textureBytes += texture.getByteSize();
								usedTextures.add(texture);
							}
						}
					}
				}
			}
		}
		
		return textureBytes;
	}
	
	
	/**
	 * Formats and returns the total memory in megabytes used by the panel
	 */
	public String formatPanelMemory() {
		// The getPreviewState value is treated as a byte count and scaled to megabytes like the
		// other figures.
		return PlayerTools.cutDecimals(this.propertiesPanel.getPreviewState() / (1024.0 * 1024.0), 3) + decryptString("");
	}
	

	/**
	 * Formats and returns the total memory in megabytes used by the data model
	 */
	public String formatDataModelMemory() {
		// A fresh Hash is passed on every call, so no state from an earlier measurement is carried
		// over.
		return PlayerTools.cutDecimals(this.dataModel.getGuiScene().getMemUsed(new Hash()) / (1024.0 * 1024.0), 3) + decryptString("");
	}


	/**
	 * Formats and returns the total memory in megabytes used by panel + data model + textures
	 */
	public String formatTotalMemory() {
		// Sums three byte counts as a long before converting, which recomputes the texture walk
		// and the scene's getMemUsed instead of reusing the other labels.
		long totalMemory = this.propertiesPanel.getPreviewState() + 
							this.dataModel.getGuiScene().getMemUsed(new Hash()) + 
							computeTextureBytes(this.dataModel.getGuiScene());
		
		return PlayerTools.cutDecimals(totalMemory / (1024.0 * 1024.0), 3) + decryptString("");
	}

	
	/**
	 * The panel registers itself as an ActionListener, but action events do nothing here.
	 */
	public void actionPerformed(ActionEvent e) {}


	/**
	 * Returns a new string in which each character is XORed with one of five key values, chosen by
	 * its position mod 5.
	 */
	private static String decryptString(final String string) {
		final char[] chars = string.toCharArray();
		for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
			final int index = i;

			final char c = chars[index];
			final int cryptWith;
			switch (i % 5) {
				case 0:
					cryptWith = 81;
					break;
				case 1:
					cryptWith = 19;
					break;
				case 2:
					cryptWith = 57;
					break;
				case 3:
					cryptWith = 62;
					break;
				case 4:
				default:
					cryptWith = 47;
					break;
			}
			// The XOR result is cast back to char, so each output character depends only on its
			// input character and its position.
			chars[index] = (char) (c ^ cryptWith);
		}
		return new String(chars);
	}
		
	
}
