/*
 * Fixed-capacity ring buffer that overwrites its oldest entry once full and iterates from oldest
 * to newest. add writes at next, advances next modulo maxSize and caps count at maxSize, all under
 * the object lock. iterator copies the filled slots under the same lock, so later adds do not
 * change an iteration already started.
 */
package com.taobao.tao.log;

import java.util.Iterator;

public class ConcurrentLRUCache<T> implements Iterable<T> {

    private volatile int next = 0;

    private volatile int count = 0;

    private final int maxSize;

    private final Object[] elements;

    public ConcurrentLRUCache(int maxSize) {
        elements = new Object[maxSize];
        this.maxSize = maxSize;
    }

    public T add(T page) {
        synchronized (this) {
            T old = (T) elements[next];
            elements[next] = page;
            // With maxSize 3, adds at slots 0, 1 and 2 wrap next to 0, so the fourth add replaces
            // and returns the first element.
            next = ++next % maxSize;
            if (count < maxSize) count++;
            return old;
        }
    }

    public int size() {
        return count;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    public boolean isFull() {
        return count == maxSize;
    }

    public void clear() {
        synchronized (this) {
            for (int i = 0; i < count; i++) {
                elements[i] = null;
            }
            count = 0;
            next = 0;
        }
    }

    @Override
    public Iterator<T> iterator() {
        synchronized (this) {
            return new PageIterator<>(elements, maxSize, count, next);
        }
    }

    public static class PageIterator<T> implements Iterator<T> {

        private final Object[] mCopyElements;

        private final int mCopyMaxSize;

        private final int next;

        private int left;

        private PageIterator(Object[] elements, int maxSize, int count, int next) {
            mCopyElements = new Object[count];
            System.arraycopy(elements, 0, mCopyElements, 0, count);
            mCopyMaxSize = maxSize;
            left = count;
            this.next = next;
        }

        @Override
        public boolean hasNext() {
            return left > 0;
        }

        /**
         * The index is next minus left, wrapped by maxSize: with maxSize 3, count 3 and next 1,
         * successive calls read slots 1, 2, then 0.
         */
        @Override
        public T next() {
            // 从最早写入的元素开始按环形顺序取出
            T ret = (T) mCopyElements[(next - left + mCopyMaxSize) % mCopyMaxSize];
            left--;
            return ret;
        }
    }
}
