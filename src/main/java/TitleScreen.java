/*
 * Drives the start-up screens as a stack of scenes. Entering registers for a set of message types.
 * With the intro flag, it pushes a scene that shows one image, then runs the boot loading under a
 * progress bar and dispatches message 30 when done; without the flag, it pushes the title picture
 * and the main menu directly. Each update handles the queued messages by pushing or popping
 * scenes, with menuState recording which prompt was opened so that messages 54 and 55 act
 * according to it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleScreen extends Page
{
    /**
     * Set to 0 after the new-game prompt, 1 after the exit prompt, and 3 after the sound prompt.
     */
    private int menuState;
    private boolean showIntro;

    public TitleScreen(boolean introVisible)
    {
        showIntro = introVisible;
    }

    public final void enter()
    {
        menuState = 0;

        Game.engine.register(this, 40);
        Game.engine.register(this, 56);
        Game.engine.register(this, 54);
        Game.engine.register(this, 55);
        Game.engine.register(this, 53);
        Game.engine.register(this, 50);
        Game.engine.register(this, 30);
        Game.engine.register(this, 20);
        Game.engine.register(this, 8);

        if (showIntro)
        {
            push(new Scene()
            {
                public final void destroy()
                {
                }
                // Phase 1 shows the first image, phase 2 loads data behind the second image, and
                // reaching phase 3 dispatches message 30.
                private long lastTime;
                private int phase;

                public final void enter()
                {
                    lastTime = System.currentTimeMillis();
                    phase = 1;
                    // spec.dat holds two images, each stored as a short byte length followed by
                    // that many bytes.
                    DataReader reader = new DataReader("/spec.dat");
                    int length = reader.readShort();
                    firstImage = Image.createImage(reader.readBytes(length), 0, length);
                    length = reader.readShort();
                    secondImage = Image.createImage(reader.readBytes(length), 0, length);
                    reader.close();
                }
                private Image firstImage;
                private Image secondImage;

                public final void exit()
                {
                }

                public final void pause()
                {
                }

                public final void resume()
                {
                }

                public final void update()
                {
                    // While loading, each update runs one boot step and holds the phase until all
                    // ten steps are done.
                    if (phase == 2)
                    {
                        Globals.loadStep();
                        if (Game.stepIndex < 10)
                        {
                            return;
                        }
                    }
                    // Phases advance after more than 2000 ms; the clock restarts on each advance,
                    // but time spent loading in phase 2 counts toward its wait.
                    if (lastTime + 2000L < System.currentTimeMillis())
                    {
                        lastTime = System.currentTimeMillis();
                        phase++;
                        if (phase == 3)
                        {
                            Game.engine.dispatchEvent(new Message(30, null));
                        }
                    }
                }

                public final void render()
                {
                    if (phase == 1)
                    {
                        Game.graphics.setColor(255, 255, 255);
                    }
                    else
                    {
                        Game.graphics.setColor(0, 0, 0);
                    }
                    Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                    if (phase == 1)
                    {
                        Game.graphics.drawImage(firstImage, Game.screenWidth / 2 - firstImage.getWidth() / 2, Game.screenHeight / 2 - firstImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                        return;
                    }
                    Game.graphics.drawImage(secondImage, Game.screenWidth / 2 - secondImage.getWidth() / 2, Game.screenHeight / 2 - secondImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                    Game.graphics.setColor(0, 0, 255);
                    // Three one-pixel rows, blue, white and blue, fill a width of progress percent
                    // of the screen width less 20 pixels: progress 50 on a 176-pixel screen draws
                    // 78 pixels.
                    Game.graphics.fillRect(10, Game.screenHeight - 10, (Game.progress * (Game.screenWidth - 20)) / 100, 1);
                    Game.graphics.setColor(255, 255, 255);
                    Game.graphics.fillRect(10, (Game.screenHeight - 10) + 1, (Game.progress * (Game.screenWidth - 20)) / 100, 1);
                    Game.graphics.setColor(0, 0, 255);
                    Game.graphics.fillRect(10, (Game.screenHeight - 10) + 2, (Game.progress * (Game.screenWidth - 20)) / 100, 1);
                }
            });
        }
        else
        {
            int spriteAssets[] =
            {
                10, 14, 46, 32, 41, 42, 43, 44, 45
            };
            // The menu goes on top of the title picture.
            push(new IntroScreen(false));
            push(new MainMenu());
        }
    }

    public final void exit()
    {
        Game.engine.unregister(this);
    }

    public final void update()
    {
        // The base update runs first; the queue is cleared at the end so each message is handled
        // once.
        super.update();

        Vector events = Game.engine.getEventQueue(this);
        for (int i = 0; i < events.size(); i++)
        {
            Message m = (Message)events.elementAt(i);
            switch (m.type)
            {
                case 50: // '2'
                    pop();
                    pop();
                    Game.engine.dispatchEvent(new Message(101, null));
                    break;

                case 40: // '('
                    // Sent by IntroScreen on any key press; the menu is pushed over the title
                    // picture.
                    push(new MainMenu());
                    break;

                case 56: // '8'
                    push(new ConfirmDialog(Game.engine.lookupString("new_game?"), false));
                    menuState = 0;
                    break;

                case 54: // '6'
                    // One scene is popped in every case; outside the sound prompt, a second pop
                    // follows.
                    pop();

                    if (menuState == 3)
                    {
                        // The sound prompt's two messages differ only in the soundEnabled value
                        // set before the title picture with its start label is shown.
                        Game.soundEnabled = true;
                        push(new IntroScreen(true));
                        break;
                    }

                    pop();

                    // After the new-game prompt (state 0), message 100 is dispatched; after any
                    // other prompt except sound, exitRequested is set.
                    if (menuState == 0)
                    {
                        Game.engine.dispatchEvent(new Message(100, null));
                    }
                    else
                    {
                        Game.exitRequested = true;
                    }
                    break;

                case 55: // '7'
                    pop();

                    if (menuState == 3)
                    {
                        Game.soundEnabled = false;
                        push(new IntroScreen(true));
                    }
                    break;

                case 53: // '5'
                    push(new ConfirmDialog(Game.engine.lookupString("exit?"), false));
                    menuState = 1;
                    break;

                case 30: // '\036'
                    // Replaces the finished loading scene with the sound prompt.
                    pop();
                    push(new ConfirmDialog(Game.engine.lookupString("start_snd"), true));
                    menuState = 3;
                    break;

                case 20: // '\024'
                    push(new Panel(Game.engine.lookupString("about1"), true));
                    break;

                case 8: // '\b'
                    pop();
                    break;
            }
        }

        events.removeAllElements();
    }

    public static final class IntroScreen
            implements Scene, KeyHandler
    {

        /**
         * Static, so it is shared by every instance; each enter with the label shown replaces it.
         */
        private static Label startLabel;
        private boolean showStart;

        public final void destroy()
        {
        }

        public final void enter()
        {
            Game.engine.playMusic("music4.mid");
            if (showStart)
            {
                startLabel = new Label(Game.engine.lookupString("start"), Globals.mapFont);
                // Anchored at half the screen width, and at the label's own height plus 10 pixels
                // above the bottom edge.
                startLabel.placeAligned(Game.screenWidth / 2, Game.screenHeight - startLabel.bounds.getHeight() - 10, 1);
            }
        }

        public final void exit()
        {
        }

        public IntroScreen(boolean visible)
        {
            showStart = visible;
        }

        public final void pause()
        {
        }

        public final void resume()
        {
        }

        public final void update()
        {
        }

        public final void render()
        {
            Game.graphics.drawImage(Game.engine.getImage(1), 0, 0, Graphics.TOP | Graphics.LEFT);
            if (showStart)
            {
                startLabel.paint(Game.graphics);
            }
        }

        /**
         * Any key dispatches message 40, hides the start label and returns true.
         */
        public final boolean handleKeyPress(int key)
        {
            Game.engine.dispatchEvent(new Message(40, null));
            showStart = false;
            return true;
        }

        public final boolean handleKeyRelease(int i)
        {
            return false;
        }

    }

}
