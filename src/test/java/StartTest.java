import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void bootShowsBothPicturesAndTheBarThenAsksForSound() throws Exception {
        Emu.start();
        assertTrue(Emu.firstPicture > 0);
        assertTrue(Emu.secondPicture > 0);
        assertNotEquals(Emu.firstPicture, Emu.secondPicture);
        assertTrue(Emu.barSeen);
        assertEquals(100, Game.progress);
        assertTrue(Emu.top() instanceof ConfirmDialog);
    }
}
