// Stand-in for the JD mobile-analytics SDK: the store of events waiting to be reported. It is
// kept in memory and bounded: past MAX_EVENTS the oldest events are dropped.
package com.weltetia.jdmanew.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class DBCore {
    static final int MAX_EVENTS = 500;
    private static DBCore instance;

    private final LinkedList<HashMap<String, String>> events = new LinkedList<HashMap<String, String>>();

    public static synchronized DBCore getInstance(Context context) {
        if (instance == null) {
            instance = new DBCore();
        }
        return instance;
    }

    public synchronized void insert(HashMap<String, String> event) {
        events.addLast(event);
        while (events.size() > MAX_EVENTS) {
            events.removeFirst();
        }
        notifyAll();
    }

    /** Takes every waiting event, waiting up to timeoutMs for one to come. */
    public synchronized List<HashMap<String, String>> take(long timeoutMs) throws InterruptedException {
        if (events.isEmpty()) {
            wait(timeoutMs);
        }
        List<HashMap<String, String>> out = new ArrayList<HashMap<String, String>>(events);
        events.clear();
        return out;
    }

    public synchronized int size() {
        return events.size();
    }
}
