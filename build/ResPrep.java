/*
 * Runs in one of two modes, chosen by the first argument. With --r it only writes R sources for
 * library packages through libraryR. Otherwise it fills the framework set from aapt's dump of the
 * framework package and gathers every style name from the libraries' and the app's values folders.
 * It then rewrites each library's XML files in place: values through values, all others through
 * other. Both paths share fixValue and the static framework and styles sets, so those sets must be
 * complete before processRes runs.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.*;
import javax.xml.transform.stream.*;
import org.w3c.dom.*;

/**
 * Build tool (run by build/prepare.sh): rewrites the build's copy of each library's res folder so that Debian's
 * aapt v1, which knows the framework resources of API 29, takes it. Each rule answers one kind of aapt error:
 * newer value tags (id, macro, fraction dimens), android: attributes, style items and framework references that
 * API 29 lacks, duplicated styleable attrs, @id references outside values, and inline aapt:attr resources.
 */
public class ResPrep {
    /**
     * other compares each attribute's namespace URI with this to find android: attributes,
     * whatever prefix the file binds to it.
     */
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    /**
     * An element in this namespace with local name attr is an inline resource, which other moves
     * into a file of its own.
     */
    static final String AAPT = "http://schemas.android.com/aapt";
    /**
     * Entries are "type/name", such as "attr/theme". main fills it before any file is rewritten,
     * and every framework check reads it. In --r mode it stays empty.
     */
    static final Set<String> framework = new HashSet<>();
    /**
     * Shared by parse and by the new documents of other. It must be made namespace aware before
     * its first use.
     */
    static final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    /**
     * Style names seen in any values folder, plus implied parents created by values. add succeeds
     * only once per name, so each implied parent is appended to at most one file.
     */
    static final Set<String> styles = new HashSet<>();
    /**
     * Counts inline resources across the whole run, so generated names stay distinct even when two
     * folders hold files of the same name.
     */
    static int inlineCount;

    public static void main(String[] args) throws Exception {
        // This must precede every parse, the manifest parse of --r mode included. Without it,
        // getNamespaceURI and getLocalName give null, and other would find neither android:
        // attributes nor aapt:attr elements.
        factory.setNamespaceAware(true);
        // In --r mode the arguments are the app's R.java, the folder of library folders and the
        // output source root. Otherwise args[0] is the folder holding one folder per library.
        if (args[0].equals("--r")) {
            libraryR(Paths.get(args[1]), Paths.get(args[2]), Paths.get(args[3]));
            return;
        }
        // The error stream is merged so that one reader drains both; the loop reads until aapt
        // closes its output.
        Process p = new ProcessBuilder("aapt", "dump", "resources",
                "/usr/share/android-framework-res/framework-res.apk").redirectErrorStream(true).start();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            String line;
            while ((line = r.readLine()) != null) {
                int i = line.indexOf("spec resource ");
                int f = line.indexOf("flags=0x");
                // Only lines holding both markers go on, and only when the flags value, read as
                // hex, has bit 0x40000000 set.
                if (i < 0 || f < 0 || (Long.parseLong(line.substring(f + 8).trim(), 16) & 0x40000000L) == 0) continue;
                // Takes the text after the first "android:" that follows the marker, up to the
                // next colon: "android:attr/theme: flags=0x40000000" adds "attr/theme".
                String s = line.substring(line.indexOf("android:", i) + 8);
                framework.add(s.substring(0, s.indexOf(':')));
            }
        }
        List<Path> resDirs = new ArrayList<>();
        try (DirectoryStream<Path> libs = Files.newDirectoryStream(Paths.get(args[0]))) {
            for (Path lib : libs) if (Files.isDirectory(lib.resolve("res"))) resDirs.add(lib.resolve("res"));
        }
        // The app's res folder is added only so that its style names land in styles. The path is
        // relative, so the tool must run from the project root.
        resDirs.add(Paths.get("src/main/res"));
        for (Path res : resDirs) {
            try (Stream<Path> s = Files.walk(res)) {
                for (Path f : s.filter(f -> f.toString().endsWith(".xml")
                        && f.getParent().getFileName().toString().startsWith("values")).collect(Collectors.toList())) {
                    for (Element e : children(parse(f).getDocumentElement()))
                        if (e.getTagName().equals("style")) styles.add(e.getAttribute("name"));
                }
            }
        }
        // Drops the app folder, which was added last, so that only the library copies are
        // rewritten.
        resDirs.remove(resDirs.size() - 1);
        for (Path res : resDirs) processRes(res);
    }

    static void processRes(Path res) throws Exception {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            // Sorting fixes the visiting order within a library, and with it the number each
            // inline resource gets.
            files = s.filter(f -> f.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
        }
        // Macros are collected in a first pass over every values file, because values deletes
        // macro elements. An @macro reference then resolves whichever file defines it. Macros are
        // never shared between libraries.
        Map<String, String> macros = new HashMap<>();
        for (Path f : files) {
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            Document d = parse(f);
            for (Element e : children(d.getDocumentElement())) {
                if (e.getTagName().equals("macro")) macros.put(e.getAttribute("name"), e.getTextContent().trim());
            }
        }
        // The list was taken before any rewrite, so files that other creates for inline resources
        // are not visited here; other rewrites them itself.
        for (Path f : files) {
            Document d = parse(f);
            String dir = f.getParent().getFileName().toString();
            if (dir.startsWith("values")) values(d, macros);
            else other(d, d.getDocumentElement(), f, macros);
            write(d, f);
        }
    }

    static void values(Document d, Map<String, String> macros) {
        // children returns a copy, so elements can be removed or replaced inside the loop, and
        // styles appended during the loop are not visited.
        for (Element e : children(d.getDocumentElement())) {
            String tag = e.getTagName();
            if (tag.equals("macro") || tag.equals("overlayable") || tag.equals("staging-public-group")
                    || tag.equals("staging-public-group-final") || tag.equals("public-group")) {
                e.getParentNode().removeChild(e);
                continue;
            }
            // <id name="x"/> becomes <item type="id" name="x"/>, and any text it held is dropped.
            if (tag.equals("id")) {
                Element item = rename(d, e, "item");
                item.setAttribute("type", "id");
                item.setTextContent("");
                continue;
            }
            // A dimen whose trimmed text ends with % or %p, such as "50%p", becomes an item of
            // type dimen with format fraction and keeps its text.
            if (tag.equals("dimen") && e.getTextContent().trim().matches(".*%p?")) {
                Element item = rename(d, e, "item");
                item.setAttribute("type", "dimen");
                item.setAttribute("format", "fraction");
                continue;
            }
            if (tag.equals("declare-styleable")) {
                // A new set for each styleable. The first attr of a name stays and later ones of
                // the same name are removed.
                Set<String> seen = new HashSet<>();
                for (Element a : children(e)) {
                    String name = a.getAttribute("name");
                    if (!seen.add(name)) { e.removeChild(a); continue; }
                    if (name.startsWith("android:")) {
                        // An attr the framework defines stays as a plain reference, with its
                        // format and any child elements stripped.
                        if (framework.contains("attr/" + name.substring(8))) {
                            a.removeAttribute("format");
                            for (Node c = a.getFirstChild(); c != null; c = a.getFirstChild()) a.removeChild(c);
                        } else {
                            // Otherwise it becomes a new library attr named android_X. If it had
                            // neither a format nor children, a format covering many value kinds is
                            // supplied.
                            a.setAttribute("name", "android_" + name.substring(8));
                            if (!a.hasAttribute("format") && children(a).isEmpty())
                                a.setAttribute("format", "reference|string|integer|boolean|color|float|dimension");
                        }
                    }
                }
                continue;
            }
            if (tag.equals("attr") && e.getAttribute("name").startsWith("android:")
                    && !framework.contains("attr/" + e.getAttribute("name").substring(8))) {
                e.getParentNode().removeChild(e);
                continue;
            }
            if (tag.equals("style")) {
                String parent = e.getAttribute("parent");
                String own = e.getAttribute("name");
                if (parent.startsWith("android:") || parent.startsWith("@android:style/")) {
                    // Takes the name after ':' or '/'. "@android:style/Theme.Material.Light" is
                    // checked as "style/Theme_Material_Light" and as "style/Theme.Material.Light";
                    // if neither is in framework, the parent is removed.
                    String n = parent.substring(parent.indexOf(parent.startsWith("@") ? '/' : ':') + 1);
                    if (!framework.contains("style/" + n.replace('.', '_')) && !framework.contains("style/" + n))
                        e.removeAttribute("parent");
                }
                // With no parent attribute, aapt takes the dotted prefix as parent. For "A.B.C"
                // the loop visits "A.B" and then "A". Each name not yet in styles gets an empty
                // style appended to this document, and the loop stops at the first name without a
                // dot.
                for (String up = own; !e.hasAttribute("parent") && up.contains("."); ) {
                    up = up.substring(0, up.lastIndexOf('.'));
                    if (styles.add(up)) {
                        Element implied = d.createElement("style");
                        implied.setAttribute("name", up);
                        d.getDocumentElement().appendChild(implied);
                    }
                }

                for (Element item : children(e)) {
                    String name = item.getAttribute("name");
                    if (name.startsWith("android:") && !framework.contains("attr/" + name.substring(8))) {
                        e.removeChild(item);
                        continue;
                    }
                    fixText(item, macros);
                    // An item whose value is made of child elements, with only blank text, is kept
                    // without the reference check.
                    if (item.getTextContent().trim().isEmpty() && !children(item).isEmpty()) continue;
                    if (unknownAttrRef(item.getTextContent())) e.removeChild(item);
                }
                continue;
            }
            // Text of the element itself and text directly inside each child element (array or
            // plural items) goes through fixValue; deeper text is left as it is.
            fixText(e, macros);
            for (Element c : children(e)) fixText(c, macros);
        }
    }

    static boolean unknownAttrRef(String v) {
        v = v.trim();
        // The "?android:attr/" form must be tested first: it also starts with "?android:" and
        // would otherwise be looked up as "attr/attr/...".
        if (v.startsWith("?android:attr/")) return !framework.contains("attr/" + v.substring(14));
        if (v.startsWith("?android:")) return !framework.contains("attr/" + v.substring(9));
        return false;
    }

    static void fixText(Element e, Map<String, String> macros) {
        // Only direct TEXT_NODE children are rewritten; CDATA sections and the text of nested
        // elements are left unchanged.
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeType() == Node.TEXT_NODE) c.setNodeValue(fixValue(c.getNodeValue(), macros, true));
        }
    }

    /**
     * Matching uses the trimmed value. A replaced value loses its surrounding whitespace, and an
     * unchanged one is returned exactly as given.
     */
    static String fixValue(String v, Map<String, String> macros, boolean inValues) {
        String t = v.trim();
        // An undefined macro name yields an empty string.
        if (t.startsWith("@macro/")) return macros.getOrDefault(t.substring(7), "");
        if (t.startsWith("@android:color/") && !framework.contains("color/" + t.substring(15))) return "#ff888888";
        if (t.startsWith("@android:dimen/") && !framework.contains("dimen/" + t.substring(15))) return "0dp";
        // Outside values, @id/x becomes @+id/x so that aapt declares the id where it is used.
        if (!inValues && t.startsWith("@id/")) return "@+id/" + t.substring(4);
        return v;
    }

    static void other(Document d, Element e, Path file, Map<String, String> macros) throws Exception {
        NamedNodeMap attrs = e.getAttributes();
        // Runs backward because removing an attribute from the live map shifts the indices after
        // it.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            if (ANDROID.equals(a.getNamespaceURI()) && !framework.contains("attr/" + a.getLocalName())) {
                e.removeAttributeNode(a);
                continue;
            }
            String v = fixValue(a.getValue(), macros, false);
            // A value that fixValue leaves as a ?android: reference the framework lacks removes
            // the whole attribute.
            if (unknownAttrRef(v)) { e.removeAttributeNode(a); continue; }
            a.setValue(v);
        }
        for (Element c : children(e)) {
            if (AAPT.equals(c.getNamespaceURI()) && "attr".equals(c.getLocalName())) {
                // The first element child is the inline resource, and its tag picks the folder
                // type: objectAnimator gives animator, gradient gives color.
                Element inline = children(c).get(0);
                String attr = c.getAttribute("name");
                String type = switch (inline.getTagName()) {
                    case "objectAnimator", "set", "animator", "propertyValuesHolder" -> "animator";
                    case "gradient" -> "color";
                    case "pathInterpolator" -> "interpolator";
                    default -> "drawable";
                };
                String dir = file.getParent().getFileName().toString();
                // Keeps the holding folder's qualifiers: "drawable-v24" gives "-v24", and
                // "drawable" gives none.
                String qualifiers = dir.contains("-") ? dir.substring(dir.indexOf('-')) : "";
                String name = file.getFileName().toString().replace(".xml", "") + "_inline_" + (++inlineCount);
                // res/drawable-v24/ic.xml holding an objectAnimator, with inlineCount reaching 3,
                // yields res/animator-v24/ic_inline_3.xml.
                Path target = file.getParent().getParent().resolve(type + qualifiers).resolve(name + ".xml");
                Files.createDirectories(target.getParent());
                Document nd = factory.newDocumentBuilder().newDocument();
                Element root = (Element) nd.importNode(inline, true);
                // The imported element does not carry the xmlns:android declaration of the old
                // root, so it is declared on the new root before writing.
                root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:android", ANDROID);
                nd.appendChild(root);
                // Recursing fixes the new file's attributes and extracts any nested aapt:attr
                // before the file is written.
                other(nd, root, target, macros);
                write(nd, target);
                e.removeChild(c);
                String local = attr.substring(attr.indexOf(':') + 1);
                // The attribute replacing the aapt:attr element is set after e's own attribute
                // loop, so fixValue never sees it. An android: name goes into ANDROID, another
                // prefix is resolved in e's scope, and a bare name becomes a plain attribute.
                if (attr.startsWith("android:")) e.setAttributeNS(ANDROID, "android:" + local, "@" + type + "/" + name);
                else if (attr.contains(":")) e.setAttributeNS(e.lookupNamespaceURI(attr.substring(0, attr.indexOf(':'))), attr, "@" + type + "/" + name);
                else e.setAttribute(local, "@" + type + "/" + name);
                continue;
            }
            other(d, c, file, macros);
        }
    }

    /**
     * Writes the R class of each library package, holding the fields that its R.txt names, with the app's values
     * (what Android's own build does), and a whole copy of the app's R for each package of build/extra-packages.txt.
     */
    static void libraryR(Path appR, Path aarRes, Path out) throws Exception {
        // Block comments are stripped first so that commented-out text cannot match the class or
        // field patterns.
        String src = Files.readString(appR).replaceAll("(?s)/\\*.*?\\*/", "");
        Map<String, String> fields = new HashMap<>();
        java.util.regex.Matcher cls = java.util.regex.Pattern.compile("public static final class (\\w+) \\{").matcher(src);
        java.util.regex.Pattern field = java.util.regex.Pattern.compile("public static final int(\\[\\])? (\\w+)\\s*=\\s*([^;]*);");
        List<int[]> bounds = new ArrayList<>();
        List<String> types = new ArrayList<>();
        // Notes where each inner class header ends. A class owns the fields up to the next header,
        // stored as "type/name" mapped to the whole declaration. Group 1 lets int[] styleable
        // arrays match as well.
        while (cls.find()) { types.add(cls.group(1)); bounds.add(new int[]{cls.end()}); }
        for (int i = 0; i < types.size(); i++) {
            int end = i + 1 < types.size() ? bounds.get(i + 1)[0] : src.length();
            java.util.regex.Matcher m = field.matcher(src.substring(bounds.get(i)[0], end));
            while (m.find()) fields.put(types.get(i) + "/" + m.group(2), m.group(0));
        }
        Set<String> done = new HashSet<>();
        try (DirectoryStream<Path> libs = Files.newDirectoryStream(aarRes)) {
            for (Path lib : libs) {
                Path manifest = lib.resolve("AndroidManifest.xml"), rtxt = lib.resolve("R.txt");
                if (!Files.exists(manifest) || !Files.exists(rtxt)) continue;
                String pkg = parse(manifest).getDocumentElement().getAttribute("package");
                // A folder with no package attribute is skipped, as is a package already written
                // from an earlier folder, so the first folder for a package wins.
                if (pkg.isEmpty() || !done.add(pkg)) continue;
                // The TreeMap orders the inner classes by type name.
                Map<String, StringBuilder> byType = new TreeMap<>();
                for (String line : Files.readAllLines(rtxt)) {
                    // For a line "int id title ...", the second and third words look up
                    // "id/title". Lines of fewer than three words, and fields absent from the
                    // app's R, are left out.
                    String[] parts = line.split(" ");
                    if (parts.length < 3) continue;
                    String decl = fields.get(parts[1] + "/" + parts[2]);
                    if (decl != null) byType.computeIfAbsent(parts[1], t -> new StringBuilder()).append("        ").append(decl).append('\n');
                }
                StringBuilder r = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
                byType.forEach((t, b) -> r.append("    public static final class ").append(t).append(" {\n").append(b).append("    }\n"));
                writeR(out, pkg, r.append("}\n").toString());
            }
        }
        // This runs after the library loop, so a package listed here that a library also declares
        // ends with the full copy, which overwrites the file.
        for (String pkg : Files.readAllLines(Paths.get("build/extra-packages.txt"))) {
            if (pkg.isBlank() || pkg.startsWith("#")) continue;
            // Copies the app's R with comments kept, changing only its package line.
            writeR(out, pkg.trim(), Files.readString(appR).replace("package com.galrania.wetouch;", "package " + pkg.trim() + ";"));
        }
    }

    static void writeR(Path out, String pkg, String text) throws IOException {
        // Package a.b.c is written to out/a/b/c/R.java, replacing any file already there.
        Path f = out.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, text);
    }

    /**
     * Copies the attributes by qualified name without their namespaces and copies only the text of
     * e, so nested elements are flattened into text; the new element takes e's place.
     */
    static Element rename(Document d, Element e, String tag) {
        Element n = d.createElement(tag);
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) n.setAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        n.setTextContent(e.getTextContent());
        e.getParentNode().replaceChild(n, e);
        return n;
    }

    /**
     * Returns a copy of the direct element children, so callers may remove or replace them while
     * iterating.
     */
    static List<Element> children(Element e) {
        List<Element> list = new ArrayList<>();
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) list.add((Element) c);
        return list;
    }

    static Document parse(Path f) throws Exception {
        return factory.newDocumentBuilder().parse(f.toFile());
    }

    /**
     * Identity transform with utf-8 output, overwriting f.
     */
    static void write(Document d, Path f) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        t.transform(new DOMSource(d), new StreamResult(f.toFile()));
    }
}
