// Minimal ViewBinding generator (what AGP's viewBinding=true does), run as:
//   java ViewBindingGen.java <resRoot> <outDir> <appPackage> <javaSrc>
// Each folder <resRoot>/<module> is the res of package <appPackage>.<module>; its bindings go to <appPackage>.<module>.databinding.
// A binding class that <javaSrc> already holds (committed by hand) is not generated.
// Covers: ids -> fields (union over layout*/ variants, nullable when missing in a variant), <include> -> nested binding,
// <merge> roots, <view class=..>, tools:viewBindingIgnore. Skips <fragment>, <requestFocus>, <tag>.
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

public class ViewBindingGen {
    /**
     * Namespace URIs of the android: and tools: prefixes; getAttributeNS matches on these URIs,
     * not on the prefix written in the XML.
     */
    static final String A = "http://schemas.android.com/apk/res/android", T = "http://schemas.android.com/tools";
    /**
     * One generated field: name is the Java field (camel case of the id), id the raw resource id
     * used in R.id, type the declared class, and include the included layout's name, or null for a
     * plain view.
     */
    record Field(String name, String id, String type, String include) {}

    public static void main(String[] a) throws Exception {
        // Each direct subfolder of resRoot is handled alone; listFiles returns null when resRoot
        // is not a readable directory, and requireNonNull then stops the run.
        for (File res : Objects.requireNonNull(new File(a[0]).listFiles(File::isDirectory)))
            gerar(res, a[1], a[2] + "." + res.getName(), new File(a[3]));
    }

    static void gerar(File res, String outDir, String pkg, File src) throws Exception {
        // Package path plus databinding, e.g. br.com.norvolin.genericos gives
        // br/com/norvolin/genericos/databinding; it serves both as the output folder and for
        // finding hand-written classes under javaSrc.
        String pasta = pkg.replace('.', '/') + "/databinding";
        File out = new File(outDir, pasta); out.mkdirs();
        // Maps each layout name to the root elements of all its variants; the TreeMap makes
        // classes come out in name order.
        Map<String, List<Element>> layouts = new TreeMap<>();
        // Namespace awareness is needed, or the getAttributeNS lookups for android:id and
        // tools:viewBindingIgnore would not match.
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance(); f.setNamespaceAware(true);
        // Matches layout and qualified folders such as layout-land or layout-sw600dp, but not
        // layouts; files of the same name in several of these become variants of one layout.
        for (File dir : Objects.requireNonNull(res.listFiles(d -> d.getName().matches("layout(-.*)?"))))
            for (File x : Objects.requireNonNull(dir.listFiles(n -> n.getName().endsWith(".xml"))))
                layouts.computeIfAbsent(x.getName().replace(".xml", ""), k -> new ArrayList<>())
                       .add(f.newDocumentBuilder().parse(x).getDocumentElement());
        for (var e : layouts.entrySet()) {
            List<Element> roots = e.getValue();
            // A single variant marked tools:viewBindingIgnore="true" is enough to skip the whole
            // layout.
            if (roots.stream().anyMatch(r -> "true".equals(r.getAttributeNS(T, "viewBindingIgnore")))) continue;
            // E.g. activity_camera_view gives ActivityCameraViewBinding.
            String cls = camel(e.getKey(), true) + "Binding";
            if (new File(src, pasta + "/" + cls + ".java").exists()) continue;
            // The root type and the merge choice come from the first variant in the list only,
            // whose order follows listFiles.
            Element root = roots.get(0);
            boolean merge = root.getTagName().equals("merge");
            String rootType = merge ? "android.view.View" : type(root);
            Map<String, Field> fields = new LinkedHashMap<>(); Map<String, Integer> seen = new HashMap<>();
            // Each variant gets its own id set, so an id repeated inside one variant counts once;
            // seen then holds how many variants contain each id.
            for (Element r : roots) { Set<String> ids = new HashSet<>(); collect(r, fields, ids, pkg); ids.forEach(i -> seen.merge(i, 1, Integer::sum)); }
            StringBuilder s = new StringBuilder("package " + pkg + ".databinding;\n\nimport " + pkg + ".R;\n\n")
                .append("public final class ").append(cls).append(" implements androidx.viewbinding.ViewBinding {\n")
                .append("  private final ").append(rootType).append(" rootView;\n");
            for (Field x : fields.values()) s.append("  public final ").append(x.type).append(' ').append(x.name).append(";\n");
            s.append("  private ").append(cls).append("(").append(rootType).append(" rootView");
            for (Field x : fields.values()) s.append(", ").append(x.type).append(' ').append(x.name);
            s.append(") {\n    this.rootView = rootView;\n");
            for (Field x : fields.values()) s.append("    this.").append(x.name).append(" = ").append(x.name).append(";\n");
            s.append("  }\n  @Override public ").append(rootType).append(" getRoot() { return rootView; }\n");
            if (merge) {
                // A merge layout has no root of its own: it is inflated into parent, which becomes
                // rootView, so parent is required.
                s.append("  public static ").append(cls).append(" inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent) {\n")
                 .append("    if (parent == null) throw new NullPointerException(\"parent\");\n")
                 .append("    inflater.inflate(R.layout.").append(e.getKey()).append(", parent);\n    return bind(parent);\n  }\n");
            } else {
                // The view is inflated detached and added afterwards, so bind receives the
                // layout's own root rather than the parent.
                s.append("  public static ").append(cls).append(" inflate(android.view.LayoutInflater inflater) { return inflate(inflater, null, false); }\n")
                 .append("  public static ").append(cls).append(" inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {\n")
                 .append("    android.view.View root = inflater.inflate(R.layout.").append(e.getKey()).append(", parent, false);\n")
                 .append("    if (attachToParent) parent.addView(root);\n    return bind(root);\n  }\n");
            }
            s.append("  public static ").append(cls).append(" bind(android.view.View rootView) {\n");
            for (Field x : fields.values()) {
                // E.g. with layout/ and layout-land/ and an id only in layout/, seen is 1 and
                // roots.size() is 2, so no null check is written and the field may hold null.
                boolean optional = seen.getOrDefault(x.id, 0) < roots.size();
                s.append("    android.view.View v_").append(x.name).append(" = rootView.findViewById(R.id.").append(x.id).append(");\n");
                if (!optional) s.append("    if (v_").append(x.name).append(" == null) throw new NullPointerException(\"Missing required view with ID: \" + rootView.getResources().getResourceName(R.id.").append(x.id).append("));\n");
            }
            s.append("    return new ").append(cls).append("((").append(rootType).append(") rootView");
            for (Field x : fields.values())
                s.append(", ").append(x.include != null ? "v_" + x.name + " == null ? null : " + x.type + ".bind(v_" + x.name + ")" : "(" + x.type + ") v_" + x.name);
            s.append(");\n  }\n}\n");
            Files.writeString(new File(out, cls + ".java").toPath(), s);
        }
    }

    static void collect(Element el, Map<String, Field> fields, Set<String> ids, String pkg) {
        String tag = el.getTagName();
        // Returning here also skips every child of these elements.
        if (tag.equals("fragment") || tag.equals("requestFocus") || tag.equals("tag")) return;
        String id = el.getAttributeNS(A, "id");
        // Only app ids are taken; an absent attribute (getAttributeNS gives "") or an @android:id/
        // reference fails both tests.
        if (id.startsWith("@+id/") || id.startsWith("@id/")) {
            String n = id.substring(id.indexOf('/') + 1); ids.add(n);
            // layout is read without a namespace, as written on include; @layout/item_lista gives
            // a field of type ItemListaBinding in this package.
            String inc = tag.equals("include") ? el.getAttribute("layout").replace("@layout/", "") : null;
            String type = inc != null ? pkg + ".databinding." + camel(inc, true) + "Binding" : type(el);
            // putIfAbsent keeps the first type seen for an id across variants, while ids still
            // records the id for this variant.
            fields.putIfAbsent(n, new Field(camel(n, false), n, type, inc));
        }
        for (Node c = el.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element ce) collect(ce, fields, ids, pkg);
    }

    static String type(Element el) {
        // A view element takes its type from its class attribute; any other tag is the type
        // itself.
        String t = el.getTagName().equals("view") ? el.getAttribute("class") : el.getTagName();
        // Qualified names such as androidx.constraintlayout.widget.ConstraintLayout pass through
        // unchanged.
        if (t.contains(".")) return t;
        return switch (t) {
            case "View", "ViewGroup", "ViewStub", "SurfaceView", "TextureView" -> "android.view." + t;
            case "WebView" -> "android.webkit.WebView";
            case "include", "merge" -> "android.view.View";
            // Unlisted simple names go to android.widget, e.g. TextView gives
            // android.widget.TextView.
            default -> "android.widget." + t;
        };
    }

    static String camel(String s, boolean upper) {
        StringBuilder b = new StringBuilder();
        // Empty parts from doubled or edge underscores are dropped and only the first letter of
        // each part changes, e.g. progressbar_salvar_foto gives ProgressbarSalvarFoto.
        for (String p : s.split("_")) if (!p.isEmpty()) b.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1));
        // Lowercases just the first letter, so an id like surfaceView comes back unchanged; a name
        // made only of underscores leaves b empty and charAt(0) throws.
        return upper ? b.toString() : Character.toLowerCase(b.charAt(0)) + b.substring(1);
    }
}
