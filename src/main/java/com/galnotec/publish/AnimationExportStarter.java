/*
 * Sets the task's status message from Messages, then runs exportAnimation right inside the
 * constructor, so creating a starter returns only after the export has ended.
 */
package com.galnotec.publish;

/**
 * @exclude
 */
class AnimationExportStarter {
  final AnimationExportTask task;
  public AnimationExportStarter(AnimationExportTask exporter) {
  	this.task = exporter;
  	exporter.statusMessage=Messages.getString(decode(""));
  	exporter.exportAnimation();
	}
	/**
	 * XORs each character with the key character at the same index modulo the key length.
	 */
	private final static String decode(String param) {
		char[] key = new char[] {'@', 'C', 'A', ';', 'C'};
   	char[] cs = param.toCharArray();
  	for (int i = 0, len = cs.length; i < len; i++) { 
  		cs[i] = (char)(cs[i] ^ key[i % key.length]);
		} 
  	return new String(cs);
	} 
}
