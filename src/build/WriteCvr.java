import java.nio.file.*;
import java.util.*;
import java.util.regex.Pattern;

/**
 * Writes the .cvr that String5_commonMain.kt reads: each strings.xml value as "string|key|base64"
 * at its entry's offset and length, other bytes newlines; fails when a value doesn't fit.
 * Arguments: strings.xml, String5_commonMain.kt, the class path folder.
 */
class WriteCvr {
    public static void main(String[] args) throws Exception {
        var xml = Files.readString(Path.of(args[0]));
        var items = Pattern.compile("\"string:(\\w+)\".*?\"(.+?)\", (\\d+), (\\d+)", Pattern.DOTALL)
            .matcher(Files.readString(Path.of(args[1]))).results().toList();
        var cvr = new StringBuilder();
        for (var item : items) {
            var value = xml.split("name=\"" + item.group(1) + "\">")[1].split("<")[0];
            var entry = "string|" + item.group(1) + "|" + Base64.getEncoder().encodeToString(value.getBytes("UTF-8"));
            int offset = Integer.parseInt(item.group(3)), end = offset + Integer.parseInt(item.group(4));
            if (entry.length() != end - offset) throw new Exception(item.group(1) + " does not fit");
            while (cvr.length() < end) cvr.append('\n');
            cvr.replace(offset, end, entry);
        }
        var file = Path.of(args[2], items.get(0).group(2));
        Files.createDirectories(file.getParent());
        Files.writeString(file, cvr);
    }
}
