package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.util.query;

/**
 * MediaStore selections on the _data column for a list of file extensions. The values only go in
 * as ? parameters; SQLite's LIKE ignores ASCII case, so "log" also matches "OLD.LOG".
 */
public class SelectionBuilder {

    /** "(_data LIKE ? OR _data LIKE ?)" with one LIKE per extension. */
    public static String build(String[] extensions) {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < extensions.length; i++) {
            sb.append(i == 0 ? "_data LIKE ?" : " OR _data LIKE ?");
        }
        return sb.append(")").toString();
    }

    /** The arguments of build: "%.tmp" for "tmp". */
    public static String[] args(String[] extensions) {
        String[] args = new String[extensions.length];
        for (int i = 0; i < extensions.length; i++) {
            args[i] = "%." + extensions[i];
        }
        return args;
    }
}
