/*
 * Orders files by last-modified time, ascending, so a sort puts the oldest file first; equal times
 * compare as 0.
 */
package com.rentavo.mapp.tool;

import java.io.File;
import java.util.Comparator;

class FileModifiedComparator implements Comparator<File> {
	final ImageCache imageLoader;
	FileModifiedComparator(ImageCache imageLoader){
		this.imageLoader=imageLoader;
	}
	    public int compare(File f1, File f2) {
	      return f1.lastModified() > f2.lastModified() ? 1 :(f1.lastModified() == f2.lastModified() ? 0 :-1) ;
	    }
	  }
