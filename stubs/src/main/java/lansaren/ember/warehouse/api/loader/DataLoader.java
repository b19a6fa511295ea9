// Stand-in for the warehouse host's API: how the host calls a loader.
package lansaren.ember.warehouse.api.loader;

public interface DataLoader<T> {
    long select();
    void append(T data);
    void commit(boolean hard);
    void close();
}
