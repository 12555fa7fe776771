/*
 * Turns byte writes into log lines. Each byte is cast to a char and buffered. A newline sends the
 * buffered text, with the newline included, to the shared queue as one LogMessage tagged with this
 * stream's type.
 */
package app.monitor;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;

public class LogOutputStream extends OutputStream {

    public StringBuilder buffer = new StringBuilder();
    public int type;

    public LogOutputStream(int type) {
        this.type = type;        
    }

    @Override
    public void write(int c) throws IOException {
        buffer.append((char)c);
        if (c == '\n') {
            flushLine();
        }
    }

    private void flushLine() {
        try {
            // The buffer is cleared only after enqueue succeeds, so if it throws, the text stays
            // and is sent again together with the next line.
            if (! TextUtils.isEmpty(getText())) {
                LogMessage msg = new LogMessage(type, getText());
                MessageQueue2.getInstance().enqueue(msg);
                clear();
            }
        } catch (Exception e) {
        }
    }

    public void clear() {
        buffer.setLength(0);
    }

    public String getText() {
        return buffer.toString();
    }
}
