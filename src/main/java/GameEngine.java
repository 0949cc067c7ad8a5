/*
 * Provides the shared runtime services of a MIDP game: a string table and level index read from
 * packed data, small record-store helpers, per-listener message queues, layered sprite drawing, a
 * four-slot key event ring buffer, step-by-step image loading, a doubly linked controller list
 * used for collision and tile passability tests, MIDI playback, and a cache of parsed animation
 * sets. Several parts depend on call order: loadLinks must fill levelOffsets before openResource
 * can find a level, and loadImages must be called until it returns true before getImage is used.
 * Key presses reach keyState only when popKeyEvent drains the ring buffer that mapKeyDown and
 * mapKeyUp fill. The collision methods share one scratch Rect, tempRect, and scan only near
 * neighbours, which works because the controller list is kept ordered by vertical center.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameEngine implements PlayerListener
{
    /**
     * Maps Integer keys to text lines; stays null until loadStrings runs, so every lookup before
     * that throws NullPointerException.
     */
    private Hashtable strings;

    /**
     * Maps the hash code of a level name to that level's byte offset, counted from the end of the
     * index header in the levels data.
     */
    public Hashtable levelOffsets;

    /**
     * Byte-to-byte pairs from the first block of the level index, stored as Integer to Integer.
     */
    public Hashtable tileValues;

    /**
     * Maps a key byte to an Object[3]: the entry text, then two Integers for "link" entries; for
     * any other entry, slots 1 and 2 stay null.
     */
    public Hashtable links;

    /**
     * Maps each listener to a Vector of the Integer message types it asked for; a type registered
     * twice appears twice.
     */
    public Hashtable listenerTypes;

    /**
     * Maps each listener to the Vector of Message objects queued for it; filled by dispatchEvent
     * and read through getEventQueue.
     */
    public Hashtable listenerMessages;

    /**
     * Vector of per-layer Vectors of Animation, kept at the same indices as layerIds.
     */
    private Vector layers;

    /**
     * Layer numbers in ascending order; entry i names the layer stored at layers.elementAt(i).
     */
    private Vector layerIds;

    /**
     * World area currently shown; only sprites overlapping it are drawn.
     */
    public Rect viewport;

    /**
     * Screen area set to the full screen by initView; sprites are drawn offset by viewport minus
     * origin.
     */
    public Rect origin;

    /**
     * Set by addSprite and markDirty; updateSprites re-sorts every layer once and clears it.
     */
    private boolean needsSort;

    /**
     * Bitmask of keys currently held; changed only by popKeyEvent and clearKeys.
     */
    private int keyState;

    // Ring buffer of queued key events; the top bit marks a press
    private int[] eventBuffer;

    /**
     * Index of the next slot to read, in the range 0 to 3; equal to eventWrite when the queue is
     * empty.
     */
    private int eventRead;

    /**
     * Index of the next slot to write, wrapping from 3 back to 0.
     */
    private int eventWrite;

    /**
     * Static, so all engines share it; recordKey keeps it at ten characters or fewer.
     */
    private static StringBuffer keyHistory = new StringBuffer();

    /**
     * Allocated on the first loadImages call with the requested count.
     */
    private Image[] images;

    public int loadedImageCount;

    /**
     * Open only while images are still being loaded; closed and set to null after the last one.
     */
    public DataReader imageReader;

    // Head of the controller list, kept ordered by vertical center
    private Controller firstController;

    /**
     * Scratch rectangle reused by the collision methods; each call overwrites it, so its contents
     * are only valid until the next such call.
     */
    private Rect tempRect;

    /**
     * Maps a sound id to the int array registered for it by putTrack.
     */
    private Hashtable soundTable;

    /**
     * Non-null while a MIDI track plays; playMusic and playTrack return early until playerUpdate
     * clears it at end of media.
     */
    private Player musicPlayer;

    /**
     * Maps a name-plus-index key to an Object[2] holding the frame array and the Vector of frame
     * order.
     */
    private Hashtable animationCache;

    /**
     * Reused to build cache keys; loadSpriteDef and getSpriteDef both reset it before appending.
     */
    private StringBuffer keyBuffer;

    /**
     * Data tables start null and are filled later by the loaders; initView reads Game.screenWidth
     * and Game.screenHeight, so those must be set before construction.
     */
    public GameEngine()
    {
        strings = null;
        levelOffsets = null;
        tileValues = null;
        links = null;
        listenerTypes = new Hashtable();
        listenerMessages = new Hashtable();
        layers = new Vector();
        layerIds = new Vector();
        viewport = new Rect();
        origin = new Rect();
        needsSort = false;
        keyState = 0;
        eventBuffer = new int[4];
        eventRead = 0;
        eventWrite = 0;
        loadedImageCount = 0;
        images = null;
        imageReader = null;
        firstController = null;
        tempRect = new Rect();
        soundTable = new Hashtable();
        musicPlayer = null;
        animationCache = new Hashtable();
        keyBuffer = new StringBuffer();
        initView();
    }

    /**
     * Expects a short count followed by that many pairs of an int key and a text line; any
     * exception is printed and the entries read before it are kept.
     */
    public final void loadStrings(final DataReader dataReader)
    {
        try
        {
            // A new table replaces any earlier one, so strings loaded before are dropped.
            strings = new Hashtable();
            for (int count = dataReader.readShort(), i = 0; i < count; ++i)
            {
                strings.put(new Integer(dataReader.readInt()), dataReader.readLine());
            }
        }
        catch (final Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Uses String.hashCode as the key, so the stored int keys must equal the Java hash of the
     * source text; returns null when no entry matches.
     */
    public final String lookupString(final String txt)
    {
        return (String)strings.get(new Integer(txt.hashCode()));
    }

    /**
     * Same lookup by an int key that the caller already holds.
     */
    public final String getStringByKey(final int key)
    {
        return (String)strings.get(new Integer(key));
    }

    public final String getString(final Integer key)
    {
        return (String)strings.get(key);
    }

    /**
     * Reads three blocks in a fixed order, each led by an unsigned byte count, so each block holds
     * at most 255 entries; openResource skips exactly this layout, so both must change together.
     */
    public final void loadLinks(final DataReader dataReader)
    {
        final int pairCount = dataReader.readUnsignedByte();
        tileValues = new Hashtable(pairCount);
        for (int i = 0; i < pairCount; ++i)
        {
            final int key = dataReader.readUnsignedByte();
            final int value = dataReader.readUnsignedByte();
            tileValues.put(new Integer(key), new Integer(value));
        }
        final int entryCount = dataReader.readUnsignedByte();
        links = new Hashtable(entryCount);
        for (int j = 0; j < entryCount; ++j)
        {
            final int key = dataReader.readUnsignedByte();
            final Object[] entry = new Object[3];
            entry[0] = dataReader.readLine();
            // Only "link" entries carry two extra bytes; reading them for other entries would
            // shift every later field.
            if (entry[0].equals("link"))
            {
                entry[1] = new Integer(dataReader.readUnsignedByte());
                entry[2] = new Integer(dataReader.readUnsignedByte());
            }
            links.put(new Integer(key), entry);
        }
        final int levelCount = dataReader.readUnsignedByte();
        levelOffsets = new Hashtable(levelCount);
        for (int k = 0; k < levelCount; ++k)
        {
            final int hash = dataReader.readInt();
            final int offset = dataReader.readShort();
            levelOffsets.put(new Integer(hash), new Integer(offset));
        }
    }

    // Skips the level index header, then advances to the data of the named level
    public final DataReader openResource(final String name)
    {
        // Opens a fresh reader on each call and hands it to the caller, who owns it from then on.
        final DataReader dataReader = new DataReader("/levels.dat");
        // These loops read and discard the same three blocks that loadLinks keeps, so the reader
        // ends right after the index.
        final int pairCount = dataReader.readUnsignedByte();
        for (int i = 0; i < pairCount; ++i)
        {
            dataReader.readUnsignedByte();
            dataReader.readUnsignedByte();
        }
        final int entryCount = dataReader.readUnsignedByte();
        for (int i = 0; i < entryCount; ++i)
        {
            dataReader.readUnsignedByte();
            if (dataReader.readLine().equals("link"))
            {
                dataReader.readUnsignedByte();
                dataReader.readUnsignedByte();
            }
        }
        final int levelCount = dataReader.readUnsignedByte();
        for (int i = 0; i < levelCount; ++i)
        {
            dataReader.readInt();
            dataReader.readShort();
        }
        // One more short follows the index; level offsets are counted from just after it.
        dataReader.readShort();
        // An unknown name gives null here and the intValue call throws NullPointerException. For
        // an offset of 40, the loop below discards 40 bytes, leaving the reader at the start of
        // that level.
        final int offset = ((Integer)levelOffsets.get(new Integer(name.hashCode()))).intValue();
        for (int i = 0; i < offset; ++i)
        {
            dataReader.readUnsignedByte();
        }
        return dataReader;
    }

    // Pads the store with one-byte records until it holds at least count records
    private static void ensureRecords(final RecordStore recordStore, final int count) throws RecordStoreException
    {
        int numRecords;
        if ((numRecords = recordStore.getNumRecords()) >= count)
        {
            return;
        }
        final byte[] empty = new byte[1];
        for (; numRecords < count; ++numRecords)
        {
            recordStore.addRecord(empty, 0, 1);
        }
    }

    /**
     * Only the low 8 bits of value are stored, so 300 is saved as 44.
     */
    private static void writeByte(final RecordStore recordStore, final int index, final int value) throws RecordStoreException
    {
        ensureRecords(recordStore, index);
        final byte[] array = new byte[1];
        array[0] = (byte)value;
        recordStore.setRecord(index, array, 0, 1);
    }

    /**
     * The record is replaced with the whole array; ensureRecords runs first so that setRecord
     * finds the id.
     */
    public static void writeRecord(final RecordStore recordStore, final int index, final byte[] array) throws RecordStoreException
    {
        ensureRecords(recordStore, index);
        recordStore.setRecord(index, array, 0, array.length);
    }

    /**
     * Returns the record's bytes as getRecord gives them.
     */
    public static byte[] readRecord(final RecordStore recordStore, final int index) throws RecordStoreException
    {
        return recordStore.getRecord(index);
    }

    /**
     * Stores the value as decimal text using the platform default encoding, so -12 becomes the
     * three bytes of "-12".
     */
    public static void writeIntRecord(final RecordStore recordStore, final int index, final int value) throws RecordStoreException
    {
        ensureRecords(recordStore, index);
        final byte[] bytes = Integer.toString(value).getBytes();
        recordStore.setRecord(index, bytes, 0, bytes.length);
    }

    /**
     * Parses the text written by writeIntRecord; a one-byte padding record from ensureRecords is
     * not digits, so reading one throws NumberFormatException.
     */
    public static int readIntRecord(final RecordStore recordStore, final int index) throws RecordStoreException
    {
        return Integer.parseInt(new String(recordStore.getRecord(index)));
    }

    /**
     * Record 1 of the store named "system" holds the sound flag as 1 or 0; the store is created if
     * it is missing, and errors are only printed.
     */
    public static void saveSettings()
    {
        try
        {
            final RecordStore recordStore = RecordStore.openRecordStore("system", true);
            writeByte(recordStore, 1, Game.soundEnabled ? 1 : 0);
            recordStore.closeRecordStore();
        }
        catch (final RecordStoreException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A listener may register for several types; registering again keeps its already queued
     * messages because the Vectors are made only on first registration.
     */
    public final void register(final Object listener, final int type)
    {
        if (!listenerTypes.containsKey(listener))
        {
            listenerTypes.put(listener, new Vector());
            listenerMessages.put(listener, new Vector());
        }
        ((Vector)listenerTypes.get(listener)).addElement(new Integer(type));
    }

    /**
     * Removes the listener's pending messages along with its types.
     */
    public final void unregister(final Object listener)
    {
        listenerTypes.remove(listener);
        listenerMessages.remove(listener);
    }

    // Queues the message for every listener registered for its type
    public final void dispatchEvent(final Message message)
    {
        // Each listener is checked, so one message can be queued for many listeners; they all get
        // the same Message reference.
        final Enumeration keys = listenerTypes.keys();
        while (keys.hasMoreElements())
        {
            final Object listener = keys.nextElement();
            boolean wanted = false;
            // The inner loop stops at the first matching type, so a duplicated type still queues
            // the message once.
            final Enumeration elements = ((Vector)listenerTypes.get(listener)).elements();
            while (elements.hasMoreElements())
            {
                if (message.type == ((Integer)elements.nextElement()).intValue())
                {
                    wanted = true;
                    break;
                }
            }
            if (wanted)
            {
                ((Vector)listenerMessages.get(listener)).addElement(message);
            }
        }
    }

    /**
     * Returns the live queue, so removing handled messages from it changes what later calls see;
     * null for a listener that was never registered.
     */
    public final Vector getEventQueue(final Object listener)
    {
        return (Vector)listenerMessages.get(listener);
    }

    /**
     * Sets origin to the full screen size and clears the sort flag.
     */
    private void initView()
    {
        origin.set(0, 0, Game.screenWidth, Game.screenHeight);
        needsSort = false;
    }

    // Adds the animation to its layer; layer ids are kept in ascending order
    public final void addSprite(final Animation animation)
    {
        // index ends up pointing at the same position in layerIds and layers.
        int index = -1;
        boolean newLayer = true;
        if (layerIds.isEmpty())
        {
            layerIds.addElement(new Integer(animation.layer));
            index = 0;
        }
        else
        {
            // When the new layer is not below the smallest id, the scan runs from the top down and
            // stops at the first id not greater than it. With ids [0, 2, 5] and layer 3, id 5 is
            // skipped, id 2 is smaller, and 3 is inserted at index 2, giving [0, 2, 3, 5].
            if (((Integer)layerIds.firstElement()).intValue() <= animation.layer)
            {
                for (int i = layerIds.size() - 1; i >= 0; --i)
                {
                    final int layerId = (Integer)layerIds.elementAt(i);
                    if (animation.layer == layerId)
                    {
                        index = i;
                        newLayer = false;
                        break;
                    }
                    if (animation.layer > layerId)
                    {
                        index = i + 1;
                        layerIds.insertElementAt(new Integer(animation.layer), index);
                        break;
                    }
                }
            }
            else
            {
                // A layer below every existing id goes to the front.
                layerIds.insertElementAt(new Integer(animation.layer), index = 0);
            }
        }
        if (newLayer)
        {
            final Vector layer;
            (layer = new Vector()).addElement(animation);
            // Inserting at the same index keeps layers lined up with layerIds.
            layers.insertElementAt(layer, index);
        }
        else
        {
            ((Vector)layers.elementAt(index)).addElement(animation);
        }
        // The new sprite's depth order is fixed on the next updateSprites call.
        needsSort = true;
    }

    /**
     * The animation's layer must already be present; otherwise index stays -1 and elementAt throws
     * ArrayIndexOutOfBoundsException. Empty layer Vectors are left in place so the two Vectors
     * stay aligned.
     */
    public final void removeSprite(final Animation animation)
    {
        if (layerIds.isEmpty())
        {
            return;
        }
        int index = -1;
        for (int i = 0; i < layerIds.size(); ++i)
        {
            if (((Integer)layerIds.elementAt(i)).intValue() == animation.layer)
            {
                index = i;
                break;
            }
        }
        ((Vector)layers.elementAt(index)).removeElement(animation);
    }

    /**
     * Sorts only when needsSort is set, then draws each layer in order.
     */
    public final void updateSprites()
    {
        if (needsSort)
        {
            // Bubble-sort each layer by the bottom edge of its animations
            for (int i = 0; i < layers.size(); ++i)
            {
                final Vector layer;
                if ((layer = (Vector)layers.elementAt(i)).size() >= 2)
                {
                    // After each pass the largest bottom edge has reached the end, so the next
                    // pass can stop one element earlier.
                    int count = layer.size();
                    boolean swapped;
                    do
                    {
                        swapped = false;
                        for (int j = 1; j < count; ++j)
                        {
                            final Animation upper = (Animation)layer.elementAt(j - 1);
                            final Animation lower = (Animation)layer.elementAt(j);
                            // The strict comparison leaves sprites with equal bottom edges in
                            // their current order; bottoms 40 then 20 are swapped into 20 then 40.
                            if (upper.getY() + upper.getHeight() > lower.getY() + lower.getHeight())
                            {
                                layer.setElementAt(upper, j);
                                layer.setElementAt(lower, j - 1);
                                swapped = true;
                            }
                        }
                        --count;
                    }
                    while (swapped);
                }
            }
            needsSort = false;
        }
        // Layers are drawn from the lowest id up and, within a layer, from the highest bottom edge
        // to the lowest, so lower sprites are drawn last.
        for (int i = 0; i < layers.size(); ++i)
        {
            final Vector layer = (Vector)layers.elementAt(i);
            for (int j = 0; j < layer.size(); ++j)
            {
                final Animation sprite;
                // Skips sprites that are not running or that lie wholly outside the viewport.
                if ((sprite = (Animation)layer.elementAt(j)).running && viewport.overlaps(sprite.getX(), sprite.getY(), sprite.getWidth(), sprite.getHeight()))
                {
                    // Passes the viewport position relative to origin; with viewport.x 100 and
                    // origin.x 0 the x offset is 100.
                    sprite.draw(viewport.x - origin.x, viewport.y - origin.y);
                }
            }
        }
    }

    /**
     * Needed after sprites move, because changing a position here does not set needsSort.
     */
    public final void markDirty()
    {
        needsSort = true;
    }

    /**
     * Unlike the overlap test used for drawing, this needs the whole animation inside the
     * viewport, edges included.
     */
    public final boolean isVisible(final Animation animation)
    {
        return animation.running && viewport.x <= animation.getX() && viewport.x + viewport.width >= animation.getX() + animation.getWidth() && viewport.y <= animation.getY() && viewport.y + viewport.height >= animation.getY() + animation.getHeight();
    }

    /**
     * True when any bit of mask is held; a mask of 3 matches key bit 1 or 2.
     */
    public final boolean isKeyHeld(final int mask)
    {
        return (keyState & mask) != 0x0;
    }

    /**
     * Same test against flags given by the caller; the mask comes first.
     */
    public static boolean hasFlag(final int mask, final int flags)
    {
        return (flags & mask) != 0x0;
    }

    /**
     * Clears held keys and resets both ring indices, which discards any events not yet popped.
     */
    public final void clearKeys()
    {
        keyState = (eventRead = (eventWrite = 0));
    }

    // Applies the oldest queued key event to the key state
    public final void popKeyEvent()
    {
        // The sign bit marks a press. A queued value of Integer.MIN_VALUE | 8 sets bit 8 in
        // keyState; a plain 8 clears it.
        if (eventRead != eventWrite)
        {
            final int pressedFlag = Integer.MIN_VALUE;
            final int keyBits = eventBuffer[eventRead] & ~pressedFlag;
            if ((eventBuffer[eventRead] & pressedFlag) == pressedFlag)
            {
                keyState |= keyBits;
            }
            else
            {
                keyState &= ~keyBits;
            }
            // The slot is zeroed once consumed.
            eventBuffer[eventRead] = 0;
            if (++eventRead >= 4)
            {
                eventRead = 0;
            }
        }
    }

    /**
     * Writes at eventWrite and wraps after slot 3; it does not compare against eventRead.
     */
    private void queueEvent(final int event)
    {
        eventBuffer[eventWrite] = event;
        if (++eventWrite >= 4)
        {
            eventWrite = 0;
        }
    }

    // Maps a key code or game action to a key bit and queues it as a press
    public final int mapKeyDown(final int keyCode, final int gameAction)
    {
        // Only presses are recorded in the key history; mapKeyUp does not call this.
        recordKey(keyCode);
        int bits = 0;
        // Codes 21 and 22, in either sign, are mapped here before gameAction is considered, so
        // they resolve the same way whatever game action comes with them: -21 gives 32768 and 22
        // gives 65536.
        if (keyCode == -21 || keyCode == -22 || keyCode == 21 || keyCode == 22)
        {
            bits = ((keyCode == -21 || keyCode == 21) ? 32768 : 65536);
            bits |= Integer.MIN_VALUE;
            queueEvent(bits);
            return bits;
        }
        // A gameAction of 0 means the raw key code table is used; otherwise the gameAction value
        // alone picks the bit.
        if (gameAction == 0)
        {
            switch (keyCode)
            {
                case -1:
                {
                    bits = 1;
                    break;
                }
                case -2:
                {
                    bits = 4;
                    break;
                }
                case -5:
                {
                    bits = 8;
                    break;
                }
                case -6:
                {
                    bits = 2;
                    break;
                }
                case -20:
                case 20:
                {
                    bits = 16;
                    break;
                }
                case -21:
                case 21:
                {
                    bits = 32768;
                    break;
                }
                case -22:
                case 22:
                {
                    bits = 65536;
                    break;
                }
            }
        }
        else
        {
            switch (gameAction)
            {
                case 1:
                {
                    bits = 1;
                    break;
                }
                case 2:
                {
                    bits = 4;
                    break;
                }
                case 5:
                {
                    bits = 8;
                    break;
                }
                case 6:
                {
                    bits = 2;
                    break;
                }
                case 8:
                {
                    bits = 16;
                    break;
                }
                case 48:
                {
                    bits = 32;
                    break;
                }
                case 49:
                {
                    bits = 64;
                    break;
                }
                case 50:
                {
                    bits = 128;
                    break;
                }
                case 51:
                {
                    bits = 256;
                    break;
                }
                case 52:
                {
                    bits = 512;
                    break;
                }
                case 53:
                {
                    bits = 1024;
                    break;
                }
                case 54:
                {
                    bits = 2048;
                    break;
                }
                case 55:
                {
                    bits = 4096;
                    break;
                }
                case 56:
                {
                    bits = 8192;
                    break;
                }
                case 57:
                {
                    bits = 16384;
                    break;
                }
                case 35:
                {
                    bits = 262144;
                    break;
                }
                case 42:
                {
                    bits = 131072;
                    break;
                }
            }
        }
        // Unmatched codes leave bits 0, so the press is queued with only the sign bit and changes
        // no key state.
        bits |= Integer.MIN_VALUE;
        queueEvent(bits);
        return bits;
    }

    // Maps a key code or game action to a key bit and queues it as a release
    public final int mapKeyUp(final int keyCode, final int gameAction)
    {
        // Uses the same tables as mapKeyDown but queues the bits without the sign bit, so
        // popKeyEvent clears them from keyState.
        int bits = 0;
        if (keyCode == -21 || keyCode == 21 || keyCode == -22 || keyCode == 22)
        {
            bits = ((keyCode == -21 || keyCode == 21) ? 32768 : 65536);
            queueEvent(bits);
            return bits;
        }
        if (gameAction == 0)
        {
            switch (keyCode)
            {
                case -1:
                {
                    bits = 1;
                    break;
                }
                case -2:
                {
                    bits = 4;
                    break;
                }
                case -5:
                {
                    bits = 8;
                    break;
                }
                case -6:
                {
                    bits = 2;
                    break;
                }
                case -20:
                case 20:
                {
                    bits = 16;
                    break;
                }
                case -21:
                case 21:
                {
                    bits = 32768;
                    break;
                }
                case -22:
                case 22:
                {
                    bits = 65536;
                    break;
                }
            }
        }
        else
        {
            switch (gameAction)
            {
                case 1:
                {
                    bits = 1;
                    break;
                }
                case 2:
                {
                    bits = 4;
                    break;
                }
                case 5:
                {
                    bits = 8;
                    break;
                }
                case 6:
                {
                    bits = 2;
                    break;
                }
                case 8:
                {
                    bits = 16;
                    break;
                }
                case 48:
                {
                    bits = 32;
                    break;
                }
                case 49:
                {
                    bits = 64;
                    break;
                }
                case 50:
                {
                    bits = 128;
                    break;
                }
                case 51:
                {
                    bits = 256;
                    break;
                }
                case 52:
                {
                    bits = 512;
                    break;
                }
                case 53:
                {
                    bits = 1024;
                    break;
                }
                case 54:
                {
                    bits = 2048;
                    break;
                }
                case 55:
                {
                    bits = 4096;
                    break;
                }
                case 56:
                {
                    bits = 8192;
                    break;
                }
                case 57:
                {
                    bits = 16384;
                    break;
                }
                case 35:
                {
                    bits = 262144;
                    break;
                }
                case 42:
                {
                    bits = 131072;
                    break;
                }
            }
        }
        // A release that matched nothing queues 0 and clears nothing.
        queueEvent(bits);
        return bits;
    }

    // Keeps the last ten digit keys; any other key is stored as a space
    private static void recordKey(final int keyCode)
    {
        // Codes 48 to 57 are the character codes of '0' to '9' and are stored as those digits.
        char c = ' ';
        switch (keyCode)
        {
            case 48:
            {
                c = '0';
                break;
            }
            case 49:
            {
                c = '1';
                break;
            }
            case 50:
            {
                c = '2';
                break;
            }
            case 51:
            {
                c = '3';
                break;
            }
            case 52:
            {
                c = '4';
                break;
            }
            case 53:
            {
                c = '5';
                break;
            }
            case 54:
            {
                c = '6';
                break;
            }
            case 55:
            {
                c = '7';
                break;
            }
            case 56:
            {
                c = '8';
                break;
            }
            case 57:
            {
                c = '9';
                break;
            }
        }
        keyHistory.append(c);
        // After the eleventh key the oldest character is dropped, so the buffer always ends with
        // the latest key.
        if (keyHistory.length() > 10)
        {
            keyHistory.deleteCharAt(0);
        }
    }

    /**
     * Returns a copy of the history, oldest key first, at most ten characters.
     */
    public static String getRecentKeys()
    {
        return keyHistory.toString();
    }

    // Loads one image per call; returns true once count images are loaded
    public final boolean loadImages(final int count)
    {
        // Does one decode per call, so callers repeat it until it returns true; count must stay
        // the same across calls because the array is sized on the first one.
        if (loadedImageCount >= count)
        {
            return true;
        }
        if (loadedImageCount == 0)
        {
            images = new Image[count];
            imageReader = new DataReader("/images.dat");
        }
        // Each image is stored as a short length followed by that many encoded bytes.
        final int length = imageReader.readShort();
        final byte[] array = imageReader.readBytes(length);
        images[loadedImageCount] = Image.createImage(array, 0, length);
        ++loadedImageCount;
        if (loadedImageCount >= count)
        {
            imageReader.close();
            imageReader = null;
        }
        // Asks for garbage collection after each decode so the byte array can be reclaimed before
        // the next image.
        System.gc();
        return false;
    }

    /**
     * Valid only for indices already loaded; an index past count throws
     * ArrayIndexOutOfBoundsException.
     */
    public final Image getImage(final int index)
    {
        return images[index];
    }

    /**
     * Creates a new Image on each call from the region and a MIDP transform constant; nothing is
     * cached.
     */
    public final Image getSubImage(final int index, final int x, final int y, final int width, final int height, final int transform)
    {
        return Image.createImage(getImage(index), x, y, width, height, transform);
    }

    /**
     * Inserts before the first controller whose vertical center is strictly greater, so equal
     * centers go after existing ones; with centers 10 and 30, a new center of 20 lands between
     * them.
     */
    public final void addController(final Controller controller)
    {
        if (firstController == null)
        {
            firstController = controller;
            return;
        }
        for (Controller other = firstController; other != null; other = other.next)
        {
            if (controller.bounds.y + controller.bounds.height / 2 < other.bounds.y + other.bounds.height / 2)
            {
                controller.next = other;
                controller.prev = other.prev;
                other.prev = controller;
                if (controller.prev != null)
                {
                    controller.prev.next = controller;
                }
                // Inserting before the head makes the new controller the head.
                if (other == firstController)
                {
                    firstController = controller;
                    break;
                }
                break;
            }
            else if (other.next == null)
            {
                // No larger center was found, so the controller is appended after the tail.
                other.next = controller;
                controller.prev = other;
                break;
            }
        }
    }

    /**
     * The controller must be in the list: one with no neighbours is taken as the only member and
     * clears the head. Its links are cleared at the end so that it can be added again.
     */
    public final void removeController(final Controller controller)
    {
        if (controller.prev == null && controller.next == null)
        {
            firstController = null;
        }
        else if (controller.prev == null)
        {
            controller.next.prev = null;
            firstController = controller.next;
        }
        else if (controller.next == null)
        {
            controller.prev.next = null;
        }
        else
        {
            controller.prev.next = controller.next;
            controller.next.prev = controller.prev;
        }
        controller.next = (controller.prev = null);
    }

    /**
     * Scans backward and forward from the controller's list position, which only finds every
     * nearby controller while the list stays ordered by center. handleCollision is called during
     * the check, and only for controllers that intersect and pass collidesWith.
     */
    private boolean collidesAt(final Controller controller, final int x, final int y)
    {
        final Rect rect = tempRect;
        controller.getBoundsAt(x, y, rect);
        final int center = rect.y + rect.height / 2;
        // Backward scan stops once a controller's bottom plus 36 falls below the moved center; for
        // center 100 it continues while bottoms are 64 or more.
        for (Controller other = controller.prev; other != null && other.bounds.y + other.bounds.height + 36 >= center; other = other.prev)
        {
            if (rect.intersects(other.bounds) && controller.collidesWith(other) && controller.handleCollision(other) == -1)
            {
                return true;
            }
        }
        // Forward scan stops once a controller's top minus 36 passes the center; for center 100 it
        // continues while tops are 136 or less.
        for (Controller other = controller.next; other != null && other.bounds.y - 36 <= center; other = other.next)
        {
            if (rect.intersects(other.bounds) && controller.collidesWith(other) && controller.handleCollision(other) == -1)
            {
                return true;
            }
        }
        return false;
    }

    // Returns -3 when blocked by another controller, -2 when blocked by the map, else 0
    public final int checkCollision(final Controller controller, final int x, final int y)
    {
        // Controllers are tested before the map, so -3 is returned when both would block.
        if (collidesAt(controller, x, y))
        {
            return -3;
        }
        if (this.isBlockedRect(controller, x, y))
        {
            return -2;
        }
        return 0;
    }

    /**
     * Uses the same neighbour window as collidesAt but calls handleCollision on every overlapping
     * controller and ignores the results.
     */
    public final void resolveOverlaps(final Controller controller, final int x, final int y)
    {
        final Rect rect = tempRect;
        controller.getBoundsAt(x, y, rect);
        final int center = rect.y + rect.height / 2;
        for (Controller other = controller.prev; other != null && other.bounds.y + other.bounds.height + 36 >= center; other = other.prev)
        {
            if (rect.intersects(other.bounds) && controller.collidesWith(other))
            {
                controller.handleCollision(other);
            }
        }
        for (Controller other = controller.next; other != null && other.bounds.y - 36 <= center; other = other.next)
        {
            if (rect.intersects(other.bounds) && controller.collidesWith(other))
            {
                controller.handleCollision(other);
            }
        }
    }

    // Counts how many 18-pixel steps the controller can take in the given direction
    public final int slideSprite(final Controller controller, final int startX, final int startY, final Point direction, final int maxSteps)
    {
        // Each step moves one tile in the direction; the map test uses only the probed point,
        // while the controller test uses the full bounds at that point. With maxSteps 3, if step 0
        // is clear and step 1 is blocked, the result is 1.
        int step = 0;
        int x = startX;
        int y = startY;
        final Rect rect = tempRect;
        for (; step < maxSteps; ++step)
        {
            final int previousX = x;
            final int previousY = y;
            x += direction.x * TileMap.TILE_SIZE;
            y += direction.y * TileMap.TILE_SIZE;
            // A failed map test stops the slide before the tile is counted.
            if (!isPassable(controller, x, y, previousX, previousY))
            {
                return step;
            }
            controller.getBoundsAt(x, y, rect);
            final int center = rect.y + rect.height / 2;
            // The window is widened by maxSteps because the probed position can be up to maxSteps
            // tiles away from where the controller sits in the list.
            for (Controller other = controller.prev; other != null && other.bounds.y + other.bounds.height + 36 * maxSteps >= center; other = other.prev)
            {
                if (rect.intersects(other.bounds) && controller.collidesWith(other))
                {
                    return step;
                }
            }
            for (Controller other = controller.next; other != null && other.bounds.y - 36 * maxSteps <= center; other = other.next)
            {
                if (rect.intersects(other.bounds) && controller.collidesWith(other))
                {
                    return step;
                }
            }
        }
        return step;
    }

    // Counts consecutive tiles in the given direction that have flag 0x20 and are not of type 2
    public static int countFreeSteps(final int startX, final int startY, final Point direction)
    {
        // Starts with the tile next to the start point, not the start tile itself, and returns at
        // the map edge or at the first tile that fails the test.
        int x = startX;
        int y = startY;
        int count = 0;
        while (true)
        {
            x += direction.x * TileMap.TILE_SIZE;
            y += direction.y * TileMap.TILE_SIZE;
            if (x < 0 || x >= Game.tileMap.width * TileMap.TILE_SIZE || y < 0 || y >= Game.tileMap.height * TileMap.TILE_SIZE)
            {
                return count;
            }
            // Pixel coordinates are turned into tile coordinates by integer division.
            final int flags = Game.tileMap.getFlags(x / TileMap.TILE_SIZE, y / TileMap.TILE_SIZE);
            final int type = Game.tileMap.getType(x / TileMap.TILE_SIZE, y / TileMap.TILE_SIZE);
            if ((flags & 0x20) != 0x20 || type == TileMap.STATE_BLOCKED)
            {
                break;
            }
            ++count;
        }
        return count;
    }

    // Checks whether the controller may move from one pixel position to another using the tile exit flags
    public static boolean isPassable(final Controller controller, final int x, final int y, final int fromX, final int fromY)
    {
        // Any target outside the map, in pixels, is refused.
        if (x < 0 || x >= Game.tileMap.width * TileMap.TILE_SIZE)
        {
            return false;
        }
        if (y < 0 || y >= Game.tileMap.height * TileMap.TILE_SIZE)
        {
            return false;
        }
        final int fromTileX = fromX / TileMap.TILE_SIZE;
        final int fromTileY = fromY / TileMap.TILE_SIZE;
        final int toTileX = x / TileMap.TILE_SIZE;
        final int toTileY = y / TileMap.TILE_SIZE;
        // Moving inside one tile is always allowed, before any flags are read.
        if (fromTileX == toTileX && fromTileY == toTileY)
        {
            return true;
        }
        final int fromFlags = Game.tileMap.getFlags(fromTileX, fromTileY);
        final int toFlags = Game.tileMap.getFlags(toTileX, toTileY);
        final int type = Game.tileMap.getType(toTileX, toTileY);
        try
        {
            // The order of these checks matters: STATE_MARK refuses every controller before the
            // other rules are tried.
            if (type == TileMap.STATE_MARK)
            {
                return false;
            }
            // A destination whose flags equal exactly 32 is allowed for controllers that report
            // canCrossOpenTiles.
            if (toFlags == 32 && controller.canCrossOpenTiles())
            {
                return true;
            }
            // STATE_BLOCKED tiles leave the answer to the controller.
            if (type == TileMap.STATE_BLOCKED)
            {
                return controller.canEnterSpecialTiles();
            }
            // Leaving a tile with flags 0 or 32, only the destination's entry bit is checked:
            // moving right needs 0x1 on it and moving left needs 0x4.
            if (fromFlags == 0 || fromFlags == 32)
            {
                if (x < fromX && (toFlags & 0x4) != 0x4)
                {
                    return false;
                }
                if (x > fromX && (toFlags & 0x1) != 0x1)
                {
                    return false;
                }
                if (y < fromY && (toFlags & 0x8) != 0x8)
                {
                    return false;
                }
                if (y > fromY && (toFlags & 0x2) != 0x2)
                {
                    return false;
                }
            }
            else
            {
                // From any other tile both sides must agree: moving left needs 0x4 on the
                // destination and 0x1 on the source, and moving right needs the reverse. A source
                // of 0x5 and a destination of 0x4 allow a move left.
                if (x < fromX)
                {
                    if ((toFlags & 0x4) != 0x4 || (fromFlags & 0x1) != 0x1)
                    {
                        return false;
                    }
                }
                else if (x > fromX && ((toFlags & 0x1) != 0x1 || (fromFlags & 0x4) != 0x4))
                {
                    return false;
                }
                // The vertical rule is checked as well, so a diagonal move has to pass both axes.
                if (y < fromY)
                {
                    if ((toFlags & 0x8) != 0x8 || (fromFlags & 0x2) != 0x2)
                    {
                        return false;
                    }
                }
                else if (y > fromY && ((toFlags & 0x2) != 0x2 || (fromFlags & 0x8) != 0x8))
                {
                    return false;
                }
            }
            // Tiles with bit 0x10 are refused only to controllers whose avoidsMarkedTiles returns
            // true.
            return !controller.avoidsMarkedTiles() || (toFlags & 0x10) != 0x10;
        }
        catch (NullPointerException ex)
        {
            return false;
        }
    }

    // Checks all four corners of the moved bounds against the map
    private boolean isBlockedRect(final Controller controller, final int x, final int y)
    {
        // Each corner of the moved rectangle is compared with the same corner of the current
        // bounds, so a tile crossing is caught at any corner; the right and bottom corners use x +
        // width and y + height.
        final Rect bounds = controller.bounds;
        final Rect rect = tempRect;
        controller.getBoundsAt(x, y, rect);
        return !isPassable(controller, rect.x, rect.y, bounds.x, bounds.y) || !isPassable(controller, rect.x, rect.y + rect.height, bounds.x, bounds.y + bounds.height) || !isPassable(controller, rect.x + rect.width, rect.y + rect.height, bounds.x + bounds.width, bounds.y + bounds.height) || !isPassable(controller, rect.x + rect.width, rect.y, bounds.x + bounds.width, bounds.y);
    }

    /**
     * A static test of the controllers' current bounds that calls no collision handler.
     */
    public static boolean overlaps(final Controller controller, final Controller other)
    {
        return controller.bounds.intersects(other.bounds);
    }

    // Moves the controller along the list until its vertical center is in order again
    public static void rebalanceNode(final Controller controller)
    {
        // Call this after a controller moves vertically; it restores the order by local swaps
        // instead of re-sorting the whole list.
        final Rect bounds = controller.bounds;
        final int center = bounds.y + bounds.height / 2;
        // The loop re-reads controller.prev after each swap because swap changes it; the head
        // pointer is not updated here.
        for (Controller previous = controller.prev; previous != null && center < previous.bounds.y + previous.bounds.height / 2; previous = controller.prev)
        {
            swap(previous, controller);
        }
        for (Controller following = controller.next; following != null && center > following.bounds.y + following.bounds.height / 2; following = controller.next)
        {
            swap(controller, following);
        }
    }

    // Swaps two neighbouring controllers, where second directly follows first
    private static void swap(final Controller first, final Controller second)
    {
        // With P, first, second, N in order, this links P to second and N to first, then reverses
        // the pair to give P, second, first, N.
        second.prev = first.prev;
        first.next = second.next;
        if (second.prev != null)
        {
            second.prev.next = second;
        }
        if (first.next != null)
        {
            first.next.prev = first;
        }
        second.next = first;
        first.prev = second;
    }

    /**
     * Does nothing when sound is off or a track is already playing; realize, prefetch and start
     * follow the Player state order, and the engine listens so that end of media can release the
     * player.
     */
    public final void playMusic(final String fileName)
    {
        if (!Game.soundEnabled)
        {
            return;
        }
        if (musicPlayer != null)
        {
            return;
        }
        try
        {
            musicPlayer = Manager.createPlayer(getClass().getResourceAsStream(fileName), "audio/midi");
            musicPlayer.addPlayerListener(this);
            musicPlayer.realize();
            musicPlayer.prefetch();
            musicPlayer.start();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the array reference; a repeated id replaces the earlier array.
     */
    public final void putTrack(final int id, final int[] array)
    {
        soundTable.put(new Integer(id), array);
    }

    // Only looks up the registered sound; nothing is played
    public final void playTrack(final int id)
    {
        if (!Game.soundEnabled)
        {
            return;
        }
        if (musicPlayer != null)
        {
            return;
        }
        soundTable.get(new Integer(id));
    }

    /**
     * On end of media the current player is stopped, deallocated and closed, and the field is
     * cleared so that playMusic can start another track; other events are ignored.
     */
    public final void playerUpdate(final Player player, final String event, final Object eventData)
    {
        if (event == END_OF_MEDIA)
        {
            try
            {
                musicPlayer.stop();
            }
            catch (MediaException ex)
            {
                ex.printStackTrace();
            }
            musicPlayer.deallocate();
            musicPlayer.close();
            musicPlayer = null;
        }
    }

    // Collects every run of digits and '-' in the text as an Integer
    private static void parseInts(final String text, final Vector values)
    {
        // '-' counts as a digit, so "(-2, 15)" gives -2 and 15, while a run like "3-4" is one run
        // that Integer.parseInt rejects with NumberFormatException.
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); ++i)
        {
            final char c;
            if (((c = text.charAt(i)) >= '0' && c <= '9') || (c == '-'))
            {
                sb.append(c);
            }
            else
            {
                if (sb.length() > 0)
                {
                    values.addElement(new Integer(Integer.parseInt(sb.toString())));
                }
                sb.setLength(0);
            }
        }
        // A number at the very end of the text has no separator after it, so it is flushed here.
        if (sb.length() > 0)
        {
            values.addElement(new Integer(Integer.parseInt(sb.toString())));
        }
    }

    /**
     * Copies the parsed Integers into a plain int array in the order they appear.
     */
    public static int[] parseIntArray(final String s)
    {
        final Vector values = new Vector();
        parseInts(s, values);
        final int[] array = new int[values.size()];
        for (int i = 0; i < values.size(); ++i)
        {
            array[i] = ((Integer)values.elementAt(i)).intValue();
        }
        return array;
    }

    // Reads the first number into slot 0 and the last one into slot 1
    private static int[] parsePair(final String text)
    {
        // first turns false at the first non-digit character even if no number has started, so
        // slot 0 is filled only when the text begins with a number: "3,4" gives [3, 4], but
        // "(3,4)" gives [0, 4].
        final StringBuffer sb = new StringBuffer();
        final int[] pair = { 0, 0 };
        boolean first = true;
        for (int i = 0; i < text.length(); ++i)
        {
            final char c;
            if (((c = text.charAt(i)) >= '0' && c <= '9') || (c == '-'))
            {
                sb.append(c);
            }
            else
            {
                if (sb.length() > 0)
                {
                    if (first)
                    {
                        pair[0] = Integer.parseInt(sb.toString());
                    }
                    else
                    {
                        pair[1] = Integer.parseInt(sb.toString());
                    }
                }
                sb.setLength(0);
                first = false;
            }
        }
        if (sb.length() > 0)
        {
            pair[1] = Integer.parseInt(sb.toString());
        }
        return pair;
    }

    /**
     * Sum of the absolute axis differences; (1, 2) to (4, 0) gives 3 + 2 = 5.
     */
    public static int manhattanDistance(final int x1, final int y1, final int x2, final int y2)
    {
        return Math.abs(x1 - x2) + Math.abs(y1 - y2);
    }

    private static void log(final String text)
    {
        System.out.println(text);
    }

    public static void logIfNull(final Object obj, final String str)
    {
        if (obj == null)
        {
            log(str);
        }
    }

    // Reads an animation set; if it is already cached the data is only skipped
    public final void loadSpriteDef(final String name, final int i, final DataReader dataReader)
    {
        // The key is the name followed by the decimal index, so "hero" and 2 give "hero2";
        // different pairs can produce the same key, as ("a1", 2) and ("a", 12) both give "a12".
        keyBuffer.setLength(0);
        keyBuffer.append(name);
        keyBuffer.append(i);
        final String key = keyBuffer.toString();
        if (animationCache.containsKey(key))
        {
            // A cached set still has its bytes consumed, in the same order as a full read, so the
            // reader stays aligned for whatever follows.
            dataReader.readCountedString();
            final int count = dataReader.readUnsignedByte();
            for (int j = 0; j < count; ++j)
            {
                dataReader.readUnsignedByte();
                readFrames(dataReader, true);
            }
        }
        else
        {
            final Vector order;
            // The order text must hold at least one number; an empty Vector makes firstElement
            // throw NoSuchElementException.
            parseInts(dataReader.readCountedString(), order = new Vector());
            int maxIndex = ((Integer)order.firstElement()).intValue();
            for (int k = 1; k < order.size(); ++k)
            {
                if (((Integer)order.elementAt(k)).intValue() > maxIndex)
                {
                    maxIndex = ((Integer)order.elementAt(k)).intValue();
                }
            }
            // The frame array is sized by the largest frame index in the order, so every frame
            // index read from the data must be no larger than that.
            final Object[] frames = new Object[maxIndex + 1];
            for (int l = 0, frameCount = dataReader.readUnsignedByte(); l < frameCount; ++l)
            {
                // Each frame carries its own slot index; slots that no frame names stay null.
                frames[dataReader.readUnsignedByte()] = readFrames(dataReader, false);
            }
            final Object[] def;
            (def = new Object[2])[0] = frames;
            def[1] = order;
            animationCache.put(key, def);
        }
    }

    /**
     * Builds the same key as loadSpriteDef; returns null for a set that was never loaded or was
     * cleared.
     */
    public final Object[] getSpriteDef(final String name, final int i)
    {
        keyBuffer.setLength(0);
        keyBuffer.append(name);
        keyBuffer.append(i);
        return (Object[])animationCache.get(keyBuffer.toString());
    }

    // Reads the parts of one frame and computes their combined bounds
    private Object[] readFrames(final DataReader dataReader, final boolean skip)
    {
        // The skip path reads exactly the same fields as the full path and keeps nothing.
        if (skip)
        {
            for (int i = 0, count = dataReader.readUnsignedByte(); i < count; ++i)
            {
                readFramePart(dataReader, skip);
            }
            return null;
        }
        final int count;
        final Object[] frame = new Object[2];
        final Object[] parts = new Object[count = dataReader.readUnsignedByte()];
        for (int j = 0; j < count; ++j)
        {
            parts[j] = readFramePart(dataReader, skip);
        }
        // Each part's area is treated as centred on its position: position (10, 4) with size 8 by
        // 6 gives (6, 1, 8, 6), which is passed to expandTo; frame[1] holds the result.
        final Rect rect = new Rect();
        for (int k = 0; k < count; ++k)
        {
            final Object[] part = (Object[])parts[k];
            final int[] position = (int[])part[1];
            final int[] area = (int[])part[2];
            rect.expandTo(position[0] - area[2] / 2, position[1] - area[3] / 2, area[2], area[3]);
        }
        frame[0] = parts;
        frame[1] = rect;
        return frame;
    }

    private static Object[] readFramePart(final DataReader dataReader, final boolean skip)
    {
        if (skip)
        {
            dataReader.readUnsignedByte();
            dataReader.readRect();
            dataReader.readPoint();
            dataReader.readUnsignedByte();
            return null;
        }
        // Part layout: slot 0 an Integer byte, slot 1 the position pair, slot 2 the box as x, y,
        // width, height, and slot 3 an Integer of 0 or 2.
        final Object[] part = new Object[4];
        part[0] = new Integer(dataReader.readUnsignedByte());
        // The rectangle comes as text and needs at least four numbers, or the index writes below
        // throw ArrayIndexOutOfBoundsException.
        final int[] box = parseIntArray(dataReader.readRect());
        // Turn the right and bottom coordinates into width and height
        box[2] = box[2] - box[0];
        // A box of (4, 6, 20, 16) becomes (4, 6, 16, 10).
        box[3] -= box[1];
        part[2] = box;
        part[1] = parsePair(dataReader.readPoint());
        // Any non-zero byte is stored as 2.
        part[3] = new Integer(dataReader.readUnsignedByte() == 0 ? 0 : 2);
        return part;
    }

    public final void clearSpriteDefs()
    {
        // The reference is cleared before System.gc so that the old table and its frames can be
        // collected; a new empty table follows, so later lookups return null instead of throwing.
        animationCache = null;
        System.gc();
        animationCache = new Hashtable();
    }
}
