package com.db.reflex.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A listener of any listener interfaces that records the calls made to it, for a test to wait on.
 */
public class Recorder implements InvocationHandler {
    /**
     * Unbounded and thread-safe, so calls from any thread are recorded without blocking.
     */
    private final BlockingQueue calls = new LinkedBlockingQueue();

    public Object listener(Class[] types) {
        // The given interfaces must be visible from this class's loader.
        return Proxy.newProxyInstance(getClass().getClassLoader(), types, this);
    }

    public Object listener(Class type) {
        return listener(new Class[] { type });
    }

    public Object invoke(Object proxy, Method method, Object[] args) {
        // Object methods are answered here and never recorded; equality is identity, so proxies
        // can go into sets and be printed.
        if (method.getName().equals("equals")) {
            return Boolean.valueOf(proxy == args[0]);
        } else if (method.getName().equals("hashCode")) {
            return Integer.valueOf(System.identityHashCode(proxy));
        } else if (method.getName().equals("toString")) {
            return "recorder";
        }
        // Records name, arguments and calling thread; args is null for a method without
        // parameters.
        calls.add(new Object[] { method.getName(), args, Thread.currentThread().getName() });
        // Suits void listener methods; a method returning a primitive would throw
        // NullPointerException on this null.
        return null;
    }

    /**
     * @return the arguments of the next call, which must be to the given method
     */
    public Object[] next(String method) throws InterruptedException {
        return (Object[]) nextCall(method)[1];
    }

    /**
     * @return the first argument of the next call, which must be to the given method
     */
    public Object first(String method) throws InterruptedException {
        return next(method)[0];
    }

    /**
     * @return the method name, arguments and thread of the next call, which must be to the given method
     */
    public Object[] nextCall(String method) throws InterruptedException {
        // Waits up to 10 seconds for calls made on other threads.
        Object[] call = (Object[]) calls.poll(10, TimeUnit.SECONDS);
        assertNotNull("no call of " + method, call);
        assertEquals(method, call[0]);
        return call;
    }

    public void assertNoMoreCalls() throws InterruptedException {
        // Only a call arriving within 300 ms is caught.
        Object[] call = (Object[]) calls.poll(300, TimeUnit.MILLISECONDS);
        assertNull(call == null ? null : "unexpected call of " + call[0], call);
    }
}
