/*
 * Runs PrepareJars.main end to end in a temporary folder, with input jars written under root and
 * lib. Each test then checks the copies in dist or the Class-Path and Main-Class entries of the
 * built jar's manifest. The failure cases check that no output is left behind.
 */
package kz.evvanix.mybpm_build;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PrepareJarsTest {

  @TempDir
  Path tmp;

  /**
   * Writes three arbitrary bytes; the tests only check that copies exist and never open them as
   * archives.
   */
  private String jar(String name) throws Exception {
    Path file = tmp.resolve(name);
    Files.createDirectories(file.getParent());
    Files.write(file, new byte[]{1, 2, 3});
    return file.toString();
  }

  private Attributes manifest(String jarName) throws Exception {
    try (JarInputStream in = new JarInputStream(new FileInputStream(tmp.resolve("dist").resolve(jarName).toFile()))) {
      return in.getManifest().getMainAttributes();
    }
  }

  /**
   * The three leading flags are the required ones, so their names sit at indexes 0, 2 and 4, which
   * errors() relies on.
   */
  private String[] args(String... more) {
    String[] base = {"-root-dir", tmp.resolve("root").toString(), "-dist-dir", tmp.resolve("dist").toString(), "-jar-base-name", "app"};
    String[] all = new String[base.length + more.length];
    System.arraycopy(base, 0, all, 0, base.length);
    System.arraycopy(more, 0, all, base.length, more.length);
    return all;
  }

  @Test
  void layoutAndManifest() throws Exception {
    PrepareJars.main(args("-jar", jar("lib/z.jar"), "-jar", jar("root/b.jar"), "-version", "1.2",
        "-jar", jar("lib/c.jar"), "-jar", jar("root/sub/a.jar")));

    // root/sub/a.jar lands in project/a.jar, so nesting below the root is dropped; jars outside
    // root go to extern.
    for (String copy : new String[]{"project/a.jar", "project/b.jar", "extern/c.jar", "extern/z.jar"}) {
      assertTrue(Files.isRegularFile(tmp.resolve("dist").resolve(copy)), copy);
    }
    Attributes attributes = manifest("app-1.2.jar");
    // Project entries come before extern ones, each group sorted by name, whatever order the -jar
    // flags had.
    assertEquals("project/a.jar project/b.jar extern/c.jar extern/z.jar", attributes.getValue(Attributes.Name.CLASS_PATH));
    assertNull(attributes.getValue(Attributes.Name.MAIN_CLASS));
  }

  @Test
  void namedFoldersWithoutVersion() throws Exception {
    PrepareJars.main(args("-project", "own", "-extern", "libs", "-jar", jar("root/a.jar"), "-jar", jar("lib/b.jar")));

    assertEquals("own/a.jar libs/b.jar", manifest("app.jar").getValue(Attributes.Name.CLASS_PATH));
  }

  @Test
  void onlyProjectJars() throws Exception {
    PrepareJars.main(args("-jar", jar("root/a.jar")));

    assertEquals("project/a.jar", manifest("app.jar").getValue(Attributes.Name.CLASS_PATH));
  }

  @Test
  void mainClass() throws Exception {
    PrepareJars.main(args("-main-class", PrepareJars.class.getName(), "-jar", jar("root/a.jar"), "-jar", jar("lib/b.jar")));
    assertEquals(PrepareJars.class.getName(), manifest("app.jar").getValue(Attributes.Name.MAIN_CLASS));

    String[] missing = args("-main-class", "no.such.Main", "-jar", jar("root/c.jar"), "-jar", jar("lib/d.jar"), "-version", "2");
    // An unknown Main-Class name throws ClassNotFoundException, and app-2.jar must not be written.
    assertThrows(ClassNotFoundException.class, () -> PrepareJars.main(missing));
    assertFalse(Files.exists(tmp.resolve("dist/app-2.jar")));
  }

  @Test
  void errors() throws Exception {
    String[] full = args("-jar", jar("root/a.jar"));
    // i takes 0, 2 and 4: each pass renames one required flag to -other, so that flag counts as
    // absent.
    for (int i = 0; i < 6; i += 2) {
      String[] withoutOne = full.clone();
      withoutOne[i] = "-other";
      assertThrows(RuntimeException.class, () -> PrepareJars.main(withoutOne));
    }

    String[] missingJar = args("-jar", jar("root/a.jar"), "-jar", tmp.resolve("root/none.jar").toString());
    assertThrows(RuntimeException.class, () -> PrepareJars.main(missingJar));
    // A missing input jar fails before anything is created, not even the dist folder.
    assertFalse(Files.exists(tmp.resolve("dist")));
  }
}
