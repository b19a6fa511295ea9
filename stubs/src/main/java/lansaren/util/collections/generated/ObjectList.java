// Stand-in for the maker's collections: a list of objects.
package lansaren.util.collections.generated;

import java.util.ArrayList;

public class ObjectList<T> extends ArrayList<T> {
}
