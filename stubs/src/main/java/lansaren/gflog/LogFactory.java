// Stand-in for the maker's logging library: hands out a Log per class.
package lansaren.gflog;

public final class LogFactory {
    public static Log getLog(Class<?> owner) { return new Log(owner.getSimpleName()); }
}
