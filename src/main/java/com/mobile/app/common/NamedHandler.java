/*
 * Handler subclass that keeps a name and is built on either the current thread's looper or a given
 * one.
 */
package com.mobile.app.common;

import android.os.Handler;
import android.os.Looper;

public class NamedHandler extends Handler {
    private String name;

    public NamedHandler(String name) {
        this.name = name;
    }

    public NamedHandler(String name, Looper looper) {
        super(looper);
        this.name = name;
    }
}
