/*
 * Turns command-line tokens into named values: each "-name value" pair adds value to the list kept
 * under name, in first-seen key order. Tokens not following a dash key are skipped, and a final
 * dash token with no value after it is dropped. For example, "-jar a.jar x -jar b.jar" yields
 * jar=[a.jar, b.jar], and x is ignored.
 */
package kz.evvanix.mybpm_build;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class Args {
  private final Map<String, List<String>> argMap = new LinkedHashMap<>();

  public Args(String[] args) {
    for (int i = 0; i < args.length; i++) {
      // The index check keeps a trailing key from reading past the array; the i++ below consumes
      // the value, so a value starting with a dash is still taken as a value, not a key.
      if (args[i].startsWith("-") && i < (args.length - 1)) {
        argMap.computeIfAbsent(args[i].substring(1), s -> new ArrayList<>()).add(args[i + 1]);
        i++;
        continue;
      }
    }
  }

  public Optional<String> get(String key) {
    List<String> list = argMap.get(key);
    // Only the first value counts when a key was repeated.
    return list == null ? Optional.empty() : Optional.of(list.get(0));
  }

  public Path getPath(String key) {
    return get(key).map(Paths::get).orElseThrow(() -> new IllegalArgumentException("uIeJN4Y4z7 :: No key `" + key + "`"));
  }

  public List<String> getList(String key) {
    List<String> list = argMap.get(key);
    // Returns the stored list itself when present; a missing key gives an immutable empty list.
    return list == null ? List.of() : list;
  }

  public List<String> keys() {
    return new ArrayList<>(argMap.keySet());
  }

  public List<File> getFiles(String key) {
    return getList(key).stream().map(File::new).collect(Collectors.toList());
  }
}
