/*
 * Player-side separator whose setup does nothing beyond the shared base component initialization.
 */
package wobs.tseparator.player;

import wfthinlet.ComponentInterface;

import wobs.tcomponent.player.TComponentWob;

public class TSeparatorWob extends TComponentWob
    implements ComponentInterface
{
    public void init()
    {
        super.init();
    }
}
