package com.bellalio.commons.webfile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;

/**
 * A file part of a multipart upload, backed by a range of the data held by its UploadManager.
 */
public class FormFile {

    // Global variable declaration
    public final static int CHAR_IO_MODE = 0;
    public final static int BYTE_IO_MODE = 1;

    private static final String DEFAULT_NAME = "uploadfile";
    private static final int SAVE_FIRST = 0x00;
    public static final int AUTO_SAVE = 0x00;
    public static final int AUTO_RENAME = 0x01;
    public static final int AUTO_OVERWRITE = 0x02;
    private static final int SAVE_LAST = 0x02;
    private final static int TRY_MAX_TIMES = 10;

    // Object Variable Declaration
    private UploadManager ufObject;
    private int startIndex;
    private int endIndex;
    private String fileName;
    private String savePath;
    private String charsetName = null;

    /**
     * Class Constructor - no savePath specified
     *
     * @param ufobject
     *            UploadManager Object
     * @param start
     *            the start index of formFile
     * @param end
     *            the end index of formFile
     * @exception IOException
     */
    FormFile(final UploadManager ufobject, final int start, final int end) throws IOException {
        this(ufobject, null, start, end, DEFAULT_NAME);
    }

    /**
     * Class Constructor - with save path
     *
     * @param ufobject
     *            UploadManager Object
     * @param path
     *            the save path of formFile
     * @param start
     *            the start index of formFile
     * @param end
     *            the end index of formFile
     * @exception IOException
     */
    FormFile(final UploadManager ufobject, final String path, final int start, final int end) throws IOException {
        this(ufobject, path, start, end, DEFAULT_NAME);
    }

    /**
     * Class Constructor - with save path & filename
     *
     * @param ufobject
     *            UploadManager Object
     * @param path
     *            the save path of formFile
     * @param start
     *            the start index of formFile
     * @param end
     *            the end index of formFile
     * @param name
     *            the file name of formFile
     * @exception IOException
     */
    FormFile(final UploadManager ufobject, final String path, final int start, final int end, String name)
            throws IOException {
        if (ufobject == null) {
            throw new IllegalArgumentException("UploadManager Instance Not Supplied");
        }

        if (start < 0 || end < 0 || start > end) {
            throw new IllegalArgumentException("Illegal FormFile Selection Range Parameters");
        }

        // Instance Initialization
        this.ufObject = ufobject;
        this.savePath = path;
        this.startIndex = start;
        this.endIndex = end;

        // Default Filename Assignment
        if (name == null) {
            name = DEFAULT_NAME;
        }
        this.fileName = name;
    }

    /**
     * Method to get the stored File Data Size
     *
     * @return The FormFile Stored Data Size
     */
    public int size() {
        return endIndex - startIndex + 1;
    }

    /**
     * Method to save FormFile to default save path
     *
     * @param fileMode
     *            The FormFile save format - Char IO or Byte IO
     * @exception IOException
     */
    public void save(final int fileMode) throws IOException {
        save(this.savePath, this.fileName, fileMode, SAVE_FIRST);
    }

    /**
     * Method to save FormFile to default save path with the save operation option supplied
     *
     * @param fileMode
     *            The FormFile save format - Char IO or Byte IO
     * @param saveOption
     *            The file save operation option
     * @exception IOException
     */
    public void save(final int fileMode, final int saveOption) throws IOException {
        save(this.savePath, this.fileName, fileMode, saveOption);
    }

    /**
     * Method to save FormFile to the supplied path & name Parameters
     *
     * @param destFilePath
     *            The FormFile save path
     * @param destFileName
     *            The FormFile save name
     * @param fileMode
     *            The FormFile save format - Char IO or Byte IO
     * @exception IOException
     */
    public void save(final String destFilePath, final String destFileName, final int fileMode) throws IOException {
        save(destFilePath, destFileName, fileMode, SAVE_FIRST);
    }

    /**
     * Method to save FormFile to the supplied path & name parameters - based on the save operation option
     *
     * @param destFilePath
     *            The FormFile save path
     * @param destFileName
     *            The FormFile save name
     * @param fileMode
     *            The FormFile save format - Char IO or Byte IO
     * @param saveOption
     *            The file save operation option
     * @exception IOException
     */
    public void save(final String destFilePath, final String destFileName, final int fileMode, final int saveOption)
            throws IOException {
        if (destFilePath == null) {
            throw new IllegalArgumentException("FormFile Save Path Not Supported");
        }

        if (destFileName == null) {
            throw new IllegalArgumentException("FormFile Save Name Not Supported");
        }

        if (fileMode != CHAR_IO_MODE && fileMode != BYTE_IO_MODE) {
            throw new IllegalArgumentException("FormFile Mode is not Char IO or Byte IO");
        }

        if (saveOption < SAVE_FIRST || saveOption > SAVE_LAST) {
            throw new IllegalArgumentException("FormFile Save Option Not Supported");
        }

        String saveFilePath = getSavePath(destFilePath, destFileName, saveOption);
        if (saveFilePath == null) {
            throw new IOException("Can not override the existed file");
        }

        this.savePath = destFilePath;
        this.fileName = destFileName;
        saveImpl(saveFilePath, fileMode);
    }

    /**
     * Method to set FormFile Save Path
     *
     * @param savePath
     *            The FormFile save path
     */
    public void setDirectory(final String savePath) {
        this.savePath = savePath;
    }

    /**
     * Method to get FormFile Save Path
     *
     */
    public String getDirectory() {
        return savePath;
    }

    /**
     * Method to set FormFile Save Name
     *
     */
    public void setFileName(final String name) {
        this.fileName = name;
    }

    /**
     * Method to get FormFile Save Name
     *
     */
    public String getFileName() {
        return this.fileName;
    }

    /**
     * Method to set encoding Name
     *
     */
    public void setEncoding(String charsetName) {
        this.charsetName = charsetName;
    }

    /**
     * Method to get FormFile Save Path
     *
     * @param destFilePath
     *            The FormFile save path
     * @param destFileName
     *            The FormFile save name
     * @param saveOption
     *            The FormFile save option
     * @return String The save file path
     * @exception IOException
     */
    private String getSavePath(String destFilePath, final String destFileName, final int saveOption)
            throws IOException {
        String filePath = null;
        if (destFilePath != null) {
            final char lastChar = destFilePath.charAt(destFilePath.length() - 1); // 路径的最后一个字符
            if (lastChar != File.separatorChar) {
                destFilePath += File.separator;
            }
        }
        filePath = destFilePath + destFileName;

        File saveFile = new File(filePath);
        final File parentFile = saveFile.getParentFile();
        String saveFilePath = filePath;
        switch (saveOption) {
        case AUTO_SAVE: /** AUTO_SAVE Option **/
            if (saveFile.exists() && saveFile.isFile()) {
                saveFilePath = null;
            }
            break;

        case AUTO_RENAME: /** AUTO_RENAME Option **/
            if (saveFile.exists() && saveFile.isFile()) {
                int sequence = 0;
                String namePath = null;

                int dotIndex = filePath.lastIndexOf(".");
                if (dotIndex < filePath.length() - saveFile.getName().length()) {
                    dotIndex = -1;
                }

                if (dotIndex == -1) {
                    namePath = filePath;
                } else {
                    namePath = filePath.substring(0, dotIndex);
                }

                String ext = getExtension(saveFile.getName());

                while (sequence++ < TRY_MAX_TIMES) {
                    // Rename The SaveFile
                    saveFilePath = namePath + "-" + joinCalendarDate(Calendar.getInstance()) + "-" + sequence;
                    if (ext != null) {
                        saveFilePath = saveFilePath + "." + ext;
                    }

                    // Test if the New SaveFile is Valid
                    final File tmpFile = new File(saveFilePath);
                    if (!tmpFile.exists() || (tmpFile.exists() && tmpFile.isDirectory())) {
                        break;
                    }
                }

                // All attempts exhausted without finding a free name
                if (sequence > TRY_MAX_TIMES) {
                    saveFilePath = null;
                }
            }
            break;

        case AUTO_OVERWRITE: /** AUTO_OVERWRITE Option **/
            saveFilePath = filePath;
            break;
        }

        if (saveFilePath != null) {
            if (parentFile != null && !parentFile.exists()) {
                final boolean created = parentFile.mkdirs();
                if (!created) {
                    throw new IOException(
                            "Can not create FormFile directory--" + parentFile.getAbsolutePath());
                }
            }

            saveFile = new File(saveFilePath);
            if (!saveFile.exists() && !saveFile.createNewFile()) {
                throw new IOException(
                        "Can not create FormFile --" + saveFile.getAbsolutePath());
            }
        }

        return saveFilePath;
    }

    /**
     * Method to save the current FormFile Data into the File System (Implementation Code)
     *
     * @param fileMode
     *            The FormFile save format - Char IO or Byte IO
     * @exception IOException
     */
    private void saveImpl(final String saveFilePath, final int fileMode) throws IOException {
        // Store FormFile Data segment info into memory
        byte[] dataArray = ufObject.getBinaryData(startIndex, endIndex);
        if (fileMode == BYTE_IO_MODE) {
            try (final FileOutputStream fileOut = new FileOutputStream(new File(saveFilePath))) {
                fileOut.write(dataArray);
                fileOut.flush();
            }
        } else {
            if (charsetName != null && !"".equals(charsetName)) {
                try (final FileOutputStream out = new FileOutputStream(saveFilePath);
                        final OutputStreamWriter fileOut = new OutputStreamWriter(out, charsetName)) {
                    fileOut.write(new String(dataArray, charsetName));
                    fileOut.flush();
                }
            } else {
                try (final FileWriter fileOut = new FileWriter(new File(saveFilePath))) {
                    fileOut.write(new String(dataArray));
                    fileOut.flush();
                }
            }
        }
    }

    /**
     * Method to join Calendar Date Components into a string
     *
     * @param cal
     *            The calendar object to be dealt with
     */
    private static String joinCalendarDate(final Calendar cal) {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("" + cal.get(Calendar.YEAR));
        buffer.append("" + (cal.get(Calendar.MONTH) + 1));
        buffer.append("" + cal.get(Calendar.DAY_OF_MONTH));

        return buffer.toString();
    }

    /**
     * Method to extract extent string from a filePath
     *
     * @param filePath
     *            the File Path to get Ext
     * @return String The file extension string
     */
    private static String getExtension(final String filePath) {
        int dotIndex = filePath.lastIndexOf(".");
        if (dotIndex != -1) {
            return filePath.substring(dotIndex + 1);
        }
        return null;
    }

} // FormFile.java
