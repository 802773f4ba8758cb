/*
 * Drives aapt2 through one command list that main grows as it goes. The list starts with the
 * framework, manifest, R.java output, resource output and stable-id options, then gains one -R zip
 * for each main-scope AAR that has a res folder, then the app's own compiled resources, and last
 * --extra-packages. writeStableIds runs before any AAR is touched, because its file is named in
 * that first list. unzip and extractJar copy files, manifestPackage picks each library's package,
 * and run executes each aapt2 call and stops the build at the first failure. The Robolectric
 * properties file is written only after the link succeeds.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven at generate-sources (JDK only): unpacks the AAR dependencies that
 * maven-dependency-plugin copied to target/aar (main ones into target/classes, test ones into
 * target/test-classes), compiles their resources and the app's with aapt2, links them into
 * target/resources.ap_ with R.java for the app and every library package, and writes the
 * configuration that Robolectric reads.
 *
 * Arguments: project dir, target dir, framework-res.apk.
 */
public class AndroidResources {
    /**
     * Written as the package of every stable-id line and as android_custom_package in the
     * Robolectric properties.
     */
    static final String APP_PACKAGE = "com.fentevo.arcosecare";
    // Its R.java is given in src/main/java with fixed ids, kept through --stable-ids.
    static final String CARDVIEW_PACKAGE = "androidx.cardview";

    /**
     * Needs three arguments in the order project dir, target dir, framework-res.apk; with fewer,
     * the array access throws before any work is done.
     */
    public static void main(String[] args) throws Exception {
        Path project = Path.of(args[0]);
        Path target = Path.of(args[1]);
        String frameworkRes = args[2];
        // Scratch area: unpacked AARs go under work/aar and aapt2 compile output goes under
        // work/compiled.
        Path work = target.resolve("android");
        Path compiled = work.resolve("compiled");
        Files.createDirectories(compiled);

        // Mutable list, because -R, --extra-packages and their values are appended in later steps.
        List<String> link = new ArrayList<>(List.of("aapt2", "link", "--auto-add-overlay",
                "-I", frameworkRes,
                "--manifest", project.resolve("src/main/AndroidManifest.xml").toString(),
                "--java", target.resolve("generated-sources/r").toString(),
                "-o", target.resolve("resources.ap_").toString(),
                "--stable-ids", writeStableIds(project, work).toString()));
        // Library packages for --extra-packages, kept in first-seen order with no duplicates.
        List<String> extraPackages = new ArrayList<>();

        for (String scope : new String[]{"main", "test"}) {
            // listFiles gives null when target/aar/<scope> does not exist, so that scope is
            // skipped.
            File[] aars = target.resolve("aar").resolve(scope).toFile().listFiles();
            if (aars == null) continue;
            Path classes = target.resolve(scope.equals("main") ? "classes" : "test-classes");
            for (File aar : aars) {
                // Strips only a trailing ".aar", for example "cardview-1.0.0.aar" becomes
                // "cardview-1.0.0"; the result names both the unpack folder and the compiled zip.
                String name = aar.getName().replaceAll("\\.aar$", "");
                Path unpacked = work.resolve("aar").resolve(name);
                // Existing files are overwritten but files left from an earlier run are not
                // deleted.
                unzip(aar, unpacked);
                // classes.jar and every jar under libs/ are flattened into the scope's class
                // folder; extractJar returns quietly when a jar is absent.
                extractJar(unpacked.resolve("classes.jar"), classes);
                File[] libs = unpacked.resolve("libs").toFile().listFiles();
                if (libs != null) for (File lib : libs) extractJar(lib.toPath(), classes);

                Path res = unpacked.resolve("res");
                // Test-scope AARs contribute classes only; their resources are never compiled or
                // linked.
                if (scope.equals("main") && Files.isDirectory(res)) {
                    Path zip = compiled.resolve(name + ".zip");
                    run("aapt2", "compile", "--dir", res.toString(), "-o", zip.toString());
                    link.add("-R");
                    link.add(zip.toString());
                }
                Path rTxt = unpacked.resolve("R.txt");
                // Read for every AAR in both scopes, so an unpacked AAR without
                // AndroidManifest.xml makes readString throw.
                String pkg = manifestPackage(unpacked.resolve("AndroidManifest.xml"));
                // A package is listed only for a main-scope AAR with a non-empty R.txt. Cardview
                // is left out because its R.java comes from src/main/java.
                if (scope.equals("main") && Files.isRegularFile(rTxt) && Files.size(rTxt) > 0
                        && !pkg.equals(CARDVIEW_PACKAGE) && !extraPackages.contains(pkg)) {
                    extraPackages.add(pkg);
                }
            }
        }

        // The app is compiled and added after all library zips, so under -R overlay semantics its
        // resources win on conflicts.
        Path appZip = compiled.resolve("app.zip");
        run("aapt2", "compile", "--dir", project.resolve("src/main/res").toString(), "-o", appZip.toString());
        link.add("-R");
        link.add(appZip.toString());
        // Joined with ':', for example "androidx.appcompat:androidx.core", so aapt2 writes an
        // R.java for each of those packages as well.
        if (!extraPackages.isEmpty()) {
            link.add("--extra-packages");
            link.add(String.join(":", extraPackages));
        }
        run(link.toArray(new String[0]));

        // Placed under test-classes so it is on the test classpath; the three keys give the
        // manifest, the linked resource file and the package whose R is used.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config,
                "android_merged_manifest=" + project.resolve("src/main/AndroidManifest.xml") + "\n"
                        + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                        + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /** One line per id of the given androidx.cardview R.java, so aapt2 gives those names those ids. */
    static Path writeStableIds(Path project, Path work) throws IOException {
        // Fails with an exception when this R.java is absent, before any AAR is processed.
        String source = Files.readString(project.resolve("src/main/java/androidx/cardview/R.java"));
        Matcher klass = Pattern.compile("class (\\w+) \\{([^}]*)\\}").matcher(source);
        Pattern field = Pattern.compile("public static final int (\\w+) = (\\d+);");
        StringBuilder ids = new StringBuilder();
        while (klass.find()) {
            String type = klass.group(1);
            // R.styleable holds attribute arrays and indices rather than resource ids, so it gets
            // no stable-id line.
            if (type.equals("styleable")) continue;
            Matcher f = field.matcher(klass.group(2));
            while (f.find()) {
                // R.java turns '.' in style names into '_', so this reverses it; for example
                // Base_CardView becomes Base.CardView.
                String name = type.equals("style") ? f.group(1).replace('_', '.') : f.group(1);
                // Decimal id to hex, for example 2131034112 becomes 0x7f050000; ids are given
                // under the app package because that is the package being linked.
                ids.append(APP_PACKAGE).append(':').append(type).append('/').append(name)
                        .append(" = 0x").append(Integer.toHexString(Integer.parseInt(f.group(2)))).append('\n');
            }
        }
        // Overwritten on each run.
        Path file = work.resolve("stable-ids.txt");
        Files.writeString(file, ids.toString());
        return file;
    }

    /**
     * Plain text search, not XML parsing: the first package="..." anywhere in the file wins, and
     * "" is returned when there is none.
     */
    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : "";
    }

    static void unzip(File zip, Path into) throws IOException {
        try (ZipFile file = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Normalizing removes ".." segments, so an entry such as "../x" resolves outside
                // into and is skipped by the next check.
                Path out = into.resolve(entry.getName()).normalize();
                // Directory entries are skipped because createDirectories below makes every parent
                // a file needs.
                if (!out.startsWith(into) || entry.isDirectory()) continue;
                Files.createDirectories(out.getParent());
                try (InputStream in = file.getInputStream(entry)) {
                    Files.copy(in, out, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * Streams the jar once; entries are copied in archive order, so a later jar overwrites an
     * earlier class file with the same path.
     */
    static void extractJar(Path jar, Path into) throws IOException {
        if (!Files.isRegularFile(jar)) return;
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                Path out = into.resolve(entry.getName()).normalize();
                // META-INF entries, such as each jar's manifest, are left out so jars do not
                // overwrite one another's.
                if (!out.startsWith(into) || entry.isDirectory() || entry.getName().startsWith("META-INF/")) continue;
                Files.createDirectories(out.getParent());
                // Files.copy stops at the end of the current entry, where ZipInputStream reports
                // end of stream, and it leaves the stream open for the next getNextEntry.
                Files.copy(in, out, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void run(String... command) throws IOException, InterruptedException {
        // inheritIO sends aapt2's output to the build log; waitFor blocks until the tool exits.
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) {
            // Any nonzero exit aborts the build, with the full command line in the message.
            throw new IllegalStateException("failed: " + String.join(" ", command));
        }
    }
}
