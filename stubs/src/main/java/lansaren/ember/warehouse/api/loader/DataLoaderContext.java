// Stand-in for the warehouse host's API: what the host hands to a factory's create.
package lansaren.ember.warehouse.api.loader;

public interface DataLoaderContext {
    long getTerm();
}
