// Stand-in for the maker's logging library: each "%s" of a template is filled by the next with(),
// and the line goes to standard error once all are filled.
package lansaren.gflog;

public final class Log {
    private final String name;

    Log(String name) { this.name = name; }

    public Entry info(String template) { return new Entry("INFO", template); }
    public Entry warn(String template) { return new Entry("WARN", template); }
    public Entry error(String template) { return new Entry("ERROR", template); }

    public final class Entry {
        private final StringBuilder line;
        private String rest;

        Entry(String level, String template) {
            line = new StringBuilder(level).append(' ').append(name).append(": ");
            rest = template;
            writeIfFilled();
        }

        public Entry with(Object value) {
            int at = rest.indexOf("%s");
            if (at >= 0) {
                line.append(rest, 0, at).append(value);
                rest = rest.substring(at + 2);
                writeIfFilled();
            }
            return this;
        }

        private void writeIfFilled() {
            if (!rest.contains("%s"))
                System.err.println(line.append(rest));
        }
    }
}
