/*
 * Reads the socket on an executor thread and splits the byte stream into messages: a header block
 * ending in a blank line (\r\n\r\n) that carries Content-Length, followed by that many body bytes.
 * Unparsed bytes carry over between reads, and each complete body is posted to the main thread as
 * a DispatchTask. When the stream ends or fails, it calls connect() if the client still counts as
 * CONNECTED, otherwise disconnect().
 */
package com.cydetra.longpush.sdk.net.socket;

import android.text.TextUtils;
import android.util.Log;

import com.cydetra.longpush.sdk.util.bytes.ByteUtils;

import java.io.IOException;
import java.nio.charset.Charset;

final class ReadTask implements Runnable {

    final SocketClient client;

    ReadTask(SocketClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        if (client.state == SocketClient.STATE_CONNECTED && client.inputStream != null) {
            // ISO-8859-1 maps every byte to exactly one char, so indexes found in str are also
            // byte offsets into bytes, and the text converts back to the same bytes.
            Charset charset = Charset.forName("ISO-8859-1");
            byte[] buffer = new byte[1024];
            int len;
            byte[] bytes = null;
            try {
                // read blocks until data arrives and returns -1 once the peer closes the stream;
                // each chunk is appended to the leftover bytes.
                while ((len = client.inputStream.read(buffer)) != -1) {
                    if (bytes == null) {
                        bytes = ByteUtils.copyOfRange(buffer, 0, len);
                    } else {
                        bytes = ByteUtils.concat(bytes, ByteUtils.copyOfRange(buffer, 0, len));
                    }
                    String str = new String(bytes, charset);
                    //直到消息内容中含有\r\n\r\n，这里必须以这个作为分隔符
                    // Every whole packet in the buffer is taken out, not only the first.
                    while (str.contains("\r\n\r\n")) {
                        String lenKey = "Content-Length:";
                        String separator = "\r\n\r\n";
                        int tempBegin = str.indexOf(lenKey);//消息首部位置
                        int tempEnd = str.indexOf(separator);
                        int separatorLen = separator.length();
                        // Content-Length must sit in the first header block, before the separator;
                        // otherwise the else branch drops that block.
                        if (tempBegin != -1 && tempBegin <= tempEnd) {
                            int contentLength;//正文长度
                            //获取换行符的index
                            int countEndIndex = str.indexOf("\r\n", tempBegin);
                            //获取Content-Length的值
                            String tempStr = str.substring(tempBegin + lenKey.length(), countEndIndex);
                            tempStr = tempStr.trim();
                            if (!TextUtils.isEmpty(tempStr)) {
                                try {
                                    contentLength = Integer.parseInt(tempStr);
                                } catch (NumberFormatException e) {
                                    contentLength = -1;
                                }
                            } else {
                                contentLength = -1;
                            }
                            //解析长度失败，说明不是正常的包，丢弃到分隔符为止的字节
                            if (contentLength < 0) {
                                bytes = ByteUtils.copyOfRange(bytes, tempEnd + separatorLen, bytes.length);
                                str = new String(bytes, charset);
                                continue;
                            }
                            //正文已完整接收时提取正文
                            if (contentLength <= bytes.length - tempEnd - separatorLen) {
                                String content = str.substring(tempEnd + separatorLen, tempEnd + separatorLen + contentLength);
                                bytes = ByteUtils.copyOfRange(bytes, tempEnd + separatorLen + contentLength, bytes.length);
                                if (client.listener != null) {
                                    client.mainHandler.post(new DispatchTask(this, content, charset));
                                }
                            } else {
                                // Body not fully received: all bytes are kept and the inner loop
                                // ends; the next read appends more and parsing restarts from the
                                // header.
                                break;
                            }
                        }else{
                            Log.d("PushClient", "mRecRunnable--Content-Length:---没有 Content-Length:或者Content-Length的index 比 separator Index 大");
                            /** 防止没有 Content-Length，也就是错误的包*/
                            bytes = ByteUtils.copyOfRange(bytes, tempEnd + separatorLen, bytes.length);

                        }
                        str = new String(bytes, charset);
                    }
                }
                // End of stream while still CONNECTED means the peer closed a wanted connection,
                // so a new one is requested.
                if (client.state == SocketClient.STATE_CONNECTED) {
                    client.connect();

                } else {
                    client.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (client.state == SocketClient.STATE_CONNECTED) {
                    client.connect();
                } else {
                    client.disconnect();
                }
            }
        }
    }
}
