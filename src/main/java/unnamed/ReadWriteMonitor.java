/*
 * Read-write lock built on the outer object's monitor. Any number of readers may hold it together,
 * while a writer needs no holding readers, no waiting readers and no other writer. Both inner
 * Locks synchronize on the outer instance and share the three counters. An unlock that brings its
 * count to zero wakes every waiter so each rechecks its condition. Holders are tracked only as
 * counts, with no owning thread. newCondition and timed tryLock throw
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;

public class ReadWriteMonitor implements ReadWriteLock {
    public int readerCount = 0;
    public int writerCount = 0;
    // Readers waiting for the write lock to be released; writers yield to them
    public int waitingReaders = 0;

    public final Lock readerLock = new Lock() {
        @Override
        public void lock() {
            synchronized (ReadWriteMonitor.this) {
                // The reader is counted before it waits, so a writer checking now keeps waiting.
                // The finally removes the count once the reader holds the lock.
                waitingReaders++;
                try {
                    while (writerCount > 0) {
                        try {
                            // An interrupt is ignored and the loop waits again, so lock() returns
                            // only with the read lock held.
                            ReadWriteMonitor.this.wait();
                        } catch (InterruptedException ignored) {
                        }
                    }
                    readerCount++;
                } finally {
                    waitingReaders--;
                }
            }
        }

        @Override
        public void lockInterruptibly() throws InterruptedException {
            synchronized (ReadWriteMonitor.this) {
                waitingReaders++;
                try {
                    while (writerCount > 0) {
                        // Here an interrupt leaves the method: the finally still decrements
                        // waitingReaders, and readerCount stays unchanged.
                        ReadWriteMonitor.this.wait();
                    }
                    readerCount++;
                } finally {
                    waitingReaders--;
                }
            }
        }

        @Override
        public Condition newCondition() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean tryLock() {
            synchronized (ReadWriteMonitor.this) {
                // Unlike lock(), this never counts as a waiting reader; it succeeds whenever no
                // writer holds the lock.
                if (writerCount == 0) {
                    readerCount++;
                    return true;
                } else {
                    return false;
                }
            }
        }

        @Override
        public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
            throw new UnsupportedOperationException();
        }

        @Override
        public void unlock() {
            synchronized (ReadWriteMonitor.this) {
                // Waiters are woken only when the last reader leaves. With two readers, the first
                // unlock leaves 1 and wakes no one; the second reaches 0 and calls notifyAll.
                if (--readerCount == 0) {
                    ReadWriteMonitor.this.notifyAll();
                }
            }
        }
    };

    public final Lock writerLock = new Lock() {
        @Override
        public void lock() {
            synchronized (ReadWriteMonitor.this) {
                // Checking writerCount keeps the write lock to one holder at a time.
                while (readerCount > 0 || waitingReaders > 0 || writerCount > 0) {
                    try {
                        ReadWriteMonitor.this.wait();
                    } catch (InterruptedException ignored) {
                    }
                }
                writerCount++;
            }
        }

        @Override
        public void lockInterruptibly() throws InterruptedException {
            synchronized (ReadWriteMonitor.this) {
                while (readerCount > 0 || waitingReaders > 0 || writerCount > 0) {
                    ReadWriteMonitor.this.wait();
                }
                writerCount++;
            }

        }

        @Override
        public Condition newCondition() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean tryLock() {
            synchronized (ReadWriteMonitor.this) {
                // Fails at once under the same three conditions that make lock() wait.
                if (readerCount == 0 && waitingReaders == 0 && writerCount == 0) {
                    writerCount++;
                    return true;
                } else {
                    return false;
                }
            }
        }

        @Override
        public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
            throw new UnsupportedOperationException();
        }

        @Override
        public void unlock() {
            synchronized (ReadWriteMonitor.this) {
                // Waking all waiters lets both blocked readers and writers recheck their
                // conditions.
                if (--writerCount == 0) {
                    ReadWriteMonitor.this.notifyAll();
                }
            }
        }
    };

    @Override
    public Lock readLock() {
        return readerLock;
    }

    @Override
    public Lock writeLock() {
        return writerLock;
    }
}
