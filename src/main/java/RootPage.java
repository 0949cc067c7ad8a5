import java.util.Vector;

/**
 * The page at the bottom of the stack. It starts with the title screen and answers the messages
 * that no screen answers: a new or saved game, loading a level, restarting it, going back to the
 * title and the sound switch.
 */
public final class RootPage extends Page {

    // The image that holds the map's 18-pixel tiles, and a new player's health and attack.
    private static final int TILE_IMAGE = 0, START_HP = 100, START_ATTACK = 10;

    public final void enter() {
        Game.engine.register(this, 2);
        Game.engine.register(this, 5);
        Game.engine.register(this, 6);
        Game.engine.register(this, 52);
        Game.engine.register(this, 60);
        Game.engine.register(this, 100);
        Game.engine.register(this, 101);
        push(new TitleScreen(true));
    }

    public final void update() {
        super.update();
        Vector events = Game.engine.getEventQueue(this);
        for (int i = 0; i < events.size(); i++) {
            Message m = (Message) events.elementAt(i);
            switch (m.type) {
            case 100:
                Globals.stats.init(START_HP, START_ATTACK);
                Globals.stats.clearPopups();
                loadLevel(Globals.mapName);
                break;
            case 2:
                // The level is loaded: save where it starts, then play it.
                Globals.playerName = Globals.world.player.name;
                PlayerStats.save();
                pop();
                push(new BattleScene());
                break;
            case 5:
                loadLevel((String) m.payload);
                break;
            case 101:
            case 6:
                // A saved game, or the level again: both from the save made at the level's start.
                PlayerStats.load();
                loadLevel(Globals.currentLevel);
                break;
            case 60:
                closeLevel();
                push(new TitleScreen(false));
                break;
            case 52:
                Game.soundEnabled = !Game.soundEnabled;
                break;
            }
        }
        events.removeAllElements();
    }

    private void closeLevel() {
        pop();
        if (Globals.world != null)
            Globals.world.clear();
        Globals.world = null;
        Globals.pendingText = null;
    }

    // LoadingScene loads the level's objects and dispatches 2 when they are all there.
    private void loadLevel(String level) {
        closeLevel();
        Globals.currentLevel = level;
        Globals.world = new Level();
        Game.tileMap = new TileMap();
        Game.tileMap.load(level, TILE_IMAGE);
        push(new LoadingScene());
    }
}
