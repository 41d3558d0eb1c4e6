/*
 * Serves one accepted socket connection on its own thread. run reads the first chunk of bytes,
 * turns it into an ISO-8859-1 string and routes it: text containing "event" goes to
 * progressSocket, everything else to progressHttp. progressHttp passes the text to
 * HttpParserInstence and splits the returned string into fields. It then hands them to
 * GetData2TaskInstence for a file read or an upload, or writes the parsed text back itself. The
 * HTTP path and any exception both end in close, which releases the streams and the socket.
 */
package com.renvenix.httpserver.websocket;

import com.renvenix.httpserver.commandhandler.GetData2TaskInstence;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Map;

public class WorkerRunnable implements Runnable{

    private Socket socket;
    private String messageId;

    /**
     * * 读取流
     */
    private InputStream ins;

    /**
     * * 写入流
     */
    private BufferedOutputStream writer;
    private boolean isLongConnectionRunning = false;

    private Map<String, WorkerRunnable> mapRunnables;

    public WorkerRunnable(Socket socket, String messageId, Map<String, WorkerRunnable> mapRunnables) {
        this.socket = socket;
        this.messageId = messageId;
        this.mapRunnables = mapRunnables;
    }

    @Override
    public void run() {
        try {
            ins = socket.getInputStream();
            // 读取请求
            byte[] dataArr = readRequset(ins);
            // ISO-8859-1 maps each byte to exactly one char, so the string is as long as dataArr
            // and keeps every byte when the two travel on together.
            String requestString = new String(dataArr, "ISO8859-1");
            if (requestString.contains("event")) {
                progressSocket(requestString, dataArr);
            } else {
                progressHttp(requestString, dataArr);
            }
        } catch (Exception e) {
            e.printStackTrace();
            close();
        }
    }

    /**
     * Polls available() every 200 ms until at least one byte is buffered, then reads that many
     * once. Only what had arrived by then is returned; later bytes stay in the stream for the
     * upload handler. An interrupt is printed and the wait goes on.
     */
    private byte[] readRequset(InputStream ins) throws IOException {
        int i = 0;
        int sizeRead = ins.available();
        // 等待直到有数据可读
        while (sizeRead == 0) {
            try {
                Thread.sleep(200);
                i += 1;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            sizeRead = ins.available();
        }

        byte[] readBuffer = new byte[sizeRead];
        ins.read(readBuffer, 0, sizeRead);
        return readBuffer;
    }

    private void progressHttp(String requestString, byte[] dataArr) throws IOException {
        String path = "", cookie = "", range = "", optType = "";
        // A null result writes nothing and falls straight through to close.
        String data = HttpParserInstence.getInstance().getParserData(requestString);
        if (data != null) {
            if (data.startsWith("get")) {
                // 读文件流程
                String[] getDatas = data.split(";%;");
                for (String getData : getDatas) {
                    if (getData.contains("path")) {
                        path = getData.split("%=")[1];
                    } else if (getData.contains("range")) {
                        range = getData.split("=")[1];
                    } else if (getData.contains("cookie")) {
                        String cookieDta[] = getData.split("=");
                        if (cookieDta.length != 1) {
                            cookie = getData.split("=")[1];
                            // The literal "%cookie%" counts as no cookie, which makes writeFile
                            // take the openFile branch.
                            if ("%cookie%".equals(cookie)) {
                                cookie = "";
                            }
                        }
                    }
                }
                writer = new BufferedOutputStream(socket.getOutputStream());
                writeFile(path, range, cookie);
            }  else if (data.startsWith("post")) {
                String[] getDatas = data.split(";%;");
                for (String getData : getDatas) {
                    if (getData.contains("path")) {
                        path = getData.split("%=")[1];
                    } else if (getData.contains("time")) {
                        range = getData.split("=")[1];
                    } else if (getData.contains("optType")) {
                        optType = getData.split("=")[1];
                    } else if (getData.contains("cookie")) {
                        String cookieDta[] = getData.split("=");
                        if (cookieDta.length != 1) {
                            cookie = cookieDta[1];
                        }
                    }
                }
                writer = new BufferedOutputStream(socket.getOutputStream());
                // The socket's input stream and the bytes already read are both handed over, so
                // the handler has the first chunk plus whatever is still unread. The time field
                // travels in range's slot.
                GetData2TaskInstence.getInstance().getUploadData(cookie, path, optType, range, writer,
                        socket.getInputStream(), requestString, dataArr);
            }else {
                // 直接返回解析结果
                writer = new BufferedOutputStream(socket.getOutputStream());
                writer.write(data.getBytes());
                writer.flush();
            }
        }
        // Runs only after the handler calls above return, so they must finish writing before the
        // socket closes.
        close();
    }


    /**
     * An empty cookie chooses openFile and any other cookie chooses getDownloadData. Both write to
     * the writer field, which progressHttp must set first.
     */
    private void writeFile(String path, String range, String cookie) {
        if ("".equals(cookie)) {
            GetData2TaskInstence.getInstance().openFile(path, range, writer);
        } else {
            GetData2TaskInstence.getInstance().getDownloadData(cookie, path, range, writer);
        }
    }

    private void progressSocket(String requestString, byte[] dataArr) throws IOException {
    }

    public void setLongConnection(boolean longConnection) {
        isLongConnectionRunning = longConnection;
    }

    /**
     * * 关闭socket资源
     */
    public void close() {
        // Closes input, then buffered output (which flushes pending bytes), then the socket. The
        // null checks let close run even before run has opened any stream.
        isLongConnectionRunning = false;
        try {
            if (ins != null) {
                ins.close();
            }
            if (writer != null) {
                writer.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
