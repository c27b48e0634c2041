// Build helper run by Maven (exec-maven-plugin, `java buildtools/AarPrep.java key=value ...`, JDK 11+ source mode).
// 1. unpacks the AARs that maven-dependency-plugin copied (one folder per scope),
// 2. puts each AAR's classes.jar (+ libs/*.jar) contents into target/classes (test-scope AARs: target/test-classes),
// 3. rewrites the AARs' res/ so that Debian's aapt (v1) linking against framework-res.apk (API 29) accepts them,
// 4. runs aapt: R.java for the app package, for every AAR package and for extra own packages, and a resource apk
//    that Robolectric loads in binary resources mode.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AarPrep {
  static Map<String, String> opt = new LinkedHashMap<>();
  static Set<String> framework = new HashSet<>(); // "attr/lStar", "color/system_accent1_10", ... (public, API of framework-res.apk)
  static Map<String, String> macros = new HashMap<>();
  static Set<String> compatAttrs = new TreeSet<>();
  static int maxApi;
  static int filesFixed, dirsDropped, attrsDropped;

  public static void main(String[] args) throws Exception {
    for (String a : args) { int i = a.indexOf('='); opt.put(a.substring(0, i), a.substring(i + 1)); }
    Path aars = Paths.get(req("aars")), work = Paths.get(req("work"));
    Path classes = Paths.get(req("classes")), testClasses = Paths.get(req("testClasses"));
    maxApi = Integer.parseInt(opt.getOrDefault("maxApi", "29"));
    String aapt = opt.getOrDefault("aapt", "aapt");
    String fw = opt.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk");
    deleteTree(work);
    Files.createDirectories(work);

    // 1+2: unpack
    List<Path> libDirs = new ArrayList<>();
    List<String> packages = new ArrayList<>();
    int jars = 0;
    for (String scope : List.of("compile", "runtime", "provided", "system", "test")) {
      Path sd = aars.resolve(scope);
      if (!Files.isDirectory(sd)) continue;
      List<Path> files;
      try (Stream<Path> s = Files.list(sd)) { files = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
      for (Path aar : files) {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = work.resolve("aar").resolve(name);
        unzip(aar, dir, n -> n.equals("AndroidManifest.xml") || n.equals("classes.jar") || n.startsWith("res/")
            || n.startsWith("assets/") || (n.startsWith("libs/") && n.endsWith(".jar")));
        Path out = scope.equals("test") ? testClasses : classes;
        List<Path> jarFiles = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jarFiles.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs")))
          try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.sorted().forEach(jarFiles::add); }
        for (Path j : jarFiles) {
          unzip(j, out, n -> !n.startsWith("META-INF/MANIFEST.MF") && !n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")
              && !n.endsWith("module-info.class"));
          jars++;
        }
        Matcher m = Pattern.compile("\\spackage\\s*=\\s*\"([^\"]+)\"").matcher(read(dir.resolve("AndroidManifest.xml")));
        if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
        if (Files.isDirectory(dir.resolve("res"))) libDirs.add(dir);
      }
    }

    // 3: rewrite library resources for aapt v1 / framework API `maxApi`
    loadFramework(aapt, fw);
    for (Path lib : libDirs) collectMacros(lib.resolve("res"));
    List<String> resDirs = new ArrayList<>();
    boolean fixApp = Boolean.parseBoolean(opt.getOrDefault("fixAppRes", "true"));
    int appIdx = 0;
    for (String r : req("res").split(",")) {
      Path appRes = Paths.get(r.trim());
      if (!Files.isDirectory(appRes)) continue;
      if (!fixApp) { resDirs.add(appRes.toString()); continue; }
      collectMacros(appRes);
      Path fixed = work.resolve("res").resolve("_app" + appIdx++); // the app's own res, same rewrites (it was written for aapt2)
      fixRes(appRes, fixed);
      resDirs.add(fixed.toString());
    }
    for (Path lib : libDirs) {
      Path fixed = work.resolve("res").resolve(lib.getFileName().toString());
      fixRes(lib.resolve("res"), fixed);
      resDirs.add(fixed.toString());
    }
    if (!compatAttrs.isEmpty()) { // attrs newer than framework-res: keep R.styleable.X_android_foo as a local attr "android_foo"
      Path v = work.resolve("res").resolve("zz-compat-attrs").resolve("values");
      Files.createDirectories(v);
      StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
      for (String a : compatAttrs)
        sb.append("  <attr name=\"android_").append(a).append("\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n");
      write(v.resolve("compat_attrs.xml"), sb.append("</resources>\n").toString());
      resDirs.add(v.getParent().toString());
    }

    // assets: own first, then the AARs' (aapt v1 takes one -A: merge them into one folder; first copy wins)
    Path assets = work.resolve("assets");
    for (String a : opt.getOrDefault("assets", "").split(",")) if (!a.isBlank() && Files.isDirectory(Paths.get(a.trim()))) copyTree(Paths.get(a.trim()), assets, false);
    Files.createDirectories(work.resolve("aar"));
    try (Stream<Path> s = Files.list(work.resolve("aar"))) {
      for (Path d : s.collect(Collectors.toList())) if (Files.isDirectory(d.resolve("assets"))) copyTree(d.resolve("assets"), assets, false);
    }

    // optional: stand-ins for kotlinx.android.synthetic (the compiler plugin does not exist for Kotlin 2.x)
    if (opt.containsKey("synthetic")) syntheticStubs(req("res").split(",")[0].trim(), Paths.get(opt.get("synthetic")), opt.getOrDefault("rPackage", ""));

    // 4: aapt
    Path gen = Paths.get(req("gen")), apk = Paths.get(req("apk"));
    deleteTree(gen);
    Files.createDirectories(gen);
    Files.createDirectories(apk.toAbsolutePath().getParent());
    List<String> extra = new ArrayList<>();
    for (String p : opt.getOrDefault("extraPackages", "").split("[,:]")) if (!p.isBlank()) extra.add(p.trim());
    extra.addAll(packages);
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
        "-M", req("manifest"), "-I", fw, "-J", gen.toString(), "-F", apk.toString()));
    for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    if (!extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", new LinkedHashSet<>(extra))); }
    for (String x : opt.getOrDefault("aaptArgs", "").split("\\s+")) if (!x.isBlank()) cmd.add(x);
    StringBuilder shown = new StringBuilder();
    for (String c : cmd) shown.append(c.startsWith("-") ? " \\\n  " : " ").append(c);
    write(work.resolve("aapt-command.txt"), shown.toString().trim() + "\n");
    System.out.printf("[AarPrep] %d AARs, %d jars unpacked; %d res dirs (%d files rewritten, %d dirs > v%d dropped, %d unknown android attrs removed, %d macros inlined, compat attrs %s)%n",
        libDirs.size(), jars, resDirs.size(), filesFixed, dirsDropped, maxApi, attrsDropped, macros.size(), compatAttrs);
    System.out.println("[AarPrep] aapt command: " + work.resolve("aapt-command.txt"));
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    int rc = p.waitFor();
    if (rc != 0) { System.err.println("[AarPrep] aapt failed, rc=" + rc); System.exit(rc); }
    // aapt's R.java carry ~75% javadoc; stripping it makes kotlinc/javac read 25 MB instead of 110 MB
    try (Stream<Path> s = Files.walk(gen)) {
      for (Path r : s.filter(x -> x.getFileName().toString().equals("R.java")).collect(Collectors.toList()))
        write(r, read(r).replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("\\n\\s*\\n", "\n"));
    }
    checkDropped(work.resolve("aar"), gen, read(Paths.get(req("manifest"))));
  }

  /** Warn when AAR code refers to a resource that exists only in a dropped -vNN folder (its R field is missing). */
  static void checkDropped(Path aarDir, Path gen, String manifest) throws IOException {
    Matcher pm = Pattern.compile("\\spackage\\s*=\\s*\"([^\"]+)\"").matcher(manifest);
    if (droppedNames.isEmpty() || !pm.find()) return;
    Set<String> fields = new HashSet<>();
    Matcher f = Pattern.compile("\\bint(?:\\[\\])? (\\w+)\\s*=").matcher(read(gen.resolve(pm.group(1).replace('.', '/')).resolve("R.java")));
    while (f.find()) fields.add(f.group(1));
    Set<String> missing = new HashSet<>(droppedNames);
    missing.removeAll(fields);
    int warnings = 0;
    try (Stream<Path> s = Files.list(aarDir)) {
      for (Path lib : s.sorted().collect(Collectors.toList())) {
        Path jar = lib.resolve("classes.jar");
        if (!Files.exists(jar)) continue;
        Set<String> hits = new TreeSet<>();
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
          for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            if (!e.getName().endsWith(".class")) continue;
            for (String t : new String(z.readAllBytes(), StandardCharsets.ISO_8859_1).split("[^A-Za-z0-9_]+")) if (missing.contains(t)) hits.add(t);
          }
        }
        for (String h : hits) { System.out.println("[AarPrep] WARNING: " + lib.getFileName() + " code names resource '" + h + "' that exists only in dropped -v" + (maxApi + 1) + "+ folders"); warnings++; }
      }
    }
    System.out.println("[AarPrep] " + missing.size() + " resources exist only in dropped folders; " + warnings + " of them named in AAR code");
  }

  static String req(String k) {
    String v = opt.get(k);
    if (v == null) throw new IllegalArgumentException("missing argument " + k + "=...");
    return v;
  }

  // public resources of framework-res.apk, from `aapt dump resources`
  static void loadFramework(String aapt, String fw) throws Exception {
    if (!Files.isRegularFile(Paths.get(fw))) throw new IllegalStateException(fw + " missing: apt-get install -y aapt android-framework-res");
    Process p;
    try {
      p = new ProcessBuilder(aapt, "dump", "resources", fw).redirectErrorStream(true).start();
    } catch (IOException e) {
      throw new IllegalStateException("cannot run '" + aapt + "': apt-get install -y aapt android-framework-res", e);
    }
    Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z\\-]+/[^:]+): flags=0x([0-9a-f]+)");
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
      for (String line; (line = r.readLine()) != null; ) {
        Matcher m = spec.matcher(line);
        if (m.find() && (Long.parseLong(m.group(2), 16) & 0x40000000L) != 0) framework.add(m.group(1));
      }
    }
    if (p.waitFor() != 0 || framework.size() < 1000) throw new IllegalStateException("cannot read " + fw + " with " + aapt);
  }

  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);

  static void collectMacros(Path res) throws IOException {
    if (!Files.isDirectory(res)) return;
    try (Stream<Path> s = Files.walk(res)) {
      for (Path f : s.filter(f -> f.toString().endsWith(".xml") && f.getParent().getFileName().toString().startsWith("values")).collect(Collectors.toList())) {
        Matcher m = MACRO.matcher(read(f));
        while (m.find()) macros.put(m.group(1), m.group(2).trim());
      }
    }
  }

  static final Pattern DEF_NAME = Pattern.compile("<(?!attr\\b|enum\\b|flag\\b)\\w[\\w-]*\\s[^>]*?\\bname=\"([^\":]+)\"");
  static Set<String> droppedNames = new TreeSet<>();
  static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)$");

  static void fixRes(Path src, Path dst) throws IOException {
    List<Path> files;
    try (Stream<Path> s = Files.walk(src)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
    Set<String> dropped = new HashSet<>();
    for (Path f : files) {
      Path rel = src.relativize(f);
      if (rel.getNameCount() != 2) continue;
      String dir = rel.getName(0).toString();
      Matcher vq = VERSION_QUALIFIER.matcher(dir);
      if (vq.find() && Integer.parseInt(vq.group(1)) > maxApi) {
        if (dropped.add(dir)) dirsDropped++;
        if (dir.startsWith("values")) { Matcher n = DEF_NAME.matcher(read(f)); while (n.find()) droppedNames.add(n.group(1).replace('.', '_')); }
        else droppedNames.add(f.getFileName().toString().replaceAll("\\..*$", ""));
        continue;
      }
      Path out = dst.resolve(rel);
      Files.createDirectories(out.getParent());
      if (!f.toString().endsWith(".xml")) { Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING); continue; }
      String in = read(f), s = in;
      s = inlineMacros(s);
      if (dir.startsWith("values")) s = fixValues(s);
      else s = fixXmlFile(s);
      if (!s.equals(in)) filesFixed++;
      write(out, s);
    }
  }

  static String inlineMacros(String s) {
    if (!s.contains("@macro/")) return s;
    for (int i = 0; i < 10 && s.contains("@macro/"); i++) {
      Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s);
      StringBuilder sb = new StringBuilder();
      while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
      m.appendTail(sb);
      s = sb.toString();
    }
    return s;
  }

  static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen(\\s+name=\"[^\"]+\")\\s*>([^<]*%)</dimen>");
  static final Pattern ID_TAG = Pattern.compile("<id(\\s+name=\"[^\"]+\")\\s*/>");
  static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
  static final Pattern ATTR = Pattern.compile("<attr\\b([^>]*?)(?:/>|>.*?</attr>)", Pattern.DOTALL);
  static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");
  static final Pattern ITEM = Pattern.compile("<item\\s+name=\"android:([^\"]+)\"[^>]*?(?:/>|>.*?</item>)\\s*", Pattern.DOTALL);
  static final Pattern FW_REF = Pattern.compile("[@?]\\*?android:(?:(attr|[a-z\\-]+)/)?([A-Za-z0-9_.]+)");

  static String fixValues(String s) {
    s = MACRO.matcher(s).replaceAll("");
    s = ID_TAG.matcher(s).replaceAll("<item type=\"id\"$1/>");
    s = FRACTION_DIMEN.matcher(s).replaceAll("<item$1 type=\"dimen\">$2</item>"); // aapt v1: no fractions in <dimen>
    // declare-styleable: drop duplicate attrs (aapt2 tolerates them, aapt v1 does not), map newer android: attrs
    Matcher m = STYLEABLE.matcher(s);
    StringBuilder sb = new StringBuilder();
    while (m.find()) {
      Set<String> seen = new HashSet<>();
      Matcher a = ATTR.matcher(m.group(2));
      StringBuilder body = new StringBuilder();
      while (a.find()) {
        Matcher n = NAME.matcher(a.group(1));
        String name = n.find() ? n.group(1) : "";
        String rep = a.group();
        if (!seen.add(name)) rep = "";
        else if (name.startsWith("android:") && !framework.contains("attr/" + name.substring(8))) {
          compatAttrs.add(name.substring(8));
          rep = "<attr name=\"android_" + name.substring(8) + "\"/>";
        } else if (name.startsWith("android:")) rep = "<attr name=\"" + name + "\"/>"; // no format: framework attrs are not redefined
        a.appendReplacement(body, Matcher.quoteReplacement(rep));
      }
      a.appendTail(body);
      m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + body + m.group(3)));
    }
    m.appendTail(sb);
    s = sb.toString();
    // style items: <item name="android:newAttr"> and items whose value references a newer framework resource
    Matcher it = ITEM.matcher(s);
    sb = new StringBuilder();
    while (it.find()) {
      boolean drop = !framework.contains("attr/" + it.group(1)) || !refsKnown(it.group());
      if (drop) attrsDropped++;
      it.appendReplacement(sb, Matcher.quoteReplacement(drop ? "" : it.group()));
    }
    it.appendTail(sb);
    s = sb.toString();
    Matcher it2 = Pattern.compile("<item\\s+name=\"[^\"]+\"[^>]*?>[^<]*</item>\\s*").matcher(s);
    sb = new StringBuilder();
    while (it2.find()) {
      boolean drop = !refsKnown(it2.group());
      if (drop) attrsDropped++;
      it2.appendReplacement(sb, Matcher.quoteReplacement(drop ? "" : it2.group()));
    }
    it2.appendTail(sb);
    return sb.toString();
  }

  static boolean refsKnown(String xml) {
    Matcher r = FW_REF.matcher(xml);
    while (r.find()) {
      String type = r.group(1) == null ? "attr" : r.group(1);
      if (xml.charAt(r.start()) == '?' || type.equals("attr")) type = "attr";
      if (r.group().contains("*")) continue; // private framework refs are not checked
      if (!framework.contains(type + "/" + r.group(2))) return false;
    }
    return true;
  }

  static final Pattern XML_ATTR = Pattern.compile("\\s+android:([A-Za-z0-9_]+)\\s*=\\s*\"([^\"]*)\"");

  // layouts, drawables, colors...: remove android:xxx attributes (and values) the framework does not know
  static String fixXmlFile(String s) {
    s = s.replace("=\"@id/", "=\"@+id/"); // aapt v1 rejects forward references to ids that aapt2 accepts
    Matcher m = XML_ATTR.matcher(s);
    StringBuilder sb = new StringBuilder();
    while (m.find()) {
      boolean drop = !framework.contains("attr/" + m.group(1)) || !refsKnown(m.group(2));
      if (drop) attrsDropped++;
      m.appendReplacement(sb, Matcher.quoteReplacement(drop ? "" : m.group()));
    }
    m.appendTail(sb);
    return sb.toString();
  }

  static final Pattern VIEW_TAG = Pattern.compile("<([A-Za-z_][\\w.]*)\\b([^>]*?)android:id=\"@\\+?id/(\\w+)\"", Pattern.DOTALL);

  /** kotlinx.android.synthetic.main.<layout>.* (Activity, Dialog, androidx Fragment) and .<layout>.view.* (View) */
  static void syntheticStubs(String res, Path out, String rPackage) throws IOException {
    deleteTree(out);
    Map<String, Map<String, String>> layouts = new TreeMap<>();
    try (Stream<Path> s = Files.walk(Paths.get(res))) {
      for (Path f : s.filter(f -> f.getParent().getFileName().toString().matches("layout(-.*)?") && f.toString().endsWith(".xml")).sorted().collect(Collectors.toList())) {
        String layout = f.getFileName().toString().replaceAll("\\.xml$", "");
        Map<String, String> ids = layouts.computeIfAbsent(layout, k -> new TreeMap<>());
        Matcher m = VIEW_TAG.matcher(read(f));
        while (m.find()) {
          String tag = m.group(1), type;
          if (tag.equals("view")) { Matcher c = Pattern.compile("\\bclass=\"([^\"]+)\"").matcher(m.group(2)); tag = c.find() ? c.group(1) : "View"; }
          if (tag.contains(".")) type = inBuild(tag) ? tag : "android.view.View";
          else if (Set.of("View", "ViewGroup", "ViewStub", "SurfaceView", "TextureView").contains(tag)) type = "android.view." + tag;
          else if (tag.equals("WebView")) type = "android.webkit.WebView";
          else if (Set.of("include", "merge", "fragment", "requestFocus", "tag").contains(tag)) type = "android.view.View";
          else type = "android.widget." + tag;
          String old = ids.putIfAbsent(m.group(3), type);
          if (old != null && !old.equals(type)) ids.put(m.group(3), "android.view.View");
        }
      }
    }
    String r = rPackage.isEmpty() ? "R" : rPackage + ".R";
    for (Map.Entry<String, Map<String, String>> e : layouts.entrySet()) {
      String pkg = "kotlinx.android.synthetic.main." + e.getKey();
      StringBuilder a = new StringBuilder("@file:Suppress(\"unused\", \"NOTHING_TO_INLINE\")\npackage " + pkg + "\n\n");
      StringBuilder v = new StringBuilder("@file:Suppress(\"unused\", \"NOTHING_TO_INLINE\")\npackage " + pkg + ".view\n\n");
      for (Map.Entry<String, String> id : e.getValue().entrySet()) {
        String n = "`" + id.getKey() + "`", t = id.getValue(), ref = r + ".id." + n; // backticks: ids may be Kotlin keywords
        a.append("inline val android.app.Activity.").append(n).append(": ").append(t).append(" get() = findViewById<").append(t).append(">(").append(ref).append(")!!\n");
        a.append("inline val android.app.Dialog.").append(n).append(": ").append(t).append(" get() = findViewById<").append(t).append(">(").append(ref).append(")!!\n");
        a.append("inline val androidx.fragment.app.Fragment.").append(n).append(": ").append(t).append(" get() = requireView().findViewById<").append(t).append(">(").append(ref).append(")!!\n");
        v.append("inline val android.view.View.").append(n).append(": ").append(t).append(" get() = findViewById<").append(t).append(">(").append(ref).append(")!!\n");
      }
      write(out.resolve(pkg.replace('.', '/')).resolve("Synthetic.kt"), a.toString());
      write(out.resolve(pkg.replace('.', '/')).resolve("view").resolve("Synthetic.kt"), v.toString());
    }
    System.out.println("[AarPrep] kotlinx.android.synthetic stand-ins for " + layouts.size() + " layouts in " + out);
  }

  /** a custom view's class is in the build: a library's, or a source file under one of the `sources` roots */
  static boolean inBuild(String cls) {
    if (cls.matches("(android|androidx|com\\.google\\.android)\\..*")) return true;
    for (String root : opt.getOrDefault("sources", "").split(","))
      for (String ext : List.of(".java", ".kt"))
        if (!root.isBlank() && Files.exists(Paths.get(root.trim(), cls.replace('.', '/') + ext))) return true;
    return !opt.containsKey("sources");
  }

  interface NameFilter { boolean accept(String name); }

  static void unzip(Path zip, Path dest, NameFilter filter) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        if (e.isDirectory() || !filter.accept(e.getName())) continue;
        Path out = dest.resolve(e.getName()).normalize();
        if (!out.startsWith(dest.normalize())) continue;
        Files.createDirectories(out.getParent());
        Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void copyTree(Path src, Path dst, boolean overwrite) throws IOException {
    try (Stream<Path> s = Files.walk(src)) {
      for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        Path out = dst.resolve(src.relativize(f).toString());
        if (!overwrite && Files.exists(out)) continue;
        Files.createDirectories(out.getParent());
        Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
    }
  }

  static String read(Path p) throws IOException { return new String(Files.readAllBytes(p), StandardCharsets.UTF_8); }

  static void write(Path p, String s) throws IOException {
    Files.createDirectories(p.toAbsolutePath().getParent());
    Files.write(p, s.getBytes(StandardCharsets.UTF_8));
  }
}
