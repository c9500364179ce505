/*
 * Picks the mode from the first "-x" or "-c" flag and passes the full argument list to the
 * extractor or the creator; with neither flag it does nothing.
 */
package com.bellalio.commons.xcopy;

import java.io.IOException;

public class Main {
	public static void main( String[] args ) throws IOException {
		for( int i=0; i<args.length; i++ ) {
			String arg = args[i];
			// is "-x", extract directory
			if ( arg.equals("-x") || arg.equals("-extract") ) {
				new DirTarExtract().process( args );
				break;
			} else if ( arg.equals("-c") || arg.equals("-create") ) {
				new DirTarCreate().process( args );
				break;
			}
		}
	}
}
