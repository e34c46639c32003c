/*
 * Adds nothing to SceneWobBase: both constructors only forward, the second passing the core and
 * frame image.
 */
package wobs.scene.player;

import com.galnotec.player.Core;
import com.galnotec.player.SceneWobBase;
import com.galnotec.player.WfImage;

public class SceneWob extends SceneWobBase
{

  public SceneWob()
  {
  }

  public SceneWob(Core playerCore, WfImage frameImage)
  {
    super(playerCore, frameImage);
  }

}
