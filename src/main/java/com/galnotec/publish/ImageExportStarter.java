/*
 * Sets the task's status message from Messages, then runs exportFrames at once in the constructor,
 * writing into a folder named outputName under outputFolder.
 */
package com.galnotec.publish;

import java.io.File;

/**
 * @exclude
 */
class ImageExportStarter {
  final ImageExportTask task;
  public ImageExportStarter(ImageExportTask exporter) {
  	this.task = exporter;
  	exporter.statusMessage=Messages.getString(decode(""));
  	exporter.exportFrames(new File(exporter.outputFolder, exporter.outputName));
	}
	private final static String decode(String param) {
		char[] key = new char[] {'\034', '\034', '\007', '.', 'C'};
   	char[] cs = param.toCharArray();
  	for (int i = 0, len = cs.length; i < len; i++) { 
  		cs[i] = (char)(cs[i] ^ key[i % key.length]);
		} 
  	return new String(cs);
	} 
}
