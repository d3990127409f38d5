/*
 * A checked exception for XML parsing that can carry a wrapped Exception along with, or instead
 * of, its own message. getMessage falls back to the wrapped message when this exception has none,
 * and toString defers to the wrapped exception whenever one is present.
 */
package app.xml;

public class XmlParseException extends Exception {
    private Exception wrapped; // 可选的封装异常

    /**
     * Calls the no-argument super constructor, so this exception has no message of its own and
     * getMessage returns the wrapped one's.
     */
    public XmlParseException(Exception wrapped) {
        this.wrapped = wrapped;
    }

    public XmlParseException(String exception) {
        super(exception);
        this.wrapped = null;
    }

    public XmlParseException(String exception, Exception wrapped) {
        super(exception);
        this.wrapped = wrapped;
    }

    // 获取封装的异常
    public Exception getWrappedException() {
        return wrapped;
    }

    // 重写 Throwable 的 getMessage()，自身无消息时使用封装异常的消息
    @Override
    public String getMessage() {
        String message = super.getMessage(); // 尝试自己获取
        Throwable wrapped = this.wrapped;
        // Example: new XmlParseException(ioe).getMessage() returns ioe.getMessage().
        if (message == null && wrapped != null) {
            message = wrapped.getMessage(); // 获取封装的异常
        }
        return message;
    }

    // 重写 toString()，有封装异常时返回其描述
    @Override
    public String toString() {
        Throwable wrapped = this.wrapped;
        // The wrapped exception wins even when a message is set: ("bad tag", ioe).toString()
        // returns ioe.toString().
        if (wrapped != null) {
            return wrapped.toString();
        } else {
            return super.toString();
        }
    }
}
