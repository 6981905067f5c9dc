/*
 * Builds a jar holding only a manifest, whose Class-Path points at copies of the given jars, so
 * one file can start the whole program. The constructor reads the arguments and fails early if any
 * listed jar is missing. execute then copies each jar into a project or extern folder under
 * distDir. It lists every .jar now in those two folders, including any left from earlier runs, and
 * sorts each folder's list. Project jars come first, then extern jars, all relative to distDir.
 * The result is written as base[-version].jar in distDir.
 */
package kz.evvanix.mybpm_build;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

public class PrepareJars {

  private final Path rootDir;
  private final Path distDir;
  private final Path projectJars;
  private final Path externJars;
  private final String version;
  private final String jarBaseName;
  private final List<File> jars;
  private final String mainClass;

  public static void main(String[] args) throws Exception {
    new PrepareJars(args).execute();
  }

  public PrepareJars(String[] args) {
    Args aa = new Args(args);

    rootDir = aa.getPath("root-dir");
    distDir = aa.getPath("dist-dir");
    projectJars = distDir.resolve(aa.get("project").orElse("project"));
    externJars = distDir.resolve(aa.get("extern").orElse("extern"));
    version = aa.get("version").orElse(null);
    mainClass = aa.get("main-class").orElse(null);
    // Unlike getPath, a missing jar-base-name throws NoSuchElementException from Optional.
    jarBaseName = aa.get("jar-base-name").orElseThrow();

    jars = aa.getFiles("jar");

    jars.forEach(this::checkExists);
  }

  private void checkExists(File file) {
    if (file.exists()) return;
    throw new RuntimeException("cm4Cow9zLk :: No file " + file.getAbsolutePath());
  }

  private String jarName() {
    // For example, base "app" with version "1.2" gives "app-1.2.jar", and with no version gives
    // "app.jar".
    return jarBaseName + (version == null ? "" : ("-" + version)) + ".jar";
  }

  private void execute() throws Exception {
    Files.createDirectories(projectJars);
    Files.createDirectories(externJars);

    for (File jar : jars) {
      // The target folder is chosen by FileUtil.isParent(rootDir, jar); COPY_ATTRIBUTES keeps file
      // attributes such as the modification time.
      FileUtil.copyToDir(jar, FileUtil.isParent(rootDir, jar) ? projectJars : externJars, StandardCopyOption.COPY_ATTRIBUTES);
    }

    List<Path> projectJarList;
    try (Stream<Path> projectJarFiles = Files.list(projectJars)) {
      projectJarList = projectJarFiles
          .filter(fn -> fn.toFile().getName().toLowerCase().endsWith(".jar"))
          .sorted()
          .collect(Collectors.toList())
          ;
    }

    List<Path> externJarList;
    try (Stream<Path> externJarFiles = Files.list(externJars)) {
      externJarList = externJarFiles
          .filter(fn -> fn.toFile().getName().toLowerCase().endsWith(".jar"))
          .sorted()
          .collect(Collectors.toList())
          ;
    }

    // The manifest resolves Class-Path entries relative to the jar's own folder, which is distDir;
    // with default names this gives, for example, "project/a.jar extern/b.jar".
    String classPath = Stream.concat(projectJarList.stream(), externJarList.stream())
        .map(distDir::relativize)
        .map(Path::toString)
        .collect(Collectors.joining(" ")); // " " in manifest is space separator

    Manifest manifest = new Manifest();
    manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, classPath);

    if (mainClass != null && mainClass.length() > 0) {
      // Throws ClassNotFoundException if this process cannot load the class, so no jar is written
      // for a wrong name.
      Class.forName(mainClass); // Checking existance of mainClass
      manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, mainClass);
    }

    File mainJarFile = distDir.resolve(jarName()).toFile();
    mainJarFile.getParentFile().mkdirs();

    try (JarOutputStream jarStream = new JarOutputStream(new FileOutputStream(mainJarFile))) {
      // The jar has a META-INF/ directory entry and the manifest, and no classes; its only job is
      // to carry Class-Path and Main-Class.
      jarStream.putNextEntry(new ZipEntry("META-INF/"));
      jarStream.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
      manifest.write(jarStream);
      jarStream.closeEntry();
      jarStream.closeEntry();
    }
  }

}
