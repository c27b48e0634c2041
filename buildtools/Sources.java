// Build helper run by Maven (exec-maven-plugin, `java buildtools/Sources.java src list out [extra]`).
// Mirrors the source tree `src` into `out` as symbolic links, leaving out each file named in `list`
// (one path a line, relative to `src`; a line ending in `/` leaves out a whole folder; `#` starts a comment).
// kotlinc and javac compile `out`, so the list is the one place where files stay out of the build.
// `extra` (optional, a file in the same form) names listed files that one work-in-progress build takes in all the same.
import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

public class Sources {
  public static void main(String[] args) throws IOException {
    Path src = Paths.get(args[0]).toAbsolutePath(), out = Paths.get(args[2]);
    List<String> excluded = lines(Paths.get(args[1]));
    if (args.length > 3 && Files.isRegularFile(Paths.get(args[3]))) excluded.removeAll(lines(Paths.get(args[3])));
    if (Files.exists(out))
      try (Stream<Path> s = Files.walk(out)) {
        for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
      }
    int linked = 0, left = 0;
    try (Stream<Path> s = Files.walk(src)) {
      for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        String rel = src.relativize(p).toString().replace('\\', '/');
        if (excluded.stream().anyMatch(e -> e.endsWith("/") ? rel.startsWith(e) : rel.equals(e))) { left++; continue; }
        Path link = out.resolve(rel);
        Files.createDirectories(link.getParent());
        Files.createSymbolicLink(link, p);
        linked++;
      }
    }
    System.out.println("Sources: " + linked + " files in the build, " + left + " left out by " + args[1]);
  }

  static List<String> lines(Path file) throws IOException {
    return Files.readAllLines(file).stream()
        .map(l -> l.replaceAll("#.*", "").trim()).filter(l -> !l.isEmpty()).collect(Collectors.toList());
  }
}
