// Build step run by Maven (generate-sources): turns the AARs Maven copied into target/aars and
// target/test-aars into what a plain Java build can use. Support-library AARs are jetified first;
// each AAR's classes go into target/classes (test AARs into target/test-classes); its res/ and
// assets/ go with the app's into Debian's aapt, which writes R for the app and every library
// package that has resources, and the resources apk that Robolectric loads.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * All state lives in main's locals: the aapt argument list grows as AARs are read, and the package
 * set becomes --extra-packages only after every AAR has been seen, so aapt runs once at the end.
 */
public class Prepare {

    /** AARs built on the old support library (file names carry the group id). */
    static final List<String> SUPPORT_LIBRARY_AARS = List.of("com.afollestad.material-dialogs.",
            "me.zhanghai.android.materialprogressbar.", "com.daimajia.slider.", "me.dm7.barcodescanner.core-");

    /** These packages keep the R classes the first commit holds, with their numeric ids. */
    static final Set<String> KEPT_R = Set.of("th.co.dorteno.jiffy", "androidx.recyclerview", "me.dm7.barcodescanner.zxing");

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = base.resolve("target");
        // The app's src/main/res is the first -S option and each AAR's res is appended after it,
        // so where two define the same resource aapt keeps the app's; -m makes aapt write R.java
        // into package folders under the -J path.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", target.resolve("generated-sources/aapt").toString(),
                "-F", target.resolve("jiffy.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        Path assets = target.resolve("assets");
        // The app's assets are copied before any AAR's, and later copies replace files with the
        // same relative path, so an AAR asset overrides an app asset of that name.
        copyTree(base.resolve("src/main/assets"), assets);
        Set<String> packages = new TreeSet<>();
        for (String[] dirs : new String[][]{{"aars", "classes"}, {"test-aars", "test-classes"}}) {
            File[] aars = target.resolve(dirs[0]).toFile().listFiles((d, n) -> n.endsWith(".aar"));
            if (aars == null) continue;
            Arrays.sort(aars);
            for (File aar : aars) {
                // For example target/aars/foo-1.0.aar unpacks to target/aars/foo-1.0; replace
                // removes every ".aar" in the name, not only the suffix.
                Path out = target.resolve(dirs[0]).resolve(aar.getName().replace(".aar", ""));
                // An existing folder is reused as it is, so each AAR is jetified and unzipped only
                // on the first run; deleting the folder makes it happen again.
                if (!Files.isDirectory(out)) {
                    unzip(needsJetifier(aar.getName()) ? jetify(aar, target) : aar, out);
                }
                // Every jar of every AAR unpacks into one shared classes folder, so a class at the
                // same path in two AARs ends up as the later AAR's copy.
                for (File jar : jars(out)) {
                    unzip(jar, target.resolve(dirs[1]));
                }
                Path res = out.resolve("res");
                // Only main AARs add resources, and an AAR with an empty res folder is skipped, so
                // its package gets no R.
                if (dirs[0].equals("aars") && Files.isDirectory(res) && res.toFile().list().length > 0) {
                    aapt.addAll(List.of("-S", res.toString()));
                    packages.add(manifestPackage(out));
                }
                copyTree(out.resolve("assets"), assets);
            }
        }
        packages.removeAll(KEPT_R);
        // Packages are joined with colons, e.g. {a.b, c.d} gives a.b:c.d.
        aapt.addAll(List.of("-A", assets.toString(), "--extra-packages", String.join(":", packages)));
        Files.createDirectories(target.resolve("generated-sources/aapt"));
        // inheritIO sends aapt's output to the build's console; waitFor blocks until aapt exits,
        // and a nonzero status stops the step.
        Process p = new ProcessBuilder(aapt).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // Any R.java that aapt still wrote for a kept library package is deleted; the R.java for
        // th.co.dorteno.jiffy stays.
        for (String kept : KEPT_R) {
            if (!kept.equals("th.co.dorteno.jiffy")) {
                Files.deleteIfExists(target.resolve("generated-sources/aapt/" + kept.replace('.', '/') + "/R.java"));
            }
        }
    }

    /**
     * A prefix test on the file name: me.dm7.barcodescanner.core-1.9.aar matches, while an
     * me.dm7.barcodescanner.zxing AAR does not, because that prefix ends in core-.
     */
    static boolean needsJetifier(String aarName) {
        return SUPPORT_LIBRARY_AARS.stream().anyMatch(aarName::startsWith);
    }

    static File jetify(File aar, Path target) {
        File out = target.resolve("jetified").resolve(aar.getName()).toFile();
        out.getParentFile().mkdirs();
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        processor.transform(Set.of(new FileMapping(aar, out)), false);
        return out;
    }

    /**
     * Returns classes.jar first, then the jars in libs in listFiles order; an AAR with neither
     * gives an empty list.
     */
    static List<File> jars(Path aarDir) {
        List<File> jars = new ArrayList<>();
        File classes = aarDir.resolve("classes.jar").toFile();
        if (classes.exists()) jars.add(classes);
        File[] libs = aarDir.resolve("libs").toFile().listFiles((d, n) -> n.endsWith(".jar"));
        if (libs != null) jars.addAll(Arrays.asList(libs));
        return jars;
    }

    static String manifestPackage(Path aarDir) throws IOException {
        // The regex takes the first package="..." attribute in the manifest text; a manifest with
        // no such double-quoted attribute makes the build fail.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(aarDir.resolve("AndroidManifest.xml")));
        if (!m.find()) throw new IllegalStateException("no package in " + aarDir);
        return m.group(1);
    }

    static void unzip(File zipFile, Path dest) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile)) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                // Each entry path is resolved under dest and normalized; directory entries and
                // META-INF files are skipped, so jar manifests and signature files never reach the
                // classes folder.
                Path p = dest.resolve(e.getName()).normalize();
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Files.createDirectories(p.getParent());
                try (InputStream in = zip.getInputStream(e)) {
                    Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (var files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                if (Files.isRegularFile(f)) {
                    // Each regular file keeps its path relative to from, e.g. from/fonts/a.ttf is
                    // copied to to/fonts/a.ttf.
                    Path p = to.resolve(from.relativize(f).toString());
                    Files.createDirectories(p.getParent());
                    Files.copy(f, p, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
