/*
 * Tests the local HTTP storage server by sending raw requests over a loopback socket and checking
 * the raw answers and the files in a temporary folder. setUp points the storage.disk property at a
 * fresh folder, starts the storage module on its virtual disk, gives the HTTP server singleton a
 * free port, and then initialises the command API. tearDown undoes these steps in reverse, so no
 * test leaks a listening port or the property into the next one. The tests treat /card0 in a
 * request path as that temporary folder.
 */
package com.renvenix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jni.UStorageDeviceModule;
import com.renvenix.httpserver.HttpserverInstanse;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The local storage server that UStorageDeviceCommandAPI starts, over the SDK stand-in's folder disk. */
@RunWith(RobolectricTestRunner.class)
public class UStorageDeviceServerTest {
    /**
     * JUnit creates a new folder for each test and deletes it afterwards, so every test starts
     * with an empty disk.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File disk;
    private int port;

    @Before
    public void setUp() throws Exception {
        disk = tmp.newFolder("disk");
        System.setProperty("storage.disk", disk.getPath());
        UStorageDeviceModule.getInstance().initUStorageDeviceModuleWithVirtualDisk();
        // Port 0 lets the operating system choose an unused port. The probe socket is closed when
        // the try block ends, which leaves the port free for the HTTP server to bind.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The port is set before initiStorageDeviceManagerDll runs, and request() connects to this
        // same port.
        HttpserverInstanse.getInstance().setPort(port);
        UStorageDeviceCommandAPI.getInstance().initiStorageDeviceManagerDll(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        HttpserverInstanse.getInstance().stopHttpServer();
        UStorageDeviceModule.getInstance().destoryUStorageDeviceModule();
        System.clearProperty("storage.disk");
    }

    @Test
    public void propfindListsTheFolder() throws Exception {
        new File(disk, "music").mkdir();
        Files.write(new File(disk, "music/one.mp3").toPath(), new byte[12]);
        Files.write(new File(disk, "music/two.mp3").toPath(), new byte[34]);

        // The folder holds files of 12 and 34 bytes, and the listing must report those exact
        // sizes.
        String answer = new String(request("PROPFIND /card0/music HTTP/1.1\r\n\r\n"), StandardCharsets.UTF_8);

        assertTrue(answer, answer.startsWith("HTTP/1.1 200 OK"));
        // Listed paths are absolute URLs that carry the port chosen in setUp.
        String base = "<path>http://127.0.0.1:" + port + "/card0/music/";
        assertTrue(answer, answer.contains(base + "one.mp3</path><size>12</size>"));
        assertTrue(answer, answer.contains(base + "two.mp3</path><size>34</size>"));
    }

    @Test
    public void rangedGetSendsTheRestOfTheFile() throws Exception {
        // The data is 16 bytes. From byte 10 the rest is "abcdef", which is 6 bytes, hence
        // "Content-Length: 6" below.
        byte[] data = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(disk, "data.txt").toPath(), data);

        // a player may give the range's end too: the start is still byte 10
        for (String range : new String[] {"10-", "10-15"}) {
            byte[] answer = request("GET /card0/data.txt HTTP/1.1\r\nRange: bytes=" + range + "\r\n\r\n");

            // ISO-8859-1 maps each byte to exactly one char, so an index found in text is also the
            // byte offset in answer.
            String text = new String(answer, StandardCharsets.ISO_8859_1);
            // Adding 4 skips the CRLF CRLF that ends the header, so body is the first byte of the
            // content.
            int body = text.indexOf("\r\n\r\n") + 4;
            // A ranged request is still answered with 200 OK and not 206, and only the remaining
            // bytes are counted.
            assertTrue(text, text.startsWith("HTTP/1.1 200 OK") && text.contains("Content-Length: 6\r\n"));
            assertArrayEquals(Arrays.copyOfRange(data, 10, 16), Arrays.copyOfRange(answer, body, answer.length));
        }
    }

    @Test
    public void getSendsAFileWithoutExtension() throws Exception {
        // A name with no dot must still be served; the expected answer is the header followed by
        // the exact contents.
        Files.write(new File(disk, "README").toPath(), "read me".getBytes(StandardCharsets.UTF_8));

        String answer = new String(request("GET /card0/README HTTP/1.1\r\n\r\n"), StandardCharsets.UTF_8);

        assertTrue(answer, answer.startsWith("HTTP/1.1 200 OK") && answer.endsWith("\r\n\r\nread me"));
    }

    @Test
    public void mkcolThenDeleteMakeAndRemoveAFolder() throws Exception {
        // %20 in the path is decoded, so the folder on disk is named "new folder" with a space.
        String made = new String(request("MKCOL /card0/new%20folder HTTP/1.1\r\n\r\n"), StandardCharsets.UTF_8);
        assertTrue(made, made.startsWith("HTTP/1.1 200 OK"));
        assertTrue(new File(disk, "new folder").isDirectory());

        String deleted = new String(request("DELETE /card0/new%20folder HTTP/1.1\r\n\r\n"), StandardCharsets.UTF_8);
        assertTrue(deleted, deleted.startsWith("HTTP/1.1 200 OK"));
        assertFalse(new File(disk, "new folder").exists());
    }

    @Test
    public void propfindOfAMissingFolderFails() throws Exception {
        String answer = new String(request("PROPFIND /card0/nothing HTTP/1.1\r\n\r\n"), StandardCharsets.UTF_8);

        // A failure is signalled by the status line "HTTP/1.1 100", not by a 4xx code.
        assertTrue(answer, answer.startsWith("HTTP/1.1 100\r\n"));
    }

    @Test
    public void uploadAfterACancelOfNoKnownCopyFailsAndLeavesNoFile() throws Exception {
        // Cancelling a copy that never started still gets 200 OK.
        String cancel = new String(request("POST /api/canceltrans HTTP/1.1\r\n\r\nsrc=/card0/a.txt&des=/card0/b.txt"), StandardCharsets.UTF_8);
        assertTrue(cancel, cancel.startsWith("HTTP/1.1 200 OK"));
        // The upload target puts the folder (/card0) straight after uploadpath/ and passes the
        // options opt=newfile and time=0 after it.
        String upload = "POST /api/uploadpath//card0&opt=newfile&time=0 HTTP/1.1\r\n\r\n-----------------------------7\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"up.txt\"\r\n\r\nhello\r\n-----------------------------7--\r\n";

        String cancelled = new String(request(upload), StandardCharsets.UTF_8);
        // The first upload after the cancel is rejected, and no part of the file appears on disk.
        assertTrue(cancelled, cancelled.startsWith("HTTP/1.1 100\r\n"));
        assertFalse(new File(disk, "up.txt").exists());

        // the cancel is used up: the same upload again is whole
        String done = new String(request(upload), StandardCharsets.UTF_8);
        assertTrue(done, done.startsWith("HTTP/1.1 200 OK"));
        assertEquals("hello", new String(Files.readAllBytes(new File(disk, "up.txt").toPath()), StandardCharsets.UTF_8));
    }

    // the server reads what has arrived at once, so the request goes out in one write; it closes after answering
    private byte[] request(String request) throws Exception {
        // The server may not be listening yet, so a refused connection is retried every 100 ms for
        // up to 10 s. Any other exception ends the test at once.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                // A 10 s read timeout makes a server that never closes the connection fail the
                // test instead of hanging it.
                socket.setSoTimeout(10000);
                socket.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
                socket.getOutputStream().flush();
                // readAll stops only at end of stream, so the whole answer is returned once the
                // server closes the connection.
                return readAll(socket.getInputStream());
            } catch (ConnectException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // A blocking read into a non-empty buffer returns at least one byte or -1 at end of
        // stream, so the loop ends only at end of stream.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
