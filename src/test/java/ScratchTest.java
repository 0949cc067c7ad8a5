import org.junit.Test;
public class ScratchTest {
    @Test
    public void scratch() throws Exception {
        Emu.play("/01.xml", true);
        TileMover box = (TileMover) Emu.find(TileMover.class, 0);
        Emu.put(box, 3, 3);
        Emu.put(Emu.player(), 1, 3);
        Emu.press(Emu.RIGHT);
        for (int i = 0; i < 30; i++) {
            Emu.frame();
            System.out.println("p " + Emu.player().getX() + " box " + box.getX() + " dir " + box.direction + " prev " + box.previousDirection + " spd " + box.currentSpeed + " dest " + box.destination.x + " pb " + Emu.player().controller.bounds.x + "," + Emu.player().controller.bounds.width + " bb " + box.controller.bounds.x);
        }
    }
}
