import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build helper (run as a single-file program: java StableIds.java ...).
 *
 *   gen    PKG NAMES_IN STABLE_IDS_OUT R.java...
 *          Turns the committed R classes into an aapt2 --stable-ids file
 *          ("PKG:type/name = 0x7f..."). NAMES_IN is a first-pass aapt2 --emit-ids file,
 *          used to map Java field names back to real resource names (Theme_Foo -> Theme.Foo).
 *   verify IDS_IN R.java...
 *          Fails if any id in the committed R classes differs from the linked table.
 */
public class StableIds {
    private static final Pattern CLASS = Pattern.compile("\\bclass\\s+(\\w+)");
    private static final Pattern FIELD = Pattern.compile("static\\s+final\\s+int\\s+(\\w+)\\s*=\\s*(0[xX][0-9a-fA-F]+|\\d+)\\s*;");
    private static final Pattern EMITTED = Pattern.compile("^([\\w.]+):(\\w+)/(\\S+)\\s*=\\s*(0x[0-9a-fA-F]+)$");

    /** type/javaName -> id, from the committed R sources (styleable indices skipped). */
    static Map<String, Integer> readR(List<String> files) throws IOException {
        Map<String, Integer> out = new LinkedHashMap<>();
        for (String f : files) {
            String type = null;
            for (String line : Files.readAllLines(Paths.get(f), StandardCharsets.UTF_8)) {
                Matcher c = CLASS.matcher(line);
                if (c.find()) type = c.group(1);
                Matcher m = FIELD.matcher(line);
                if (m.find() && type != null && !type.equals("styleable")) {
                    String v = m.group(2);
                    int id = v.startsWith("0x") || v.startsWith("0X") ? (int) Long.parseLong(v.substring(2), 16) : (int) Long.parseLong(v);
                    Integer prev = out.put(type + "/" + m.group(1), id);
                    if (prev != null && prev != id) throw new IllegalStateException(f + ": " + type + "/" + m.group(1) + " has two ids");
                }
            }
        }
        return out;
    }

    /** type/javaName -> [realName, id] from an aapt2 --emit-ids file. */
    static Map<String, String[]> readEmitted(Path p) throws IOException {
        Map<String, String[]> out = new HashMap<>();
        for (String line : Files.readAllLines(p, StandardCharsets.UTF_8)) {
            Matcher m = EMITTED.matcher(line.trim());
            if (!m.matches() || m.group(2).equals("styleable")) continue;
            out.put(m.group(2) + "/" + m.group(3).replace('.', '_').replace('-', '_'), new String[] {m.group(3), m.group(4)});
        }
        return out;
    }

    public static void main(String[] a) throws IOException {
        if (a[0].equals("gen")) {
            String pkg = a[1];
            Map<String, String[]> names = readEmitted(Paths.get(a[2]));
            Map<String, Integer> r = readR(List.of(a).subList(4, a.length));
            List<String> lines = new ArrayList<>();
            int unknown = 0;
            for (Map.Entry<String, Integer> e : r.entrySet()) {
                String[] n = names.get(e.getKey());
                if (n == null) { unknown++; continue; }   // not in the merged resources: nothing to pin
                String type = e.getKey().substring(0, e.getKey().indexOf('/'));
                lines.add(String.format("%s:%s/%s = 0x%08x", pkg, type, n[0], e.getValue()));
            }
            Files.write(Paths.get(a[3]), lines, StandardCharsets.UTF_8);
            System.out.println("stable ids: " + lines.size() + " pinned, " + unknown + " committed ids without a resource");
        } else if (a[0].equals("verify")) {
            Map<String, String[]> ids = readEmitted(Paths.get(a[1]));
            Map<String, Integer> r = readR(List.of(a).subList(2, a.length));
            int bad = 0;
            for (Map.Entry<String, Integer> e : r.entrySet()) {
                String[] n = ids.get(e.getKey());
                if (n != null && (int) Long.parseLong(n[1].substring(2), 16) != e.getValue()) {
                    System.err.printf("id mismatch %s: committed 0x%08x, linked %s%n", e.getKey(), e.getValue(), n[1]);
                    bad++;
                }
            }
            if (bad > 0) { System.err.println(bad + " resource ids differ from the committed R"); System.exit(1); }
            System.out.println("resource ids verified against " + r.size() + " committed R fields");
        } else {
            throw new IllegalArgumentException(a[0]);
        }
    }
}
