/*
 * Mirrors nested Trace sections with a per-thread stack of (method id, depth) pairs, so that
 * instrumented entry, exit and catch hooks keep begin and end calls balanced. i pushes an entry
 * and begins a section while the stack is below the configured depth. o ends a section only when
 * the top entry belongs to the exiting method, and catchIn unwinds the sections opened above the
 * nearest entry for a method that caught an exception. Each hook first calls KTraceConfig.get() to
 * refresh settings, and does nothing when the online flag is set or below API 18.
 */
package com.kwai.core.trace;

import android.os.Build;
import android.os.Trace;
import android.util.Pair;

import java.util.Stack;

public class KTracer {

    /**
     * Without an initial value, each thread gets its stack lazily through getMethodStack().
     */
    private static final ThreadLocal<Stack<Pair<Long, Integer>>> sThreadLocal = new ThreadLocal<>();

    public static Stack<Pair<Long, Integer>> getMethodStack() {
        Stack<Pair<Long, Integer>> stack = sThreadLocal.get();
        if (stack == null) {
            stack = new Stack<>();
            sThreadLocal.set(stack);
        }
        return stack;
    }

    /**
     * Linear scan that counts how many times the id appears anywhere in this thread's stack, which
     * gives the recursion depth of that method.
     */
    public static int countIdInMethodStack(long methodId) {
        int count = 0;
        for (Pair<Long, Integer> id : getMethodStack()) {
            if (methodId == id.first) {
                count++;
            }
        }
        return count;
    }

    public static void i(long methodFullId, String className, String methodName, boolean isMainThread) {
        KTraceConfig.get(); // 先调用一下get()，以便更新采集的参数。
        if (KTraceConfig.isOnline()) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) return;

        Stack<Pair<Long, Integer>> methodsInStack = getMethodStack();
        int depth = methodsInStack.size();
        // Example: with a maximum of 12 and 12 entries already pushed, nothing is pushed or begun.
        // The matching o() then finds a different id on top and does not end a section, which
        // keeps the two sides balanced.
        if (depth < KTraceConfig.getMaxTraceDepth()) {
            methodsInStack.push(Pair.create(methodFullId, depth));
            Trace.beginSection(getSectionTag(className, methodName));
        }
    }

    public static void o(long methodFullId, String className, String methodName, boolean isMainThread) {
        KTraceConfig.get(); // 先调用一下get()，以便更新采集的参数。
        if (KTraceConfig.isOnline()) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) return;

        Stack<Pair<Long, Integer>> methodsInStack = getMethodStack();
        if (methodsInStack.isEmpty()) {
            return;
        }
        // 出栈之前判断一下，仅当前方法进入trace时，才需要执行出栈动作。
        if (methodFullId == methodsInStack.peek().first) {
            Trace.endSection();
            methodsInStack.pop();
        }
    }

    public static void catchIn(long methodFullId, String className, String methodName, boolean isMainThread) {
        KTraceConfig.get(); // 先调用一下get()，以便更新采集的参数。
        if (KTraceConfig.isOnline()) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) return;

        Stack<Pair<Long, Integer>> methodsInStack = getMethodStack();
        // Example: with stack [A, B, C], catchIn(A) ends and pops C and then B, leaving A on top.
        // If A is not in the stack, nothing is popped. The count is rescanned on every iteration.
        while (!methodsInStack.isEmpty() && countIdInMethodStack(methodFullId) > 0 && methodsInStack.peek().first != methodFullId) {
            Trace.endSection();
            methodsInStack.pop();
        }
    }

    /**
     * Only the recorded entries are dropped, and no Trace.endSection call is made for them; a
     * thread that never traced gets no stack created.
     */
    public static void clearStack() {
        Stack<Pair<Long, Integer>> stack = sThreadLocal.get();
        if(null != stack) {
            stack.clear();
        }
    }

    private static String getSectionTag(String className, String methodName) {
        // The class name is split on literal dots, so "a.b.Foo" with "bar" gives "Foo:bar". The
        // method name alone is used when the tag would exceed the 127-character section-name
        // limit.
        String[] classNameParts = className.split("\\.");
        String sectionTag = classNameParts[classNameParts.length - 1] + ":" + methodName;
        if (sectionTag.length() > 127) {
            sectionTag = methodName;
        }
        return sectionTag;
    }
}
