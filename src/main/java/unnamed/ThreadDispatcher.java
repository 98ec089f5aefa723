/*
 * EventLoopDispatcher bound to a thread fixed at construction, which getThread returns unchanged.
 */
package unnamed;

public final class ThreadDispatcher extends EventLoopDispatcher {

    public final Thread thread;

    public ThreadDispatcher(Thread thread) {
        super();
        this.thread = thread;
    }

    @Override
    public Thread getThread() {
        return this.thread;
    }

}
