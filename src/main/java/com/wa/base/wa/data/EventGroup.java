package com.wa.base.wa.data;

import com.wa.base.wa.StatReporter;
import com.wa.base.wa.upload.WaClock;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The sink of one template's events. Stored events queue here, or in the parent group when there
 * is one, until EventQueue writes them to a file; real-time events go to the server at once.
 */
public class EventGroup implements StatReporter.Transport {

    private String template;
    private EventGroup parent;
    private final ArrayList<String> lines = new ArrayList<>();

    EventGroup(String template) {
        this.template = template;
    }

    public void setParent(EventGroup parent) {
        this.parent = parent;
    }

    @Override
    public void transmit(ConnectionHolder connHolder, EventEntry ev, EventParams ev_params, String... flags) {
        // The line is built on the calling thread; only the file write waits for a flush.
        store(ev.write(connHolder, ev_params, flags));
    }

    private void store(String line) {
        // Lines climb to the topmost group, so only a group without a parent holds lines or is
        // queued.
        if (parent != null) {
            parent.store(line);
            return;
        }
        synchronized (lines) {
            lines.add(line);
        }
        // Queued at most once per flush, since the pending set keeps no duplicates.
        EventQueue.add(this);
    }

    /**
     * Sends the event on the upload thread and reports the result to the callback.
     */
    public void transmit(ConnectionHolder connHolder, StatReporter.ProgressCallback<Object> callback, EventEntry ev, EventParams ev_params, String... flags) {
        WaClock.sendNow(template, ev.write(connHolder, ev_params, flags), ev_params, callback);
    }

    /**
     * Moves the queued lines into result, one per line.
     */
    @Override
    public void onData(int code, ByteArrayOutputStream result) {
        synchronized (lines) {
            for (String line : lines) {
                // One line per event after the header line that EventQueue writes first.
                byte[] bytes = (line + "\n").getBytes(StandardCharsets.UTF_8);
                result.write(bytes, 0, bytes.length);
            }
            lines.clear();
        }
    }
}
