// Stand-in for a ColdFusion server hosting CFX tags: it runs tag requests from the command line,
// one after another in one process as the server does between pages, and prints what each tag
// wrote and the variables it set.
//
//   java cfxhost.CfxHost <tag class> [name=value ...] [QUERY=file.csv] [SEND=variable:file] [<tag class> ...]
//
// Each tag class starts a request. QUERY names a CSV file whose first line holds the column names;
// an empty file is a query with no columns and no rows. SEND writes the characters of a variable
// the tag set to a file, one byte each, as a page that sends the variable as its content does.
// Attribute names are matched without regard to case, as the host does.
package cfxhost;

import com.allaire.cfx.CustomTag;
import com.allaire.cfx.Query;
import com.allaire.cfx.Request;
import com.allaire.cfx.Response;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CfxHost implements Request, Response {
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final Query query;
    public final StringBuilder written = new StringBuilder();
    public final Map<String, String> variables = new LinkedHashMap<>();

    public CfxHost(Map<String, String> attributes, Query query) {
        attributes.forEach((k, v) -> this.attributes.put(k.toUpperCase(), v));
        this.query = query;
    }

    public boolean attributeExists(String name) {
        return attributes.containsKey(name.toUpperCase());
    }

    public String getAttribute(String name) {
        return attributes.get(name.toUpperCase());
    }

    /**
     * A missing attribute makes parseInt throw NumberFormatException here. The ColdFusion API
     * returns -1 for it.
     */
    public int getIntAttribute(String name) {
        return Integer.parseInt(getAttribute(name));
    }

    public Query getQuery() {
        return query;
    }

    public void write(String text) {
        written.append(text);
    }

    public void setVariable(String name, String value) {
        variables.put(name, value);
    }

    /**
     * Runs the tag on this request and response.
     */
    public CfxHost run(CustomTag tag) throws Exception {
        tag.processRequest(this, this);
        return this;
    }

    /**
     * A query from CSV lines: the first holds the column names.
     */
    public static Query csvQuery(List<String> lines) {
        String[] columns = lines.isEmpty() ? new String[0] : lines.get(0).split(",", -1);
        List<String[]> rows = new ArrayList<>();
        for (String line : lines.subList(Math.min(1, lines.size()), lines.size())) {
            if (line.length() > 0) rows.add(line.split(",", -1));
        }
        return new Query() {
            public String[] getColumns() { return columns; }
            public int getRowCount() { return rows.size(); }
            public String getData(int row, int col) { return rows.get(row - 1)[col - 1]; }
        };
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = System.out;
        for (int start = 0, end; start < args.length; start = end) {
            Map<String, String> attributes = new LinkedHashMap<>();
            Query query = null;
            String send = null;
            for (end = start + 1; end < args.length && args[end].indexOf('=') != -1; end++) {
                int eq = args[end].indexOf('=');
                String name = args[end].substring(0, eq), value = args[end].substring(eq + 1);
                if (name.equalsIgnoreCase("QUERY")) query = csvQuery(readLines(value));
                else if (name.equalsIgnoreCase("SEND")) send = value;
                else attributes.put(name, value);
            }
            CfxHost host = new CfxHost(attributes, query)
                .run((CustomTag) Class.forName(args[start]).getDeclaredConstructor().newInstance());
            out.println(host.written);
            host.variables.forEach((k, v) -> out.println(k + " = " + (v.length() > 80 ? v.length() + " characters" : v)));
            if (send != null) {
                int colon = send.indexOf(':');
                String value = host.variables.get(send.substring(0, colon));
                byte[] bytes = new byte[value.length()];
                for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) value.charAt(i);
                Files.write(Paths.get(send.substring(colon + 1)), bytes);
            }
        }
    }

    private static List<String> readLines(String file) throws IOException {
        return Files.readAllLines(Paths.get(file));
    }
}
