/*
 * Prepares Android resources for a plain Java build. Each .aar in the path list is opened as a
 * zip: its jars are unpacked into target/classes, and its res tree is copied to
 * target/aar/<name>/res, with values files rewritten by fixValues. Its manifest package is also
 * noted when the AAR has a non-empty R.txt. One aapt run then takes the app's own res folder
 * followed by every copied library res folder, writing R sources to generated-sources/r and the
 * packaged resources to app.ap_. Last, a properties file under test-classes points at the
 * manifest, that archive and the R package.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Build step (run by exec-maven-plugin in generate-sources): puts the classes of every AAR on the class
 * path, gathers their resources, and runs Debian's aapt once to make R for the app and its libraries.
 * Arguments: project folder, build folder, extra R packages (':'-separated), AAR paths (path-separated).
 */
public class AarResources {
    /**
     * Framework resource package passed to aapt with -I, so references to android: attributes and
     * styles can resolve.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = Paths.get(args[1]);
        Path classes = target.resolve("classes");
        Path aarRes = target.resolve("aar");
        Files.createDirectories(classes);
        // Mutable copy, because packages found in the AARs are appended to it below.
        List<String> packages = new ArrayList<>(Arrays.asList(args[2].split(":")));
        // -f overwrites existing output and -m creates package folders under -J.
        // --auto-add-overlay lets later -S folders add new resources instead of only overriding
        // ones already defined. Because the app's res is the first -S, it takes precedence over
        // every library folder added after it.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-I", FRAMEWORK, "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        // The AAR list is optional; with no fourth argument the loop sees one empty string, which
        // the .aar check skips.
        String paths = args.length > 3 ? args[3] : "";
        for (String aar : paths.split(File.pathSeparator)) {
            if (!aar.endsWith(".aar")) continue;
            // One folder per AAR, named after the file without .aar; for example,
            // /repo/x/appcompat-1.2.0.aar gives target/aar/appcompat-1.2.0/res. Two AARs with the
            // same file name share one folder.
            String name = Paths.get(aar).getFileName().toString().replace(".aar", "");
            Path res = aarRes.resolve(name).resolve("res");
            String manifestPackage = null;
            boolean hasR = false;
            try (ZipFile zip = new ZipFile(aar)) {
                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                    ZipEntry entry = e.nextElement();
                    String n = entry.getName();
                    if (entry.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unzip(zip.getInputStream(entry), classes);
                    } else if (n.startsWith("res/")) {
                        // Strips the four-character "res/" prefix; for example, res/layout/x.xml
                        // becomes <res>/layout/x.xml.
                        Path out = res.resolve(n.substring(4));
                        Files.createDirectories(out.getParent());
                        byte[] data = zip.getInputStream(entry).readAllBytes();
                        // Only values* folders (values, values-v21, ...) are rewritten, decoded
                        // and re-encoded as UTF-8; every other resource is copied byte for byte.
                        if (n.startsWith("res/values")) data = fixValues(new String(data, "UTF-8")).getBytes("UTF-8");
                        Files.write(out, data);
                    } else if (n.equals("AndroidManifest.xml")) {
                        String m = new String(zip.getInputStream(entry).readAllBytes(), "UTF-8");
                        // Takes the first package="..." attribute in the manifest text; only
                        // double-quoted values match.
                        java.util.regex.Matcher p = java.util.regex.Pattern.compile("package=\"([^\"]+)\"").matcher(m);
                        if (p.find()) manifestPackage = p.group(1);
                    } else if (n.equals("R.txt")) {
                        // A library is added to the R packages only if its R.txt has content; a
                        // zero-length R.txt counts as no R.
                        hasR = zip.getInputStream(entry).readAllBytes().length > 0;
                    }
                }
            }
            // The folder exists only if at least one res/ file was written, so an AAR without
            // resources adds no -S.
            if (Files.isDirectory(res)) command.addAll(List.of("-S", res.toString()));
            // The contains check keeps each package name once, even if it is also given in args[2]
            // or appears in two AARs.
            if (hasR && manifestPackage != null && !packages.contains(manifestPackage)) packages.add(manifestPackage);
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) command.addAll(List.of("-A", assets.toString()));
        Path r = target.resolve("generated-sources/r");
        Files.createDirectories(r);
        Path apk = target.resolve("app.ap_");
        // -J receives R.java and -F the resource archive. --extra-packages generates the same R
        // class under every collected package, joined with ':'.
        command.addAll(List.of("-J", r.toString(), "-F", apk.toString(), "--extra-packages", String.join(":", packages)));
        Process process = new ProcessBuilder(command).inheritIO().start();
        // inheritIO sends aapt's output to the build log; a non-zero exit stops the build with an
        // exception.
        if (process.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // Written only after aapt succeeded; the keys name the app manifest, the app.ap_ archive
        // and the com.cy.browser package.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + apk + "\nandroid_custom_package=com.cy.browser\n");
    }

    /**
     * Regex rewrites of values XML. <id name="x"/> becomes <item type="id" name="x"/>, and an
     * android: attr loses its format attribute whether format stands before or after name. For
     * example, <attr format="color" name="android:textColor"/> becomes <attr
     * name="android:textColor"/>.
     */
    static String fixValues(String xml) {
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        xml = xml.replaceAll("<attr format=\"[^\"]*\" (name=\"android:[^\"]+\")", "<attr $1");
        return xml.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
    }

    /**
     * Extracts each file entry of a nested jar stream into dir, replacing existing files and
     * skipping META-INF entries. Files.copy stops at the end of the current entry, because
     * ZipInputStream reports end of stream there.
     */
    static void unzip(InputStream in, Path dir) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path out = dir.resolve(e.getName());
            Files.createDirectories(out.getParent());
            Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
