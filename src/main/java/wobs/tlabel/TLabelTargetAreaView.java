package wobs.tlabel;

import wfthinlet.ComponentInterface;

import wobs.tcomponent.TComponentTargetAreaView;

/**
 * 
 * @see wobs.tcomponent.TComponentTargetAreaView
 */
public class TLabelTargetAreaView extends TComponentTargetAreaView implements ComponentInterface{}
