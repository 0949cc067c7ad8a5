/*
 * Runs the game's boot sequence one step per call to loadStep, so a caller can redraw between
 * steps. Steps 0 to 3 go to Game.advanceBoot; later steps load images, create the player stats,
 * build fonts and icons, read the object table, register sound tracks, and read the map and stat
 * settings. Results are kept in static fields that the rest of the game reads. Game.stepIndex
 * advances only after a step finishes, and Game.progress is raised for a loading bar until it
 * reaches 100.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class Globals extends Game
{

    public static Hashtable objectTable;
    public static Level world;
    public static int mapCols;
    public static int mapRows;
    public static long startTime;
    public static Font smallFont;
    public static Font titleFont;
    public static Font boldFont;
    public static Image statusBarImage;
    public static Image menuKeyIcon;
    public static Image keyIcon;
    public static PlayerStats stats;
    public static String currentLevel;
    public static String playerName;
    public static String pendingText;
    public static boolean paused;
    public static Font mapFont;
    public static String mapName;
    public static int mapOffsetX;
    public static int mapOffsetY;
    public static MenuArrow menuArrow;
    public static int menuIndex;
    private static int stepCounter = 0;
    public static final int limits[] = { 5, 50 };
    public static Board board;

    /**
     * Steps depend on earlier ones: fonts need the images from step 4, and step 9 calls setRanges
     * on the stats made in step 5. Once stepIndex reaches 10, further calls only clear the loading
     * flag.
     */
    public static void loadStep()
    {
        if (Game.stepIndex >= 10)
        {
            Game.loading = false;
            return;
        }
        if (Game.stepIndex <= 3)
        {
            if (Game.stepIndex == 0)
            {
                startTime = System.currentTimeMillis();
                Game.loading = true;
            }
            Game.advanceBoot();
            return;
        }
        switch (Game.stepIndex)
        {
        case 4: // '\004'
            System.gc();
            // Maps image-loading progress onto the range 30 to 60: with stepCounter 24, 24*100/48
            // is 50, times 30 is 1500, divided by 100 is 15, plus 30 gives 45.
            Game.progress = ((stepCounter * 100) / 48 * 30) / 100 + 30;
            stepCounter++;
            // Returns without advancing stepIndex until loadImages reports done, so this step
            // repeats on later calls.
            if (!Game.engine.loadImages(48))
            {
                return;
            }
            int minis[] = {
                10, 14, 46, 32, 41, 42, 43, 44, 45
            };
            Frame.loadTiles(32);
            Game.progress = 60;
            break;

        case 5: // '\005'
            stats = new PlayerStats();
            paused = false;
            Game.progress = 61;
            break;

        case 6: // '\006'
            titleFont = new Font("*>LE", Game.engine.getImage(34), 10, 8);
            boldFont = new Font("*>LE", Game.engine.getImage(35), 16, 14);
            smallFont = new Font("1234567890-+:,.;!?()K ", Game.engine.getImage(33), 4, 6);
            menuKeyIcon = Game.engine.getImage(37);
            statusBarImage = Game.engine.getImage(39);
            keyIcon = Game.engine.getImage(36);
            Game.progress = 62;
            break;

        case 7: // '\007'
            DataReader hash = new DataReader("/objects.dat");
            objectTable = new Hashtable();
            // objects.dat holds a count byte followed by that many pairs of an int key and a short
            // value.
            int hashCount = hash.readUnsignedByte();
            for (int i = 0; i < hashCount; i++)
            {
                int key = hash.readInt();
                int value = hash.readShort();
                objectTable.put(new Integer(key), new Integer(value));
            }

            hash.close();
            Game.progress = 70;
            break;

        case 8: // '\b'
            int hit[] = {
                8, 50
            };
            int death[] = {
                0, 250
            };
            int levelUp[] = {
                6, 100
            };
            int push[] = {
                4, 50
            };
            int swing[] = {
                9, 50
            };
            int hurt[] = {
                1, 80
            };
            int fx[] = {
                10, 100
            };
            int pickup[] = {
                4, 56
            };
            int open[] = {
                3, 100
            };
            Game.engine.putTrack(0, hit);
            Game.engine.putTrack(2, death);
            Game.engine.putTrack(4, levelUp);
            Game.engine.putTrack(6, push);
            Game.engine.putTrack(1, hurt);
            Game.engine.putTrack(3, fx);
            Game.engine.putTrack(7, pickup);
            Game.engine.putTrack(5, swing);
            Game.engine.putTrack(8, open);
            Game.progress = 80;
            break;

        case 9: // '\t'
            // Fields are read in the exact order they are stored in game.dat; reordering these
            // reads misaligns every later value.
            DataReader stream = new DataReader("/game.dat");
            mapName = stream.readLine();
            mapCols = stream.readShort();
            mapRows = stream.readShort();
            Image mapGlyphs = Game.engine.getImage(10);
            int mapGlyphW = stream.readUnsignedByte();
            int mapGlyphH = stream.readUnsignedByte();
            mapFont = new Font(Game.engine.lookupString("font"), mapGlyphs, mapGlyphW, mapGlyphH);
            mapOffsetX = stream.readShort();
            mapOffsetY = stream.readShort();

            // The level-up gains for PlayerStats.
            int hpMin = stream.readUnsignedByte();
            int hpMax = stream.readUnsignedByte();
            int attackMin = stream.readUnsignedByte();
            int attackMax = stream.readUnsignedByte();
            stats.setRanges(hpMin, hpMax, attackMin, attackMax);

            stream.close();
            menuArrow = new MenuArrow("menu", Level.getObjectReader("menu"));
            menuIndex = 0;
            board = new Board();
            Game.progress = 90;
            break;
        }
        Game.stepIndex++;
        // Set here as well, so the step that completes loading reports 100 without needing another
        // call.
        if (Game.stepIndex == 10)
        {
            Game.loading = false;
            Game.progress = 100;
        }
    }

}
