package wobs.scene3d.player;

import com.galnotec.player.GLPlayer;
import com.galnotec.player.WfGraphics;

/**
 * The gl bridge passes rendering to an OpenGL-capable display.
 * It is only instantiated when such a display is used.
 */
public final class Scene3DWob$GLBridge {
	private GLRenderer_hardware renderer;
	
	
	public Scene3DWob$GLBridge() {
		renderer = new GLRenderer_hardware();
	}
	
	
	public void render(GLPlayer glPlayer, WfGraphics g, Scene3DWob module, EventState eventState, boolean isMovementActive, boolean needsFullRendering) {
		renderer.render(module.getScene(), module.getBounds(), module._getRealScene().getStageDimension(), eventState.x, eventState.y, isMovementActive, needsFullRendering);
		glPlayer.updateGLRenderer(renderer, g._getImage(), module._getVisibleTargetAreaInRealScene());
	}
}
