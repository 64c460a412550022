package com.zaldetia.lib.util;

/** A named thread, optionally a daemon. */
public class ThreadPlus extends Thread {

    public ThreadPlus(Runnable runnable, String name, boolean daemon) {
        super(runnable, name);
        // This must be set before start(). A daemon thread does not keep the JVM from exiting.
        setDaemon(daemon);
    }
}
