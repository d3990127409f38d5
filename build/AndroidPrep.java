// The Android step of the Maven build (run by exec-maven-plugin with the JDK's single-file launcher):
// unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path, runs
// Debian's aapt over src/main/res and the AARs' res, writes R for the app and for each library package,
// and writes the test_config.properties through which Robolectric reads the resources.
// Usage: java build/AndroidPrep.java <project dir> <framework-res.apk>

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
    static final String APP_PACKAGE = "locker.app.safe.applocker";

    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        String frameworkRes = args[1];
        target = base.resolve("target");
        Path unpacked = target.resolve("aar/unpacked");
        Path classes = target.resolve("classes");
        Files.createDirectories(classes);

        // 1. unpack every AAR; main and test-only classes both go to target/classes (surefire scans test-classes)
        List<Path> aars = new ArrayList<>();
        for (String scope : new String[]{"main", "test"}) {
            Path dir = target.resolve("aar/" + scope);
            if (Files.isDirectory(dir)) {
                try (Stream<Path> s = Files.list(dir)) {
                    s.filter(p -> p.toString().endsWith(".aar")).sorted().forEach(aars::add);
                }
            }
        }
        Set<String> seen = new TreeSet<>();
        List<Path> libs = new ArrayList<>();
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            if (!seen.add(name)) continue;
            Path out = unpacked.resolve(name);
            if (!Files.isDirectory(out)) unzip(aar, out);
            Path marker = classes.resolve("META-INF/aar/" + name);
            if (!Files.exists(marker)) {
                Path jar = out.resolve("classes.jar");
                if (Files.exists(jar)) unzipClasses(jar, classes);
                Path libDir = out.resolve("libs");
                if (Files.isDirectory(libDir)) {
                    try (Stream<Path> s = Files.list(libDir)) {
                        for (Path j : s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList()))
                            unzipClasses(j, classes);
                    }
                }
                Files.createDirectories(marker.getParent());
                Files.writeString(marker, name);
            }
            libs.add(out);
        }

        // 2. AAR res rewritten for aapt1, plus every id their XML names
        Path aarRes = target.resolve("aar/res");
        deleteTree(aarRes);
        Set<String> ids = new TreeSet<>();
        List<Path> resDirs = new ArrayList<>();
        for (Path lib : libs) {
            Path res = lib.resolve("res");
            if (!Files.isDirectory(res) || isEmptyTree(res)) continue;
            Path copy = aarRes.resolve(lib.getFileName().toString());
            copyRes(res, copy, ids);
            resDirs.add(copy);
        }
        Path idsDir = target.resolve("aar/aapt1-ids/res/values");
        Files.createDirectories(idsDir);
        StringBuilder idsXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) idsXml.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        idsXml.append("</resources>\n");
        Files.writeString(idsDir.resolve("ids.xml"), idsXml.toString());

        // 3. assets: the app's and the AARs'
        Path assets = target.resolve("merged-assets");
        deleteTree(assets);
        Files.createDirectories(assets);
        for (Path lib : libs) copyTree(lib.resolve("assets"), assets);
        copyTree(base.resolve("src/main/assets"), assets);

        // 4. aapt
        Path rDir = target.resolve("generated-sources/android-r");
        deleteTree(rDir);
        Files.createDirectories(rDir);
        Path symbols = target.resolve("aapt-symbols");
        Files.createDirectories(symbols);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "--min-sdk-version", "21", "--target-sdk-version", "34",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", frameworkRes,
                "-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString(), "-A", assets.toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        cmd.add("-S"); cmd.add(idsDir.getParent().toString());
        cmd.add("--output-text-symbols"); cmd.add(symbols.toString());
        Files.writeString(target.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true)
                .redirectOutput(target.resolve("aapt-output.txt").toFile()).start();
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.print(Files.readString(target.resolve("aapt-output.txt")));
            throw new IllegalStateException("aapt failed with exit code " + rc);
        }

        // 5. R of each library package, from its R.txt with the app's final values
        Map<String, String> values = readSymbols(symbols.resolve("R.txt"));
        Map<String, List<String[]>> byPackage = new TreeMap<>();
        for (Path lib : libs) {
            Path rTxt = lib.resolve("R.txt");
            Path manifest = lib.resolve("AndroidManifest.xml");
            if (!Files.exists(rTxt) || !Files.exists(manifest)) continue;
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
            if (!m.find() || m.group(1).equals(APP_PACKAGE)) continue;
            List<String[]> entries = byPackage.computeIfAbsent(m.group(1), k -> new ArrayList<>());
            for (String line : Files.readAllLines(rTxt)) {
                String[] f = line.split(" ", 4);
                if (f.length == 4) entries.add(f);
            }
        }
        for (Map.Entry<String, List<String[]>> e : byPackage.entrySet()) writeLibraryR(rDir, e.getKey(), e.getValue(), values);

        // 6. Robolectric's view of the built resources
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");

        // copy-dependencies never deletes: a stale AAR of an old version would break aapt
        deleteTree(target.resolve("aar/main"));
        deleteTree(target.resolve("aar/test"));
    }

    static Map<String, String> readSymbols(Path rTxt) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) values.put(f[1] + "/" + f[2], f[3]);
        }
        return values;
    }

    static void writeLibraryR(Path rDir, String pkg, List<String[]> entries, Map<String, String> values) throws IOException {
        Map<String, Map<String, String>> types = new TreeMap<>();
        for (String[] f : entries) {
            String value = values.get(f[1] + "/" + f[2]);
            if (value == null) continue; // listed in the AAR but not in the table (AGP skips them too)
            String decl = f[0].equals("int[]") ? "int[] " + f[2] + " = " + value : "int " + f[2] + " = " + value;
            types.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], decl);
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, Map<String, String>> t : types.entrySet()) {
            sb.append("  public static final class ").append(t.getKey()).append(" {\n");
            for (String decl : t.getValue().values()) sb.append("    public static final ").append(decl).append(";\n");
            sb.append("  }\n");
        }
        sb.append("}\n");
        Path file = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, sb.toString());
    }

    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("(<attr\\s+)format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")");
    static final Pattern ANDROID_ATTR_FORMAT2 = Pattern.compile("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"");
    static final Pattern ID_REF = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");

    static void copyRes(Path res, Path copy, Set<String> ids) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        for (Path f : files) {
            Path out = copy.resolve(res.relativize(f).toString());
            Files.createDirectories(out.getParent());
            if (!f.toString().endsWith(".xml")) { Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING); continue; }
            String xml = Files.readString(f, StandardCharsets.UTF_8);
            if (f.getParent().getFileName().toString().startsWith("values")) {
                xml = ID_TAG.matcher(xml).replaceAll("<item type=\"id\" name=\"$1\"/>");
                xml = ANDROID_ATTR_FORMAT.matcher(xml).replaceAll("$1$2");
                xml = ANDROID_ATTR_FORMAT2.matcher(xml).replaceAll("$1");
            }
            Matcher m = ID_REF.matcher(xml);
            while (m.find()) ids.add(m.group(1));
            Files.writeString(out, xml, StandardCharsets.UTF_8);
        }
    }

    static void unzip(Path zip, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path p = out.resolve(e.getName()).normalize();
                if (!p.startsWith(out)) continue;
                if (e.isDirectory()) { Files.createDirectories(p); continue; }
                Files.createDirectories(p.getParent());
                Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void unzipClasses(Path jar, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory() || (n.startsWith("META-INF/") && !n.startsWith("META-INF/services/"))) continue;
                Path p = out.resolve(n).normalize();
                if (!p.startsWith(out)) continue;
                Files.createDirectories(p.getParent());
                Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static boolean isEmptyTree(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.noneMatch(Files::isRegularFile); }
    }

    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        List<Path> files;
        try (Stream<Path> s = Files.walk(from)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        for (Path f : files) {
            Path out = to.resolve(from.relativize(f).toString());
            Files.createDirectories(out.getParent());
            Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
