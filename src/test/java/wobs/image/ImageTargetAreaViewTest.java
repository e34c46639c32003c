/*
 * Paints an image wob's view in tile-fill mode. The wob's only file is three bytes that are not an
 * image, and the 10 second timeout fails the test if tiling an image that cannot be read never
 * returns.
 */
package wobs.image;

import com.galnotec.project.FileDependency;
import com.galnotec.project.ProjectTestSupport;
import com.galnotec.project.WobModel;
import com.galnotec.project.WobProperties;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Test;

/**
 * The image wob's view on the stage tiles its image over the target area.
 */
public class ImageTargetAreaViewTest {

	@Test(timeout = 10000)
	public void tilingAnImageThatCannotBeReadEnds() throws Exception {
		File broken = File.createTempFile("broken", ".png");
		broken.deleteOnExit();
		Files.write(broken.toPath(), new byte[] {1, 2, 3});
		final WobModel model = new WobModel();
		ImageProperties properties = new ImageProperties();
		// The properties and the model are linked both ways by reflection, as the view reads each
		// through the other.
		ProjectTestSupport.set(properties, WobProperties.class, "wobModel", model);
		ProjectTestSupport.set(model, WobModel.class, "wobProperties", properties);
		ProjectTestSupport.set(properties, ImageProperties.class, "applyMethod", ImageProperties.TILE_FILL);
		Hashtable files = new Hashtable();
		// The unreadable file is the model's only dynamic file dependency, so it is the image the
		// view tries to tile.
		files.put("", new FileDependency(broken, null));
		ProjectTestSupport.set(model, WobModel.class, "dynamicFileDependencies", files);

		// The view is not placed on a stage, so _getWobModel is overridden to return the prepared
		// model.
		ImageTargetAreaView view = new ImageTargetAreaView() {
			public WobModel _getWobModel() {
				return model;
			}
		};
		// The view is given a non-zero size so there is an area to tile.
		view.setSize(64, 64);
		view.paintContents(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB).getGraphics());
	}
}
