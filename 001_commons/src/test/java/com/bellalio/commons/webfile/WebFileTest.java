/*
 * Drives UploadManager, FormFile and DownloadFile with HttpServletRequest and HttpServletResponse
 * proxies that answer from a map keyed by method name, so no servlet container is involved. Upload
 * bodies are multipart text with boundary XYZ, read one byte at a time through a
 * ServletInputStream over the text's ISO-8859-1 bytes. The tests check the parsed fields and file
 * part, the save modes for an existing name, refusal of a truncated body, and that a download
 * sends the whole file with an attachment header.
 */
package com.bellalio.commons.webfile;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A servlet request or response answering from the map by method name; setHeader fills it. */
    private static Object servlet(Class type, final Map answers) {
        // A method not in the map returns null; for a method with a primitive return type the
        // proxy then throws NullPointerException.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, (proxy, method, args) -> {
            // setHeader stores the header under its name in the same map, so the download's
            // headers can be read back from it.
            if (method.getName().equals("setHeader"))
                answers.put(args[0], args[1]);
            return answers.get(method.getName());
        });
    }

    private static UploadManager upload(String body) throws IOException {
        // ISO-8859-1 turns each char into one byte, so body.length() equals the byte count
        // reported as the content length.
        final ByteArrayInputStream in = new ByteArrayInputStream(body.getBytes("ISO-8859-1"));
        Map answers = new HashMap();
        answers.put("getContentType", "multipart/form-data; boundary=XYZ");
        // Autoboxed to Integer, which the proxy unboxes for getContentLength's int return.
        answers.put("getContentLength", body.length());
        // Only read() is overridden; it returns -1 at the end of the body, as ByteArrayInputStream
        // does.
        answers.put("getInputStream", new ServletInputStream() {
            public int read() {
                return in.read();
            }
        });
        return new UploadManager((HttpServletRequest) servlet(HttpServletRequest.class, answers));
    }

    @Test
    public void uploadAndSave() throws Exception {
        // Three parts: two plain fields, then a file part whose filename carries a Windows path.
        UploadManager upload = upload("--XYZ\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\nhello\r\n"
                + "--XYZ\r\nContent-Disposition: form-data; name=\"filename\"\r\n\r\nb.txt\r\n"
                + "--XYZ\r\nContent-Disposition: form-data; name=\"doc\"; filename=\"C:\\docs\\a.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\nline one\r\n--XYZ--\r\n");
        assertEquals("hello", upload.getParameter("title"));
        assertEquals("b.txt", upload.getParameter("filename"));
        FormFile doc = upload.getFile("doc");
        String dir = tmp.getRoot().getPath();
        doc.save(dir, doc.getFileName(), FormFile.BYTE_IO_MODE);
        // The file lands as a.txt, so getFileName drops the "C:\docs\" path; the CRLF before the
        // closing boundary is not part of the content.
        assertEquals("line one", new String(Files.readAllBytes(new File(dir, "a.txt").toPath())));

        try {
            // AUTO_SAVE on an existing name throws IOException instead of replacing the file.
            doc.save(dir, "a.txt", FormFile.BYTE_IO_MODE, FormFile.AUTO_SAVE);
            fail("an existing file is not overwritten");
        } catch (IOException expected) {
        }
        // AUTO_RENAME puts "-" + day + "-1" before the extension, which gives a-<day>-1.txt.
        doc.save(dir, "a.txt", FormFile.BYTE_IO_MODE, FormFile.AUTO_RENAME);
        Calendar cal = Calendar.getInstance();
        // Year, month and day are joined without zero padding, matching the name the rename
        // produces.
        String day = "" + cal.get(Calendar.YEAR) + (cal.get(Calendar.MONTH) + 1) + cal.get(Calendar.DAY_OF_MONTH);
        assertTrue(new File(dir, "a-" + day + "-1.txt").isFile());
        // a name without an extension, in a directory with a dot
        doc.save(dir + "/app.v1", "README", FormFile.BYTE_IO_MODE);
        doc.save(dir + "/app.v1", "README", FormFile.BYTE_IO_MODE, FormFile.AUTO_RENAME);
        assertTrue(new File(dir, "app.v1/README-" + day + "-1").isFile());
    }

    /** A body cut off inside a part, as when the client aborts, fails instead of being parsed again and again. */
    @Test(timeout = 10000)
    public void truncatedUpload() throws Exception {
        // The body stops inside the file part with no closing boundary; the ten-second timeout
        // fails the test if parsing never ends.
        try {
            // Parsing happens in the UploadManager constructor, so the IOException comes from
            // creating it.
            upload("--XYZ\r\nContent-Disposition: form-data; name=\"doc\"; filename=\"a.txt\"\r\n\r\nline");
            fail("a truncated body is refused");
        } catch (IOException expected) {
        }
    }

    @Test
    public void download() throws Exception {
        File file = tmp.newFile("report.txt");
        FileWriter w = new FileWriter(file);
        w.write("0123456789");
        w.close();
        final ByteArrayOutputStream sent = new ByteArrayOutputStream();
        Map answers = new HashMap();
        answers.put("getOutputStream", new ServletOutputStream() {
            public void write(int b) {
                sent.write(b);
            }
        });
        // Even with 4 as the last argument, all ten bytes of the file must arrive.
        DownloadFile.download((HttpServletResponse) servlet(HttpServletResponse.class, answers), file.getPath(), null, null, "r.txt", 4);
        // The client sees r.txt, the name passed in, not the name on disk, report.txt.
        assertEquals("attachment;filename=r.txt", answers.get("Content-Disposition"));
        assertEquals("0123456789", sent.toString());
    }
}
