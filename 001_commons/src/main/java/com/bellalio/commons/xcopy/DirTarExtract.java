/*
 * Unpacks a zip archive into a target directory, applying the same name filters as archive
 * creation. process parses the options into the inherited settings, then extractJarFile reads the
 * entries in order. entryFile maps each entry name to a path under the target. The file filters
 * are checked, and acceptPath checks the directory filters for every directory that encloses the
 * entry. Accepted files are written through one shared buffer, and existing files are overwritten.
 */
package com.bellalio.commons.xcopy;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DirTarExtract extends Xcopy {

	private byte[] buffer;

	public void process(String[] args) throws IOException {
		if (!processArgs(args)) {
			return;
		}
		extractJarFile();
	}

	/**
	 * Parses like the create side, except that "-i", "-input" or "-jar" names the archive to read
	 * and "-x" is the flag that is skipped.
	 */
	protected boolean processArgs(String[] args) {
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			// is "-x", extract mode
			if (arg.equals("-x") || arg.equals("-extract")) {
				continue;
			}
			// is "-v", verbose output
			if (arg.equals("-v") || arg.equals("-verbose")) {
				setVerbose(true);
				continue;
			}
			// is "-d", source/destination directory
			if (arg.equals("-d") || arg.equals("-dir")) {
				if (++i >= args.length) {
					printUsage();
					return false;
				} else {
					setDirFile(new File(args[i]));
					continue;
				}
			}
			// is "-i", source zip file
			if (arg.equals("-i") || arg.equals("-input") || arg.equals("-jar")) {
				if (++i >= args.length) {
					printUsage();
					return false;
				} else {
					setJarFile(new File(args[i]));
					continue;
				}
			}
			// is "-fi", The file included regular
			if (arg.equals("-fi") || arg.equals("-finclude")) {
				if (++i >= args.length) {
					printUsage();
					return false;
				} else {
					setFileIncludeFilters(args[i]);
					continue;
				}
			}
			// is "-fe", The file excluded regular
			if (arg.equals("-fe") || arg.equals("-fexclude")) {
				if (++i >= args.length) {
					printUsage();
					return false;
				} else {
					setFileExcludeFilters(args[i]);
					continue;
				}
			}
			// is "-di", The dir include regular
			if (arg.equals("-di") || arg.equals("-dinclude")) {
				if (++i >= args.length) {
					printUsage();
					return false;
				} else {
					setDirIncludeFilters(args[i]);
					continue;
				}
			}
			// is "-de", The dir excluded regular
			if (arg.equals("-de") || arg.equals("-dexclude")) {
				if (++i >= args.length) {
					printUsage();
					return false;
				} else {
					setDirExcludeFilters(args[i]);
					continue;
				}
			}
		}
		if (getJarFile() == null || getDirFile() == null) {
			printUsage();
			return false;
		}
		return true;
	}

	protected void extractJarFile() throws FileNotFoundException, IOException {
		// Creates the directory.
		if ( !getDirFile().exists() ) getDirFile().mkdirs();
		// Get the ZipInputStream.
		ZipInputStream in = new ZipInputStream( new FileInputStream( getJarFile() ) );
		ZipEntry zipEntry = null;
		String name = null;
		File file, dir;
		// Creates buffer;
		if ( buffer == null ) {
			buffer = new byte[this.getBufferSize()];
		}
		try {
			// Any IOException, including entryFile's rejection of a name that escapes the target,
			// ends the whole extraction; entries already written stay on disk, and the finally
			// closes the archive.
			while( ( zipEntry = in.getNextEntry() ) != null ) {
				name = zipEntry.getName();
				if ( zipEntry.isDirectory() ) {
					// Directory entry names end in "/", which is removed before resolving, e.g.
					// "src/util/" becomes target/src/util.
					file = this.entryFile( name.substring(0, name.length() - 1 ) );
					if ( !this.acceptPath(file) ) {
						this.verbose("[skip]: " + name.substring( 0, name.length() - 1 ));
						continue;
					}
					if ( !file.exists() ) {
						file.mkdirs();
						verbose("[mkdir]: " + file.getCanonicalPath());
					}
				} else {
					file = this.entryFile( name );
					dir = file.getParentFile();
					// A file is skipped if its own name fails the file filters or if any directory
					// above it fails the directory filters.
					if ( !this.acceptFile( file ) || !this.acceptPath( dir ) ) {
						this.verbose("[skip]: " + name);
						// When only the file filter rejected the entry, its parent is still
						// created, so the directory tree appears even when its files are filtered
						// out.
						if ( this.acceptPath( dir ) && !dir.exists() ) {
							dir.mkdirs();
							verbose("[mkdir]: " + dir.getCanonicalPath());
						}
						continue;
					}
					verbose("[expanding]: " + name );
					if ( !dir.exists() ) {
						dir.mkdirs();
						verbose("[mkdir]: " + dir.getCanonicalPath());
					}
					if ( !file.exists() ) file.createNewFile();
					// FileOutputStream truncates an existing file, so a file already in the target
					// is replaced by the entry's contents.
					FileOutputStream fout = new FileOutputStream( file );
					BufferedOutputStream bout = new BufferedOutputStream( fout, this.getBufferSize() );
					int count = 0;

					try {
						// read returns -1 at the end of the current entry, not of the archive, so
						// this loop copies exactly one entry.
						while( ( count = in.read( buffer, 0, this.getBufferSize() ) ) != -1 ) {
							bout.write(buffer, 0, count);
						}
					} finally {
						bout.close();
					}
				}
			}
		} finally {
			in.close();
		}
	}

	protected void printUsage() {
		System.out.println("Usage: java com.bellalio.commons.xcopy.Main -x {options}");
		System.out.println("  Options are:");
		System.out.println("  -[v|verbose]                 enable verbose output");
		System.out.println("  -[d|dir]        <directory>  destination directory [required]");
		System.out.println("  -[i|input|jar]  <zipfile>    source zip file [required]");
		System.out.println("  -[fi|finclude]  <regex>      file included regex [optional]");
		System.out.println("  -[fe|fexclude]  <regex>      file excluded regex [optional]");
		System.out.println("  -[di|dinclude]  <regex>      dir included regex  [optional]");
		System.out.println("  -[de|dexclude]  <regex>      dir excluded regex  [optional]");
	}

    private void verbose( String message ) {
    	if ( this.getVerbose() ) {
    		System.out.println( message );
    	}
    }

	/**
	 * Resolves the name under the target and compares canonical paths, so a name such as "../x"
	 * that lands outside throws instead of writing there; the separator is appended to the base so
	 * a sibling like "target2" is not taken as being under "target".
	 */
	private File entryFile( String name ) throws IOException {
		File file = new File( getDirFile(), name );
		String base = getDirFile().getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = base.endsWith( File.separator ) ? base : base + File.separator;
		if ( !path.equals( base ) && !path.startsWith( prefix ) ) {
			throw new IOException( "Entry is outside of the target directory: " + name );
		}
		return file;
	}

	/**
	 * True when the directory and each directory above it, up to the target directory (which is
	 * not tested), pass the directory filters, as when the archive was made.
	 */
	private boolean acceptPath( File dir ) throws IOException {
		String base = getDirFile().getCanonicalPath();
		// For a file directly in the target, dir is the target itself, so the loop does not run
		// and the result is true.
		for ( ; !dir.getCanonicalPath().equals( base ); dir = dir.getParentFile() ) {
			if ( !this.acceptDirectory( dir ) ) return false;
		}
		return true;
	}

	/**
	 * Exclude filters take precedence and leave the include filters unused; with neither list
	 * every directory passes. acceptFile below applies the same rule to the file lists.
	 */
	private boolean acceptDirectory( File pathname ) {
		int size= this.getDirExcludeFilters().size();
		if ( size > 0 ) {
			for( int i=0; i<size; i++ ) {
				if ( ( (RegexFilenameFilter)this.getDirExcludeFilters().elementAt(i) ).accept(pathname) ) {
					return false;
				}
			}
			return true;
		} else {
			size = this.getDirIncludeFilters().size();
			if ( size > 0 ) {
				boolean included = false;
				for( int i=0; i<size; i++ ) {
					if ( ( (RegexFilenameFilter)this.getDirIncludeFilters().elementAt(i) ).accept(pathname) ) {
						included = true;
						break;
					}
				}
				if ( !included )
					return false;
				else
					return true;
			} else {
				return true;
			}
		}
	}

	private boolean acceptFile( File pathname ) {
		int size= this.getFileExcludeFilters().size();
		if ( size > 0 ) {
			for( int i=0; i<size; i++ ) {
				if ( ( (RegexFilenameFilter)this.getFileExcludeFilters().elementAt(i) ).accept(pathname) ) {
					return false;
				}
			}
			return true;
		} else {
			size = this.getFileIncludeFilters().size();
			if ( size > 0 ) {
				boolean included = false;
				for( int i=0; i<size; i++ ) {
					if ( ( (RegexFilenameFilter)this.getFileIncludeFilters().elementAt(i) ).accept(pathname) ) {
						included = true;
						break;
					}
				}
				if ( !included )
					return false;
				else
					return true;
			} else {
				return true;
			}
		}
	}
}
