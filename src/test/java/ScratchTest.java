import static org.junit.Assert.*;
import org.junit.Test;

public class ScratchTest {
    @Test
    public void scratch() throws Exception {
        Emu.play("/1.xml", true);
        PlayerCharacter p = Emu.player();
        System.out.println("player at " + p.getX() + "," + p.getY() + " hp " + Globals.stats.hp + " objects " + Globals.world.objects.size());
        Emu.press(Emu.RIGHT);
        Emu.frames(10);
        Emu.release(Emu.RIGHT);
        Emu.frame();
        System.out.println("player at " + p.getX() + "," + p.getY());
        Emu.press(Emu.DOWN);
        Emu.frames(10);
        Emu.release(Emu.DOWN);
        Emu.frame();
        System.out.println("player at " + p.getX() + "," + p.getY());
        javax.imageio.ImageIO.write(toAwt(), "png", new java.io.File("/tmp/game.png"));
    }
    static java.awt.image.BufferedImage toAwt() {
        java.awt.image.BufferedImage b = new java.awt.image.BufferedImage(176, 204, 1);
        int[] rgb = new int[176*204];
        Emu.screen.getRGB(rgb, 0, 176, 0, 0, 176, 204);
        b.setRGB(0, 0, 176, 204, rgb, 0, 176);
        return b;
    }
}
