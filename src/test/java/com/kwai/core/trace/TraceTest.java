package com.kwai.core.trace;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowTrace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/** Job 24: trace sections per method, the depth limit and the clear flag from system properties. */
@RunWith(RobolectricTestRunner.class)
public class TraceTest {

    @Before
    public void emptyStack() {
        KTracer.clearStack();
    }

    private static void in(long id) {
        KTracer.i(id, "com.minovik.answerguess.Foo" + id, "run", true);
    }

    private static void out(long id) {
        KTracer.o(id, "com.minovik.answerguess.Foo" + id, "run", true);
    }

    private static int depth() {
        return KTracer.getMethodStack().size();
    }

    @Test
    public void eachMethodOpensASectionAndCatchUnwindsToTheCatchingMethod() {
        in(1);
        in(2);
        assertEquals(Arrays.asList("Foo2:run", "Foo1:run"), new ArrayList<>(ShadowTrace.getCurrentSections()));
        out(1); // not on top: nothing is popped
        assertEquals(2, depth());
        out(2);
        assertEquals(Arrays.asList("Foo1:run"), new ArrayList<>(ShadowTrace.getCurrentSections()));

        in(2);
        in(3);
        KTracer.catchIn(9, "com.x.Other", "run", true); // not on the stack: nothing unwinds
        assertEquals(3, depth());
        KTracer.catchIn(1, "com.minovik.answerguess.Foo1", "run", true);
        assertEquals(1, depth());
        assertEquals(Arrays.asList("Foo1:run"), new ArrayList<>(ShadowTrace.getCurrentSections()));
        out(1);
        assertEquals(0, ShadowTrace.getCurrentSections().size());
    }

    @Test
    public void depthLimitComesFromTheSystemProperty() {
        for (int i = 1; i <= 15; i++) {
            in(i);
        }
        assertEquals(12, depth());
        assertEquals(12, ShadowTrace.getCurrentSections().size());

        KTracer.clearStack();
        ShadowSystemProperties.override("debug.ktrace.kwai_trace_depth", "3");
        for (int i = 1; i <= 5; i++) {
            in(i);
        }
        assertEquals(3, depth());
        ShadowSystemProperties.override("debug.ktrace.kwai_trace_depth", "12");
        in(6);
        assertEquals(4, depth());
    }

    @Test
    public void clearFlagClearsTheStackOncePerSwitchOnAnyThread() throws Exception {
        checkClearFlag();
        AtomicInteger failures = new AtomicInteger();
        Thread worker = new Thread(() -> {
            try {
                checkClearFlag();
            } catch (Throwable t) {
                t.printStackTrace();
                failures.incrementAndGet();
            }
        });
        worker.start();
        worker.join();
        assertEquals(0, failures.get());
    }

    private static void checkClearFlag() {
        in(1);
        in(2);
        ShadowSystemProperties.override("debug.ktrace.kwai_trace_clear", "true");
        in(3);
        assertEquals(1, depth());
        in(4);
        assertEquals(2, depth());
        ShadowSystemProperties.override("debug.ktrace.kwai_trace_clear", "false");
        in(5);
        assertEquals(1, depth());
        in(6);
        assertEquals(2, depth());
        KTracer.clearStack();
    }
}
