// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): runs requests once on the EDT after a delay; cancellable.
package com.intellij.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

public class Alarm {
    private final List<Timer> pending = new ArrayList<>();

    public Alarm() {
    }

    public void addRequest(Runnable request, int delayMillis) {
        Timer[] holder = new Timer[1];
        holder[0] = new Timer(delayMillis, e -> {
            synchronized (pending) {
                if (!pending.remove(holder[0])) {
                    return;   // cancelled meanwhile
                }
            }
            request.run();
        });
        holder[0].setRepeats(false);
        synchronized (pending) {
            pending.add(holder[0]);
        }
        holder[0].start();
    }

    public void cancelAllRequests() {
        synchronized (pending) {
            for (Timer timer : pending) {
                timer.stop();
            }
            pending.clear();
        }
    }
}
