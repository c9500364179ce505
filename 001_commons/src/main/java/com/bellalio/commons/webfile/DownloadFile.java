/*
 * Sends a file on disk to an HTTP servlet response as a download. Each shorter overload fills in
 * one default (no content type, no disposition, no destination name, then 65000-byte blocks) and
 * passes on to the next, ending in the six-argument method. That method checks its arguments, sets
 * the response headers and copies the file to the response in blocks.
 */
package com.bellalio.commons.webfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class DownloadFile {

    /**
     * Only static methods are offered, so no instance is ever made.
     */
    private DownloadFile() {
        // forbid client to create instance of DownloadFile.
    }

    public static void download(final HttpServletResponse response, final String sourceFilePathName) throws IOException {
        DownloadFile.download(response, sourceFilePathName, null);
    }

    public static void download(final HttpServletResponse response, final String sourceFilePathName,
            final String contentType) throws IOException {
        DownloadFile.download(response, sourceFilePathName, contentType, null);
    }

    public static void download(final HttpServletResponse response, final String sourceFilePathName,
            final String contentType, final String contentDisposition) throws IOException {
        DownloadFile.download(response, sourceFilePathName, contentType, contentDisposition, null);
    }

    public static void download(final HttpServletResponse response, final String sourceFilePathName,
            final String contentType, final String contentDisposition, final String destFileName) throws IOException {
        DownloadFile.download(response, sourceFilePathName, contentType, contentDisposition, destFileName,
                65000);
    }

    public static void download(final HttpServletResponse response, final String sourceFilePathName,
            final String contentType, final String contentDisposition, final String destFileName, final int blockSize)
            throws IOException {
        if (sourceFilePathName == null)
            throw new IllegalArgumentException("sourceFilePathName is null");
        if (blockSize <= 0)
            throw new IllegalArgumentException("blockSize should be greater than zero");
        final File file = new File(sourceFilePathName);
        // Missing paths and directories are both refused, and the message shows the canonical
        // path.
        if (!file.exists() || !file.isFile())
            throw new IOException("sourceFile should be a real file path.[path="
                    + file.getCanonicalPath() + "]");

        final FileInputStream fileIn = new FileInputStream(file);
        final long fileLen = file.length();
        int readBytes = 0;
        long totalRead = 0;
        final byte[] b = new byte[blockSize];
        // A null or empty content type falls back to application/x-msdownload.
        if (contentType != null && !contentType.equals(""))
            response.setContentType(contentType);
        else
            response.setContentType("application/x-msdownload");
        // Content-Length is the file length read once, before any copying starts.
        response.setHeader("Content-Length", String.valueOf(fileLen));
        final String disposition = contentDisposition != null ? contentDisposition : "attachment";
        // The disposition defaults to "attachment", and the filename is destFileName if non-empty,
        // else the file's own name, e.g. "attachment;filename=report.pdf".
        if (destFileName != null && !destFileName.equals("")) {
            response.setHeader("Content-Disposition",
                    disposition + ";filename=" + destFileName);
        } else {
            response.setHeader("Content-Disposition",
                    disposition + ";filename=" + file.getName());
        }
        try {
            // Copying stops once fileLen bytes have been counted or read returns -1; a 130000-byte
            // file with 65000-byte blocks takes two writes.
            while (totalRead < fileLen && (readBytes = fileIn.read(b, 0, blockSize)) != -1) {
                totalRead += readBytes;
                response.getOutputStream().write(b, 0, readBytes);
            }
        } finally {
            // The input stream is closed even if a write fails; the response stream is left open.
            fileIn.close();
        }
    }

}
