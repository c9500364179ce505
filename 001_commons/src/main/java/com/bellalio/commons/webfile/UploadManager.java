package com.bellalio.commons.webfile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * UploadManager Workhorse functional class. Processes the HTTP Form Data Request from the Client and stores the
 * FormData into the appropriate internal structures. This class performs the the retrieval of FormFile object
 * Structures and their element parameters from the Supplied HTTP Upload Data Stream.
 */
public class UploadManager {
    // Global Variable Declaration
    private Hashtable parameters = new Hashtable();
    private Hashtable formFiles = new Hashtable();

    private HttpServletRequest request = null;

    private byte[] binDataArray; // 二进制输入数据
    private int contentLimit; // 允许上传的数据大小（字节） - 0 不受限制
    private boolean formData; // formData指出传送数据的类型
    private int curIndex = 0; // 数据块当前处理起始点

    private byte[] bboundary; // 字节形式的数据分隔边界

    private int formDataLength; // 用来存放上载数据的二进制数组存储字节数
    private String encoding;

    /**
     * Default Class Constructor
     *
     * @param request
     *            The HTTP Request Object
     * @param encoding
     *            The character encoding of the form data, or null for the request's encoding
     * @exception IOException
     */
    public UploadManager(final HttpServletRequest request, final String encoding) throws IOException {
        this(request, 0, encoding);
    }

    /**
     * Default Class Constructor
     *
     * @param request
     *            The HTTP Request Object
     * @exception IOException
     */
    public UploadManager(final HttpServletRequest request) throws IOException {
        this(request, 0, null);
    }

    /**
     * Default Class Constructor
     *
     * @param request
     *            The HTTP Request Object
     * @param limit
     *            The Maximum Data Size limit for retrievable data
     * @exception IOException
     */
    public UploadManager(final HttpServletRequest request, final int limit) throws IOException {
        this(request, limit, null);
    }

    /**
     * Default Class Constructor
     *
     * @param request
     *            The HTTP Request Object
     * @param limit
     *            The Maximum Data Size limit for retrievable data
     * @param encoding
     *            The character encoding of the form data, or null for the request's encoding
     * @exception IOException
     */
    public UploadManager(final HttpServletRequest request, final int limit, final String encoding) throws IOException {
        final String contentType = request.getContentType();
        if ((contentType != null) && (contentType.indexOf("multipart/form-data") != -1)) {
            this.formData = true;
        }
        this.encoding = encoding;
        if (this.encoding == null) {
            this.encoding = request.getCharacterEncoding();
        }
        setContentLimit(limit);
        upload(request, this.formData);
    }

    /**
     * Method to retrieve a HTTP Form parameter
     *
     * @param name
     *            The HTTP FormData parameter name
     * @return The value of the parameter name supplied
     */
    public String getParameter(final String name) {
        String value = null;
        if (this.formData) {
            final Vector vecParam = (Vector) this.parameters.get(name);
            if ((vecParam == null) || (vecParam.size() == 0)) {
                return null;
            }
            value = (String) vecParam.elementAt(0);
        } else {
            value = this.request.getParameter(name);
        }
        return value;
    }

    /**
     * Method to go through a HTTP Form parameter and get all parameter values that match a certain parameter name passed
     * in
     *
     * @param name
     *            The HTTP FormData parameter name
     * @return All the parameter values carried by parameter named thus...
     */
    public String[] getParameterValues(final String name) {
        String[] values = null;
        if (this.formData) {
            final Vector vecParam = (Vector) this.parameters.get(name);
            if ((vecParam == null) || (vecParam.size() == 0)) {
                return null;
            }
            final int size = vecParam.size();
            values = new String[size];

            for (int i = 0; i < vecParam.size(); i++) {
                values[i] = (String) vecParam.elementAt(i);
            }
        } else {
            values = this.request.getParameterValues(name);
        }
        return values;
    }

    /**
     * Method to retrieve the FormFiles carried by a HTTP Form Data into this object structure
     *
     * @param name
     *            The multipart HTTP FormData name of the objects of interest
     * @return UploadManager FormFile - the HTTP Object instance stored within the UploadManager Object
     */
    public FormFile getFile(final String name) {
        if (!this.formData) {
            throw new IllegalArgumentException();
        }

        final Vector vecFile = (Vector) this.formFiles.get(name);

        if ((vecFile == null) || (vecFile.size() == 0)) {
            return null;
        } else {
            return (FormFile) vecFile.elementAt(0);
        }
    }

    /**
     * Method to retrieve ALL the FormFiles carried by a HTTP Multipart Form Data into this object structure
     *
     * @param name
     *            The multipart HTTP FormData name of the objects of interest
     * @return UploadManager FormFile Array - the HTTP Object instances stored within the UploadManager Object
     */
    public FormFile[] getFiles(final String name) {
        if (!this.formData) {
            throw new IllegalArgumentException();
        }

        final Vector vecFile = (Vector) this.formFiles.get(name);

        if ((vecFile == null) || (vecFile.size() == 0)) {
            return null;
        }

        final int size = vecFile.size();
        final FormFile[] values = new FormFile[size];

        for (int i = 0; i < size; i++) {
            values[i] = (FormFile) vecFile.elementAt(i);
        }
        return values;
    }

    /**
     * Method to retrieve a range of the Binary Data stored within this object structure
     *
     * @param startIndex
     *            The Start Index from which the Binary Data Selection should commence
     * @param endIndex
     *            The End Index (inclusive) at which the Binary Data Selection should cease
     * @return Binary byte array of the supplied range parameter
     */
    byte[] getBinaryData(final int startIndex, final int endIndex) throws IOException {
        if (!this.formData) {
            throw new IllegalArgumentException();
        }

        if (startIndex < 0 || endIndex < 0 || startIndex > endIndex) {
            throw new IllegalArgumentException(
                    "Illegal Binary Data Selection Range Parameter.[startIndex="
                            + startIndex + ",endIndex=" + endIndex + "]");
        }

        if (startIndex >= this.binDataArray.length) {
            throw new IllegalArgumentException("Illegal Binary Data Selection start position Parameter");
        }

        final int size = endIndex - startIndex + 1;
        if (size > this.binDataArray.length) {
            throw new IllegalArgumentException("Illegal Binary Data Selection Range Overflow");
        }

        final byte[] selData = new byte[size];
        System.arraycopy(this.binDataArray, startIndex, selData, 0, size);
        return selData;
    }

    /**
     * Method to retrieve the original HttpServletRequest object out of UploadManager Object
     *
     * @return the original HttpServletRequest object
     */
    public HttpServletRequest getRequest() {
        if (this.formData) {
            throw new IllegalArgumentException();
        }

        return this.request;
    }

    /**
     * Method to upload binary data out of a HTTPServletRequest into this Upload Object
     *
     * @param req
     *            The HTTPServletRequest from which the formdata is extracted
     * @param formdata
     *            The Boolean indicating the HTTP formdata type, TRUE Multipart formdata, FALSE for
     *            application/x-www-form-urlencoded type HTTP formdata.
     */
    private void upload(final HttpServletRequest req, final boolean formdata) throws IOException {
        // Check to see if specified limit is exceeded, if so, throw exception
        if ((this.contentLimit > 0) && (req.getContentLength() > this.contentLimit)) {
            throw new IOException("Upload Data length exceeds the allowed max length");
        }

        this.request = req;
        if (formdata) {
            uploadT(req);
        }
    }

    /**
     * Method to do the actual work of processing the multipart HTTP FormData into the internal byte array of
     * UploadManager
     *
     * @param req
     *            The HTTPServletRequest from which the formdata is extracted
     * @exception IOException
     */
    private void uploadT(final HttpServletRequest req) throws IOException {
        // Obtain Request Length
        this.formDataLength = req.getContentLength();

        // Intermediate Data Buffer, grown as data arrives
        final ByteArrayOutputStream dataOut = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];

        final InputStream in = req.getInputStream();
        int bytesRead = 0;
        long totalBytesRead = 0;

        // Copy over Form Data from Incoming Request into Binary Data Array
        while ((this.formDataLength < 0) || (totalBytesRead < this.formDataLength)) {
            int toRead = buffer.length;
            if (this.formDataLength >= 0) {
                toRead = (int) Math.min(buffer.length, this.formDataLength - totalBytesRead);
            }
            bytesRead = in.read(buffer, 0, toRead);
            if (bytesRead <= 0) {
                break;
            }

            totalBytesRead += bytesRead;
            if ((this.contentLimit > 0) && (totalBytesRead > this.contentLimit)) {
                throw new IOException("Upload Data length exceeds the allowed max length");
            }
            dataOut.write(buffer, 0, bytesRead);
        }
        this.binDataArray = dataOut.toByteArray();

        // Obtain the Data Boundary String by get the first line of the Form
        // Data
        String boundary = new String();
        boolean found = false;
        this.formDataLength = this.binDataArray.length;
        this.curIndex = 0;
        while (!found && (this.curIndex < this.formDataLength)) {
            if (this.binDataArray[this.curIndex] == 13) {
                found = true;
            } else {
                boundary = boundary + (char) this.binDataArray[this.curIndex];
            }
            this.curIndex++;
        }
        this.bboundary = getBinaryData(0, this.curIndex - 2);

        // Parse Form Data Section by Section to retrieve formData elements and
        // formData parameters and files
        this.curIndex++;

        boolean isFile = false;
        byte[] bheader = null;
        String sheader = null;
        String fldName = null;
        while (this.curIndex < this.formDataLength) {
            // Retrieve Form Data Header Information
            bheader = getNextDataHeader();
            if (this.encoding != null) {
                sheader = new String(bheader, this.encoding);
            } else {
                sheader = new String(bheader);
            }
            isFile = sheader.indexOf("filename=\"") > 0;
            fldName = getFieldName(sheader, "name");

            this.curIndex += 2;

            // Retrieve Form Data Binary Data Section Start and End Indices
            final int[] posArray = new int[2];
            getNextDataSection(posArray);

            String value = null;
            Vector vec = null;
            if (isFile) {
                value = getFieldName(sheader, "filename");
                if (posArray[0] == -1) {
                    value = null;
                }

                if (this.parameters.containsKey(fldName)) {
                    vec = (Vector) this.parameters.get(fldName);
                    vec.addElement(value);
                } else {
                    vec = new Vector();
                    vec.addElement(value);
                    this.parameters.put(fldName, vec);
                }

                FormFile upf = null;
                String fileName = null;
                if (posArray[0] != -1) {
                    upf = new FormFile(this, posArray[0], posArray[1]);
                    fileName = getFileName(value);
                    upf.setFileName(fileName);
                }

                if (this.formFiles.containsKey(fldName)) {
                    vec = (Vector) this.formFiles.get(fldName);
                    vec.addElement(upf);
                } else {
                    vec = new Vector();
                    vec.addElement(upf);
                    this.formFiles.put(fldName, vec);
                }
            } else {
                value = "";
                if (posArray[0] != -1) {
                    if (this.encoding != null) {
                        value = new String(getBinaryData(posArray[0], posArray[1]), this.encoding);
                    } else {
                        value = new String(getBinaryData(posArray[0], posArray[1]));
                    }
                }

                if (this.parameters.containsKey(fldName)) {
                    vec = (Vector) this.parameters.get(fldName);
                    vec.addElement(value);
                } else {
                    vec = new Vector();
                    vec.addElement(value);
                    this.parameters.put(fldName, vec);
                }
            }

            // Check if there is another parameter or file in formData and
            // change position
            if ((char) this.binDataArray[this.curIndex + 1] == '-') {
                break;
            }

            this.curIndex += 2;
        }
    }

    /**
     * Method to set the data upload limit permissible by UploadManager
     *
     * @param limit
     *            The Maximum acceptable size of upload data
     */
    private void setContentLimit(int limit) {
        if (limit < 0) {
            limit = 0;
        }

        this.contentLimit = limit;
    }

    /**
     *
     * Method to obtain the header of the next Form Data section. The conventional FormData Section
     * Structure is thus:
     * <p>
     * Header 1<br>
     * HeaderElem11=Value11&nbsp HeaderElem12=Value12&nbsp ...<br>
     * Header 2<br>
     * HeaderElem21=Value21&nbsp HeaderElem22=Value22&nbsp ...<br>
     * <p>
     * Binary Section<br>
     * Binary Data<br>
     * or Text Data<br>
     * ...<br>
     *
     *
     */
    private byte[] getNextDataHeader() throws IOException {
        int start = this.curIndex;
        int end = 0;
        int len = 0;
        boolean found = false;
        while (!found && (this.curIndex < this.formDataLength - 4)) {
            if ((this.binDataArray[this.curIndex] == 13) && (this.binDataArray[this.curIndex + 2] == 13)) {
                found = true;
                end = this.curIndex - 1;
                this.curIndex += 2;
            } else {
                this.curIndex++;
                continue;
            }
        }

        return getBinaryData(start, end);
    }

    /**
     * Method to obtain a Form Data section start and end index information
     *
     * @param posArray
     *            Integer Array of form Data boundaries to be populated
     */
    private void getNextDataSection(final int[] posArray) throws IOException {
        boolean found = false;
        int searchPos = this.curIndex;
        int keyPos = 0;
        final int boundaryLen = this.bboundary.length;
        final int startData = this.curIndex;
        int endData = 0;
        while (searchPos < this.formDataLength - 4) {
            if (this.binDataArray[searchPos] != this.bboundary[keyPos]) {
                searchPos++;
                keyPos = 0;
                continue;
            }

            if (keyPos == boundaryLen - 1) {
                found = true;
                endData = searchPos - boundaryLen + 1 - 3;
                break;
            }

            searchPos++;
            keyPos++;
        }
        if (!found) {
            throw new IOException("Upload Data is truncated, a part has no closing boundary");
        }
        posArray[0] = startData;
        posArray[1] = endData;
        if (startData > endData) {
            posArray[1] = -1;
            posArray[0] = -1;
        }
        this.curIndex = endData + boundaryLen + 3;
    }

    /**
     * Method to get header/parameter attribute name
     *
     * @param dataHeader
     *            The header Element String whence the name value pair is to be retrieved
     * @param fieldName
     *            The name attribute of the name value pair
     */
    private String getFieldName(final String dataHeader, final String fieldName) {
        String token = new String();
        String value = new String();
        int pos = 0;
        int i = 0;
        int start = 0;
        int end = 0;
        token = fieldName + "=\"";
        pos = dataHeader.indexOf(token);
        if (pos > 0) {
            i = pos + token.length();
            start = i;
            token = "\"";
            end = dataHeader.indexOf(token, i);
            if ((start > 0) && (end > 0)) {
                value = dataHeader.substring(start, end);
            }
        }
        return value;
    }

    /**
     * Method to get the value of file name from end to beginning "/" is for unix and "\" is for winnt
     *
     */
    private String getFileName(final String filePathName) {
        int pos = 0;
        pos = filePathName.lastIndexOf('/');
        if (pos != -1) {
            return filePathName.substring(pos + 1, filePathName.length());
        }

        pos = filePathName.lastIndexOf('\\');
        if (pos != -1) {
            return filePathName.substring(pos + 1, filePathName.length());
        }
        return filePathName;
    }

} // UploadManager.java
