/*
 * Holds the player's hit points, attack, level and experience, and grows them on level-up with
 * random gains drawn from ranges set at load. It saves or restores them, with the player name and
 * level name, in a record store named "game". It also keeps floating popup texts per game object:
 * showPopup formats a number, addPopup files it under its target, expirePopups drops old ones, and
 * drawPopups stacks them above the target each frame. Globals.stats must hold the instance, since
 * the static helpers reach it there.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class PlayerStats
{
    public int hp;
    public int maxHp;
    public int attack;
    public int level;
    public int experience;
    /**
     * nextCost is the full experience cost of the current level; threshold is what is still needed
     * to reach the next one.
     */
    public int nextCost;
    public int threshold;
    private int hpGainMin;
    private int hpGainMax;
    private int attackGainMax;
    private int attackGainMin;
    /**
     * Each element is an Object[3] of target, a vertical offset taken when the group was made, and
     * a Vector of popups, each an Object[3] of text, icon Integer and creation time Long.
     */
    private Vector popups;

    public final void setRanges(int hpMin, int hpMax, int attackMin, int attackMax)
    {
        hpGainMin = hpMin;
        hpGainMax = hpMax;
        attackGainMin = attackMin;
        attackGainMax = attackMax;
    }

    public PlayerStats()
    {
        popups = new Vector();
    }

    /**
     * Resets to level 1 with full health; the first level costs 100 experience.
     */
    public final void init(int initialHp, int initialAttack)
    {
        maxHp = initialHp;
        hp = maxHp;
        attack = initialAttack;
        level = 1;
        experience = 0;
        nextCost = 100;
        threshold = nextCost;
    }

    public final void levelUp()
    {
        level++;

        // Gains come from the ranges given to setRanges; maxHp rises but hp is left as it is.
        int deltaAttack = Game.randomInt(attackGainMax, attackGainMin);

        int deltaHp = Game.randomInt(hpGainMax, hpGainMin);

        attack += deltaAttack;
        maxHp += deltaHp;

        // Costs grow by 20% with integer truncation: 100, 120, 144, 172.
        nextCost = (nextCost * 120) / 100;
        threshold = nextCost;
    }

    public final void addExperience(int amount)
    {
        experience += amount;

        showPopup(Globals.world.player, 4, amount, true);

        int gainedAttack = 0;
        int gainedHp = 0;
        int gainedLevels = 0;

        // Experience is spent level by level: with threshold 100, nextCost 100 and amount 250, the
        // loop takes 100 (level +1, cost 120), then 120 (level +1, cost 144), leaving 30.
        int remaining = amount;
        while (remaining >= threshold)
        {
            remaining -= threshold;
            gainedLevels++;
            gainedAttack += Game.randomInt(attackGainMax, attackGainMin);
            gainedHp += Game.randomInt(hpGainMax, hpGainMin);
            nextCost = (nextCost * 120) / 100;
            threshold = nextCost;
        }

        // Stats, level, popups, event 200 and track 4 are applied only when the loop produced an
        // attack gain; otherwise track 0 plays.
        if (gainedAttack != 0)
        {
            attack += gainedAttack;
            maxHp += gainedHp;
            level += gainedLevels;

            showPopup(Globals.world.player, 3, gainedLevels, true);
            showPopup(Globals.world.player, 2, gainedHp, true);
            showPopup(Globals.world.player, 5, gainedAttack, true);

            Game.engine.dispatchEvent(new Message(200, null));
            Game.engine.playTrack(4);
        }
        else
        {
            Game.engine.playTrack(0);
        }

        // The leftover counts toward the next level: 144 minus 30 leaves threshold 114 in the
        // example above.
        threshold -= remaining;
    }

    public final void heal(int amount)
    {
        hp += amount;
        // hp is capped at maxHp, but the popup still shows the full amount given.
        if (hp > maxHp)
        {
            hp = maxHp;
        }

        showPopup(Globals.world.player, 2, amount, true);
    }

    public final int percentOfMaxHp(int percent)
    {
        // Integer arithmetic truncates: maxHp 57 at 50 percent gives 28.
        return (maxHp * percent) / 100;
    }

    public static void showPopup(GameObject target, int icon, int amount, boolean positive)
    {
        StringBuffer text = new StringBuffer();
        // Icon 4 gets no sign; other icons get + or - according to the positive flag.
        if (icon != 4)
        {
            text.append(positive ? "+" : "-");
        }

        if (amount < 1000)
        {
            text.append(Integer.toString(amount));
        }
        else
        {
            // Amounts of 1000 or more are shown in whole thousands, so 2500 becomes 2K.
            text.append(Integer.toString(amount / 1000));
            text.append("K");
        }

        Globals.stats.addPopup(target, text.toString(), icon);
    }

    public static void load()
    {
        RecordStore store = null;
        try
        {
            // Record ids 1 to 9 must stay in step with save: name, level name, hp, maxHp, attack,
            // level, experience, nextCost, threshold.
            store = RecordStore.openRecordStore("game", false);

            Globals.playerName = new String(GameEngine.readRecord(store, 1));
            Globals.currentLevel = new String(GameEngine.readRecord(store, 2));

            // Any value assigned before an exception keeps its new value, since the catch restores
            // nothing.
            Globals.stats.hp = GameEngine.readIntRecord(store, 3);
            Globals.stats.maxHp = GameEngine.readIntRecord(store, 4);
            Globals.stats.attack = GameEngine.readIntRecord(store, 5);
            Globals.stats.level = GameEngine.readIntRecord(store, 6);
            Globals.stats.experience = GameEngine.readIntRecord(store, 7);
            Globals.stats.nextCost = GameEngine.readIntRecord(store, 8);
            Globals.stats.threshold = GameEngine.readIntRecord(store, 9);

            store.closeRecordStore();
        }
        catch (RecordStoreException ex)
        {
            // No saved game available; keep the current values.
            closeStore(store);
        }
    }

    public static void save()
    {
        RecordStore store = null;
        try
        {
            // Opens with create set to true, so the first save creates the store.
            store = RecordStore.openRecordStore("game", true);

            GameEngine.writeRecord(store, 1, Globals.playerName.getBytes());
            GameEngine.writeRecord(store, 2, Globals.currentLevel.getBytes());

            GameEngine.writeIntRecord(store, 3, Globals.stats.hp);
            GameEngine.writeIntRecord(store, 4, Globals.stats.maxHp);
            GameEngine.writeIntRecord(store, 5, Globals.stats.attack);
            GameEngine.writeIntRecord(store, 6, Globals.stats.level);
            GameEngine.writeIntRecord(store, 7, Globals.stats.experience);
            GameEngine.writeIntRecord(store, 8, Globals.stats.nextCost);
            GameEngine.writeIntRecord(store, 9, Globals.stats.threshold);

            store.closeRecordStore();
        }
        catch (RecordStoreException ex)
        {
            ex.printStackTrace();
            closeStore(store);
        }
    }

    // Closes a store that a failed read or write left open.
    private static void closeStore(RecordStore store)
    {
        try
        {
            if (store != null)
            {
                store.closeRecordStore();
            }
        }
        catch (RecordStoreException ex)
        {
        }
    }

    public static boolean hasSave()
    {
        try
        {
            // Opening without create throws when no store exists, which is reported as false.
            RecordStore store = RecordStore.openRecordStore("game", false);
            store.closeRecordStore();
            return true;
        }
        catch (RecordStoreException ex)
        {
            return false;
        }
    }

    public static void deleteSave()
    {
        if (hasSave())
        {
            try
            {
                RecordStore.deleteRecordStore("game");
            }
            catch (RecordStoreException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public final void addPopup(GameObject target, String text, int icon)
    {
        Object[] popup = new Object[3];
        popup[0] = text;
        popup[1] = new Integer(icon);
        popup[2] = new Long(System.currentTimeMillis());

        Object[] group = null;
        // Groups are matched by reference, so each target has at most one group.
        for (int i = 0; i < popups.size(); i++)
        {
            Object[] current = (Object[])popups.elementAt(i);
            if (current[0] == target)
            {
                group = current;
                break;
            }
        }

        if (group != null)
        {
            ((Vector)group[2]).addElement(popup);
        }
        else
        {
            group = new Object[3];
            group[0] = target;
            // The target's offset from its view is captured once, when its first popup arrives.
            group[1] = new Integer(target.getY() - target.view.getY());
            group[2] = new Vector();
            ((Vector)group[2]).addElement(popup);
            popups.addElement(group);
        }
    }

    public final void expirePopups()
    {
        int count = popups.size();
        for (int i = 0; i < count; i++)
        {
            Object[] group = (Object[])popups.elementAt(i);
            Vector list = (Vector)group[2];

            // Removes at most one expired entry per group per call; groups left empty stay in the
            // list until removePopups or clearPopups.
            for (int j = 0; j < list.size(); j++)
            {
                Object[] popup = (Object[])list.elementAt(j);
                // Entries older than 2000 ms expire.
                if (((Long)popup[2]).longValue() + 2000L < System.currentTimeMillis())
                {
                    list.removeElementAt(j);
                    break;
                }
            }
        }
    }

    public final void drawPopups()
    {
        // World positions become screen positions by subtracting this offset.
        int originX = Game.engine.viewport.x - Game.engine.origin.x;
        int originY = Game.engine.viewport.y - Game.engine.origin.y;

        int count = popups.size();
        for (int i = 0; i < count; i++)
        {
            Object[] group = (Object[])popups.elementAt(i);
            if (((Vector)group[2]).isEmpty())
            {
                continue;
            }

            Animation view = ((GameObject)group[0]).view;
            // Skips targets whose view lies outside the viewport.
            if (!Game.engine.viewport.overlaps(view.getX(), view.getY(), view.getWidth(), view.getHeight()))
            {
                continue;
            }

            for (int j = ((Vector)group[2]).size() - 1; j >= 0; j--)
            {
                Object[] popup = (Object[])((Vector)group[2]).elementAt(j);

                Image icons = Game.engine.getImage(38);
                int drawX = ((GameObject)group[0]).getX() - (icons.getWidth() / 2) + 2 - originX;
                // Each entry sits (j+1)*(icon height+1) above the target's y less the stored
                // offset; with icon height 9, entry 0 is 10 and entry 1 is 20 pixels higher.
                int drawY = ((GameObject)group[0]).getY() - (((Integer)group[1]).intValue()
                        + ((j + 1) * (icons.getHeight() + 1))) - originY;

                Game.graphics.drawImage(icons, ((GameObject)group[0]).getX() - originX, drawY, Graphics.HCENTER | Graphics.VCENTER);

                // Icon codes 2 to 5 draw a glyph from titleFont; any other code draws only the
                // background image and the text.
                switch (((Integer)popup[1]).intValue())
                {
                case 3:
                    Globals.titleFont.drawString(Game.graphics, "L", drawX, drawY, Graphics.VCENTER | Graphics.LEFT);
                    break;
                case 2:
                    Globals.titleFont.drawString(Game.graphics, "*", drawX, drawY, Graphics.VCENTER | Graphics.LEFT);
                    break;
                case 4:
                    Globals.titleFont.drawString(Game.graphics, "E", drawX, drawY, Graphics.VCENTER | Graphics.LEFT);
                    break;
                case 5:
                    Globals.titleFont.drawString(Game.graphics, ">", drawX, drawY, Graphics.VCENTER | Graphics.LEFT);
                    break;
                }

                // The text starts one titleFont glyph width plus 2 pixels to the right of the
                // glyph.
                Globals.smallFont.drawString(Game.graphics, (String)popup[0],
                        drawX + Globals.titleFont.charWidth + 2, drawY, Graphics.VCENTER | Graphics.LEFT);
            }
        }
    }

    public final void removePopups(GameObject target)
    {
        // Removes the target's whole group, including entries that have not yet expired.
        for (int i = 0; i < popups.size(); i++)
        {
            Object[] group = (Object[])popups.elementAt(i);
            if (group[0] == target)
            {
                popups.removeElementAt(i);
                return;
            }
        }
    }

    public final boolean isPopupEmpty(GameObject target)
    {
        for (int i = 0; i < popups.size(); i++)
        {
            Object[] group = (Object[])popups.elementAt(i);
            if (group[0] == target)
            {
                return ((Vector)group[2]).isEmpty();
            }
        }
        // A target with no group counts as empty.
        return true;
    }

    public final void clearPopups()
    {
        popups.removeAllElements();
    }
}
