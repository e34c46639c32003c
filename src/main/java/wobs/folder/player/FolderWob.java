package wobs.folder.player;

import com.galnotec.player.Wob;

/** Groups wobs in the tree of a presentation. */
public class FolderWob extends Wob {
}
