/*
 * Checks how Args groups command-line flags with the values that follow them.
 */
package kz.evvanix.mybpm_build;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Optional;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ArgsTest {

  @Test
  void rules() {
    Args args = new Args(new String[]{"stray", "-jar", "a.jar", "-version", "1", "-jar", "b.jar", "-last"});

    assertEquals(List.of("a.jar", "b.jar"), args.getList("jar"));
    assertEquals(Optional.of("a.jar"), args.get("jar"));
    // The leading "stray" token has no flag, and "-last" has no value, so neither appears in keys.
    assertEquals(List.of("jar", "version"), args.keys());
    assertEquals(Optional.empty(), args.get("last"));
  }
}
