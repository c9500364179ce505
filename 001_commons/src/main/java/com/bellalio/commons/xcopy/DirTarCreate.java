/*
 * Writes a deflated zip archive of a directory tree, with entry names relative to that directory.
 * process parses the options into the inherited Xcopy settings and only then runs createJarFile.
 * createJarFile walks the top-level children and hands each one to the recursive createZipEntry.
 * Files and directories go through separate filter checks, and in each a non-empty exclude list
 * leaves the include list unused. One read buffer, allocated on first use, is shared by every file
 * copied, and verboseEntry prints a line per entry written.
 */
package com.bellalio.commons.xcopy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DirTarCreate extends Xcopy {

	/**
	 * Shared by all file copies in one run; sized from getBufferSize when first needed.
	 */
	private byte[] buffer;

	public void process(String[] args) throws IOException {
		if (!processArgs(args)) {
			return;
		}
		createJarFile();
	}

	/**
	 * Options may come in any order, and unknown arguments are ignored. Each option that takes a
	 * value consumes the next argument; a missing value prints usage and stops. Only the archive
	 * file and the directory are checked as required.
	 */
	protected boolean processArgs(String[] args) {
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			// is "-c", create mode
			if (arg.equals("-c") || arg.equals("-create")) {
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
			// is "-o", source/destination zip file
			if (arg.equals("-o") || arg.equals("-output") || arg.equals("-jar")) {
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

	protected void createJarFile() throws FileNotFoundException, IOException {
		if (!getJarFile().exists()) {
			getJarFile().createNewFile();
		}
		// Null when the directory is missing or cannot be listed; that case and an empty directory
		// both give an archive holding only a "/" entry, so the zip is never empty.
		File [] files = getDirFile().listFiles();
		// FileOutputStream truncates an existing archive, so none of its old entries are kept.
		FileOutputStream fout = new FileOutputStream(getJarFile());
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(fout));
		out.setMethod(ZipOutputStream.DEFLATED);

		if ( buffer == null ) {
			buffer = new byte[ this.getBufferSize() ];
		}
		try {
			if ( files != null ) {
				if ( files.length > 0 ) {
					for ( int i = 0; i < files.length; i++ ) {
						// An empty base keeps top-level names bare, e.g. "A.java" rather than
						// "/A.java".
						this.createZipEntry( out, files[i], "" );
					}
				} else {
					ZipEntry zipEntry = new ZipEntry("/");
					out.putNextEntry( new ZipEntry(zipEntry) );
					out.closeEntry();
					this.verboseEntry(zipEntry);
				}
			} else {
				ZipEntry zipEntry = new ZipEntry("/");
				out.putNextEntry( new ZipEntry(zipEntry) );
				out.closeEntry();
				this.verboseEntry(zipEntry);
			}
		} finally {
			// Closing writes the zip's central directory; if an exception came first, the archive
			// left on disk is incomplete.
			out.close();
		}
	}

	protected void createZipEntry(ZipOutputStream out, File file, String baseName) throws FileNotFoundException, IOException {
		// Skips the archive itself when it lies inside the tree being packed, which would
		// otherwise be read while it is being written; canonical paths make "./out.zip" and
		// "out.zip" compare equal.
		if ( this.getJarFile().getCanonicalPath().equals( file.getCanonicalPath() ) ) {
			return;
		}
		if ( !file.isDirectory() ) {
			if ( !acceptFile( file ) ) {
				return;
			}
			// For example, base "src" and file "A.java" give "src/A.java".
			String entryName = makeEntryName( baseName, file.getName() );

			ZipEntry zipEntry = new ZipEntry( entryName );
			out.putNextEntry( zipEntry );
			FileInputStream fin = new FileInputStream( file );
			BufferedInputStream bin = new BufferedInputStream( fin, this.getBufferSize() );
			int count = 0;

			CRC32 crc = new CRC32();
			try {
				// Each chunk is written and added to the CRC in the same pass, so the stored
				// checksum covers exactly the entry's data.
				while( ( count = bin.read(buffer, 0, getBufferSize() ) ) != -1 ) {
					out.write(buffer, 0, count);
					crc.update(buffer, 0, count);
				}
			} finally {
				bin.close();
			}
			zipEntry.setCrc( crc.getValue() );
			out.closeEntry();
			// Logged after closeEntry, when the stream has filled in the entry's size and
			// compressed size.
			this.verboseEntry( zipEntry );
		} else {
			if ( !acceptDirectory( file ) ) {
				return;
			}
			File[] files = file.listFiles();
			if ( files != null ) {
				// A non-empty directory gets no entry of its own and appears only through its
				// children's names, so if the filters drop all of its children it is absent from
				// the archive.
				if ( files.length > 0 ) {
					// baseName is this call's own copy, so extending it changes the prefix only
					// for this directory's children, e.g. "src" plus "util" gives "src/util".
					if ( baseName != null && ! baseName.equals("") ) {
						baseName += "/" + file.getName();
					} else {
						baseName = file.getName();
					}
					for ( int i = 0; i < files.length; i++ ) {
						this.createZipEntry( out, files[i], baseName );
					}
				} else {
					// Empty or unlistable directories are kept as an entry whose name ends in "/",
					// which ZipEntry.isDirectory recognizes.
					String entryName = makeEntryName( baseName, file.getName() ) + "/";
					ZipEntry zipEntry = new ZipEntry( entryName  );
					// A copy is written, so the logged original keeps its unknown sizes (-1),
					// which verboseEntry prints as 0.
					out.putNextEntry( new ZipEntry(zipEntry) );
					out.closeEntry();
					this.verboseEntry(zipEntry);
				}
			} else {
				String entryName = makeEntryName( baseName, file.getName() ) + "/";
				ZipEntry zipEntry = new ZipEntry( entryName );
				out.putNextEntry( new ZipEntry(zipEntry) );
				out.closeEntry();
				this.verboseEntry(zipEntry);
			}
		}
	}

	protected void printUsage() {
		System.out.println("Usage: java com.bellalio.commons.xcopy.Main -c {options}");
		System.out.println("  Options are:");
		System.out.println("  -[v|verbose]                 enable verbose output");
		System.out.println("  -[d|dir]        <directory>  source directory [required]");
		System.out.println("  -[o|output|jar] <zipfile>    destination zip file [required]");
		System.out.println("  -[fi|finclude]  <regex>      file included regex [optional]");
		System.out.println("  -[fe|fexclude]  <regex>      file excluded regex [optional]");
		System.out.println("  -[di|dinclude]  <regex>      dir included regex  [optional]");
		System.out.println("  -[de|dexclude]  <regex>      dir excluded regex  [optional]");
	}

	/**
	 * Joins base and name with "/", the separator zip entry names use on every platform. A null
	 * or empty base gives just the name.
	 */
	private String makeEntryName( String baseName, String entryName ) {
		return ( baseName != null && ! baseName.equals("") ) ? baseName + "/" + entryName : entryName;
    }

    private void verbose( String message ) {
    	if ( this.getVerbose() ) {
    		System.out.println( message );
    	}
    }

	private void verboseEntry( ZipEntry zipEntry ) {
		long size  = zipEntry.getSize();
		long psize = zipEntry.getCompressedSize();
		// Space saved as a percentage of the original size, e.g. 1000 bytes stored as 250 gives
		// 100 - 25 = 75; a size of 0 or an unknown size gives 0, and output larger than input
		// gives a negative value that is printed as 0.
		int  percent = size > 0 ? 100 - (int)Math.round(((double)psize / (double)size) * 100) : 0;
		String name  = zipEntry.getName();
		// Drops the trailing "/" for display; the root "/" entry prints as an empty name.
		if ( zipEntry.isDirectory() ) {
			name = name.substring(0, name.length() - 1 );
		}
		this.verbose(
			"[adding]: " +
			name +
			"(Read =" + ( size < 0 ? 0 : size ) + ")" +
			"(Write=" + ( psize < 0 ? 0 : psize ) + ")" +
			"(Compressed=" + ( percent < 0 ? 0 : percent ) + "%)"
		);
	}

	/**
	 * Exclude filters win outright: if any exist, the name is rejected when one of them matches
	 * and accepted otherwise, and include filters are not consulted. Only with no excludes does
	 * the include list apply, and then one match is enough; with neither list every directory
	 * passes.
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

	/**
	 * Same rule as acceptDirectory, applied to the file filter lists.
	 */
	private boolean acceptFile( File pathname ) {
		System.err.println("pathname=" + pathname);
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
