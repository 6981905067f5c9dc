package kz.evvanix.mybpm_build;

import java.io.File;
import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;

public class FileUtil {

  /**
   * True when the file lies inside dir at any depth. Both are compared as absolute, normalized paths.
   */
  public static boolean isParent(Path dir, File file) {
    return file.toPath().toAbsolutePath().normalize().startsWith(dir.toAbsolutePath().normalize());
  }

  /**
   * Copies the file under its own name into dir.
   */
  public static void copyToDir(File file, Path dir, CopyOption... options) throws IOException {
    Files.copy(file.toPath(), dir.resolve(file.getName()), options);
  }
}
