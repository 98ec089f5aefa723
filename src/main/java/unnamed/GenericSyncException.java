/*
 * A general SyncException built either from a message or by wrapping another throwable as its
 * cause.
 */
package unnamed;

public class GenericSyncException extends SyncException {
    /**
     * 构造函数
     */
    public GenericSyncException(String exceptionMessage) {
        super(exceptionMessage);
    }

    /**
     * 包装一个已存在的异常对象，以一个通用的同步异常的形式抛出
     *
     * @param exception 要进行包装的异常对象
     */
    public GenericSyncException(Throwable exception) {
        super(exception);
    }

    // 版本号
    private static final long serialVersionUID = -687991554932005033L;
}
