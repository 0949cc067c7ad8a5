/*
 * Reads the text files under tools/data and writes binary resources under src/main/resources. It
 * makes images.dat and spec.dat of length-prefixed one-colour PNGs, text.dat of keyed strings,
 * objects.dat and levels.dat of indexes holding name hashes and offsets into record blocks,
 * game.dat of settings, and a MIDI file. main creates the output folder first and then runs each
 * writer in turn; no writer reads another's output. All records go through Data, a big-endian
 * DataOutputStream over a byte array, whose shorts, strings and rectangles fix the byte layout.
 * Any change in field order or width changes the bytes every reader sees.
 */
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Builds the game's data files in src/main/resources from the plain-text sources in tools/data,
 * in the formats the game's readers read. Run it from the project's top folder:
 * java tools/MakeData.java
 */
public class MakeData {

    static final Path IN = Paths.get("tools/data"), OUT = Paths.get("src/main/resources");

    public static void main(String[] args) throws IOException {
        // The folder must exist before write puts files into it; createDirectories does nothing
        // when it already exists.
        Files.createDirectories(OUT);
        images();
        text();
        objects();
        levels();
        game();
        // A MIDI file with one empty track: the title music plays silence.
        write("music4.mid", new byte[] { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
                'M', 'T', 'r', 'k', 0, 0, 0, 4, 0, (byte) 0xff, 0x2f, 0 });
    }

    static List<String[]> lines(String file) throws IOException {
        // Lines that are empty or start with # are skipped, checked before trimming, so an
        // indented # line is kept. The rest are trimmed and split on runs of whitespace, so no
        // field can hold a space.
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(IN.resolve(file), StandardCharsets.UTF_8))
            if (!line.isEmpty() && !line.startsWith("#"))
                out.add(line.trim().split("\\s+"));
        return out;
    }

    static void write(String name, byte[] data) throws IOException {
        Files.write(OUT.resolve(name), data);
    }

    // A plain image of one colour; each index gets its own hue.
    static byte[] png(int index, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // The hue steps by a fixed fraction per index and wraps modulo 1: index 0 gives hue 0, 1
        // gives 0.618 and 2 gives 0.236. Saturation and brightness stay fixed.
        int rgb = Color.HSBtoRGB((index * 0.618034f) % 1f, 0.6f, 0.9f);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                image.setRGB(x, y, rgb);
        // ImageIO encodes the image into memory, and the PNG bytes are returned.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static void images() throws IOException {
        Data images = new Data(), spec = new Data();
        int count = 0;
        for (String[] f : lines("images.txt")) {
            boolean isSpec = f[0].equals("spec");
            // Numbered lines must count 0, 1, 2 in order; count advances only on those lines,
            // because && skips count++ on spec lines.
            if (!isSpec && Integer.parseInt(f[0]) != count++)
                throw new IOException("images.txt: index " + f[0] + " out of order");
            // A spec image takes its hue index from 48 plus the bytes already written to spec.dat,
            // not from a line count.
            byte[] png = png(isSpec ? 48 + spec.size() : Integer.parseInt(f[0]),
                    Integer.parseInt(f[1]), Integer.parseInt(f[2]));
            Data to = isSpec ? spec : images;
            // Each entry is a 16-bit length followed by the PNG bytes, so only the low 16 bits of
            // a longer PNG's length are kept.
            to.writeShort(png.length);
            to.write(png);
        }
        write("images.dat", images.bytes());
        write("spec.dat", spec.bytes());
    }

    static int key(String name) {
        // A name made only of digits is its own number, so "12" keys as 12; any other name keys by
        // String.hashCode.
        return name.matches("\\d+") ? Integer.parseInt(name) : name.hashCode();
    }

    static void text() throws IOException {
        List<String> entries = new ArrayList<>();
        // Unlike lines, these entries are neither trimmed nor split, so a value keeps its spaces.
        for (String line : Files.readAllLines(IN.resolve("text.txt"), StandardCharsets.UTF_8))
            if (!line.isEmpty() && !line.startsWith("#"))
                entries.add(line);
        Data d = new Data();
        // The entry count goes out as a short ahead of the entries.
        d.writeShort(entries.size());
        for (String e : entries) {
            // The key is everything before the first '=', and the value everything after it; a
            // line with no '=' makes substring throw.
            int eq = e.indexOf('=');
            d.writeInt(key(e.substring(0, eq)));
            d.string(e.substring(eq + 1));
        }
        write("text.dat", d.bytes());
    }

    static int[] ints(String list) {
        // Splits on commas, so "1,2,3" becomes {1, 2, 3}; an empty or non-numeric part throws
        // NumberFormatException.
        String[] parts = list.split(",");
        int[] out = new int[parts.length];
        for (int i = 0; i < parts.length; i++)
            out[i] = Integer.parseInt(parts[i]);
        return out;
    }

    // One AnimatedSprite animation: frame order [0, 1], two frames of one part each.
    static void animation(Data d, int image, int width, int height) throws IOException {
        d.write(new byte[] { 2, 0, 1, 2 });
        for (int frame = 0; frame < 2; frame++) {
            // Each frame writes its number, the byte 1 and the image index, then the rectangle
            // from (0,0) to (width,height) and three zero bytes; the byte casts keep only the low
            // 8 bits.
            d.write(new byte[] { (byte) frame, 1, (byte) image });
            d.rect(0, 0, width, height);
            d.write(new byte[] { 0, 0, 0 });
        }
    }

    static void objects() throws IOException {
        Data records = new Data(), index = new Data();
        List<String[]> lines = lines("objects.txt");
        // The count is one byte, so 256 objects would be written as 0.
        index.writeByte(lines.size());
        for (String[] f : lines) {
            // Each index entry is the name's hash and the offset of its record within the records
            // block, taken before the record is written.
            index.writeInt(f[0].hashCode());
            index.writeShort(records.size());
            // Each record starts with the third field, written as a string.
            records.string(f[2]);
            for (int i = 3; i < f.length; i++) {
                // A bare | only separates fields and writes nothing.
                if (f[i].equals("|"))
                    continue;
                // Every other field is type:values with comma-separated numbers. rect takes four
                // of them and tiles five bytes, anim writes one animation of image, width and
                // height, and anims repeats that animation v[0] times.
                String[] t = f[i].split(":");
                int[] v = ints(t[1]);
                switch (t[0]) {
                case "u8": records.writeByte(v[0]); break;
                case "i16": records.writeShort(v[0]); break;
                case "rect": records.rect(v[0], v[1], v[2], v[3]); break;
                case "list":
                    records.writeByte(v.length);
                    for (int b : v)
                        records.writeByte(b);
                    break;
                case "tiles":
                    records.write(new byte[] { (byte) v[0], (byte) v[1], (byte) v[2], (byte) v[3], (byte) v[4] });
                    break;
                case "anim": animation(records, v[0], v[1], v[2]); break;
                case "anims":
                    for (int n = 0; n < v[0]; n++)
                        animation(records, v[1], v[2], v[3]);
                    break;
                // An unknown type stops the build with an error that names it.
                default: throw new IOException("objects.txt: no field " + t[0]);
                }
            }
        }
        // The records block follows its 16-bit length, and the offsets in the index count from its
        // start.
        index.writeShort(records.size());
        index.write(records.bytes());
        write("objects.dat", index.bytes());
    }

    static void levels() throws IOException {
        Data tiles = new Data(), types = new Data(), blocks = new Data(), names = new Data();
        int tileCount = 0, typeCount = 0, levelCount = 0;
        Map<Character, int[]> legend = new HashMap<>();
        List<String> rows = new ArrayList<>();
        List<String[]> extras = new ArrayList<>();
        String level = null;
        List<String[]> lines = lines("levels.txt");
        // The end line is a sentinel: a level's block is written only when the next level or end
        // line arrives, so it is what flushes the last level.
        lines.add(new String[] { "end" });
        for (String[] f : lines) {
            // The flush runs before the switch, so the rows and extras gathered belong to the
            // level named earlier; the level case then takes the new name.
            if ((f[0].equals("level") || f[0].equals("end")) && level != null) {
                // names holds each level name's hash and the offset of its block within blocks.
                names.writeInt(level.hashCode());
                names.writeShort(blocks.size());
                block(blocks, rows, extras, legend);
                levelCount++;
                rows.clear();
                extras.clear();
            }
            // Any other first word is kept in extras for block, which rejects unknown kinds.
            switch (f[0]) {
            // Tiles, types and the legend are shared by all levels and never cleared; only rows
            // and extras reset for each level.
            case "tile": tileCount++; tiles.writeByte(Integer.parseInt(f[1])); tiles.writeByte(Integer.parseInt(f[2])); break;
            case "type":
                typeCount++;
                types.writeByte(Integer.parseInt(f[1]));
                types.string(f[2]);
                // A link type carries two more bytes.
                if (f[2].equals("link")) {
                    types.writeByte(Integer.parseInt(f[3]));
                    types.writeByte(Integer.parseInt(f[4]));
                }
                break;
            // The legend maps a map character to its two cell values; a later line for the same
            // character replaces it.
            case "legend": legend.put(f[1].charAt(0), new int[] { Integer.parseInt(f[2]), Integer.parseInt(f[3]) }); break;
            case "level": level = f[1]; break;
            case "row": rows.add(f[1]); break;
            case "end": break;
            default: extras.add(f);
            }
        }
        Data d = new Data();
        // The file holds tiles, types and level names, each after a one-byte count, and then the
        // blocks after their 16-bit length.
        d.writeByte(tileCount);
        d.write(tiles.bytes());
        d.writeByte(typeCount);
        d.write(types.bytes());
        d.writeByte(levelCount);
        d.write(names.bytes());
        d.writeShort(blocks.size());
        d.write(blocks.bytes());
        write("levels.dat", d.bytes());
    }

    // One level as TileMap.load reads it: the cells, then the level's texts and links.
    static void block(Data d, List<String> rows, List<String[]> extras, Map<Character, int[]> legend) throws IOException {
        // The width comes from the first row and the height from the row count.
        d.writeInt(rows.get(0).length());
        d.writeInt(rows.size());
        for (String row : rows)
            for (char c : row.toCharArray()) {
                // Each character becomes two ints from the legend, with 0x4d added to the first; a
                // character missing from the legend stops the build.
                int[] cell = legend.get(c);
                if (cell == null)
                    throw new IOException("levels.txt: no legend for " + c);
                d.writeInt(cell[0] + 0x4d);
                d.writeInt(cell[1]);
            }
        d.writeInt(0);
        d.writeInt(0);
        String[] kinds = { "message", "link", "quest", "enemy" };
        // Extras are written in four groups in this fixed order, each a count followed by its
        // entries, so lines keep their order within a kind but are regrouped by kind. A line of
        // any other kind throws during the first, message pass.
        for (String kind : kinds) {
            List<String[]> group = new ArrayList<>();
            for (String[] f : extras)
                if (f[0].equals(kind))
                    group.add(f);
                else if (!List.of(kinds).contains(f[0]))
                    throw new IOException("levels.txt: unknown line " + f[0]);
            d.writeInt(group.size());
            for (String[] f : group) {
                // Each entry starts with its second field as an int. A message adds two strings, a
                // link an int and a string, and a quest an int and two shorts. An enemy adds two
                // ints and a string, which is empty, only the terminator, when there is no fifth
                // field.
                d.writeInt(Integer.parseInt(f[1]));
                if (kind.equals("message")) {
                    d.string(f[2]);
                    d.string(f[3]);
                    continue;
                }
                d.writeInt(Integer.parseInt(f[2]));
                if (kind.equals("link")) {
                    d.string(f[3]);
                } else if (kind.equals("quest")) {
                    d.writeShort(Integer.parseInt(f[3]));
                    d.writeShort(Integer.parseInt(f[4]));
                } else {
                    d.writeInt(Integer.parseInt(f[3]));
                    d.string(f.length > 4 ? f[4] : "");
                }
            }
        }
    }

    static void game() throws IOException {
        Map<String, String[]> f = new HashMap<>();
        // Each line is keyed by its first word. A repeated key keeps the last line, and a missing
        // key makes get return null and the build fail.
        for (String[] line : lines("game.txt"))
            f.put(line[0], line);
        Data d = new Data();
        // Fields go out in a fixed order: the map string, two size shorts, two glyph bytes, two
        // offset shorts and four gain bytes.
        d.string(f.get("map")[1]);
        d.writeShort(Integer.parseInt(f.get("size")[1]));
        d.writeShort(Integer.parseInt(f.get("size")[2]));
        d.writeByte(Integer.parseInt(f.get("glyph")[1]));
        d.writeByte(Integer.parseInt(f.get("glyph")[2]));
        d.writeShort(Integer.parseInt(f.get("offset")[1]));
        d.writeShort(Integer.parseInt(f.get("offset")[2]));
        for (int i = 1; i <= 4; i++)
            d.writeByte(Integer.parseInt(f.get("gains")[i]));
        write("game.dat", d.bytes());
    }

    // Big-endian output, with the game's null-terminated strings and four-short rectangles.
    static final class Data extends DataOutputStream {
        Data() {
            super(new ByteArrayOutputStream());
        }

        byte[] bytes() {
            // out is the ByteArrayOutputStream given to the constructor, so this returns
            // everything written so far.
            return ((ByteArrayOutputStream) out).toByteArray();
        }

        void string(String s) throws IOException {
            // Characters outside ISO-8859-1 are written as '?', and the zero byte ends the string.
            write(s.getBytes(StandardCharsets.ISO_8859_1));
            writeByte(0);
        }

        void rect(int x1, int y1, int x2, int y2) throws IOException {
            // The four values go out as shorts in argument order, and each keeps only its low 16
            // bits.
            writeShort(x1);
            writeShort(y1);
            writeShort(x2);
            writeShort(y2);
        }
    }
}
