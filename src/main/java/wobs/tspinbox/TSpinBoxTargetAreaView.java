package wobs.tspinbox;

import wfthinlet.ComponentInterface;

import wobs.tcomponent.TComponentTargetAreaView;

public class TSpinBoxTargetAreaView extends TComponentTargetAreaView
    implements ComponentInterface
{
}
