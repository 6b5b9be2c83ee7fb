/*
 * Drives the Sense game through JUnit by calling its panel's event handlers and painting directly.
 * start() runs Sense.main once and captures its output, and the first test inspects that window.
 * The other tests each get a fresh Sense panel and move it from state to state with key presses,
 * clicks and painted frames. Every handler and paint runs inside invokeAndWait, so game state has
 * settled before each assertion reads it. Sense.mymap and Sense.explo are static, so every panel
 * reads and writes the same map and explosions.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class SenseTest {

    // The key sequences that clear levels 1 to 5 and reach their exits
    static final String[] solutions = {
        "RRRRRRRRRRRRR",
        "RRRRDURRRRR",
        "RRRRRRDDLLLUUUUU",
        "URRRRUDDDDRLLLLL",
        "RRRRRRRRRRRRRRRUDDDDDDDDDDLLLLLLLLLLLLLUUUUUURRRRRRDDDDDDDD"
    };

    /**
     * Everything Sense.main wrote to standard output during start().
     */
    static String printed;

    // A panel of our own, painted off-screen on the event thread as the window's panel is
    Sense sense = new Sense();
    /**
     * Matches the 640x480 panel size asserted below; frames() paints here so the cyan-prompt check
     * can read pixels back.
     */
    BufferedImage screen = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);

    @BeforeClass
    public static void start() throws Exception {
        // Start the game as a player does, keeping what it prints
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer as soon as it is written.
        System.setOut(new PrintStream(buffer, true));
        try {
            Sense.main(new String[0]);
        } finally {
            // Restored in finally so later output reaches the console even if main throws.
            System.setOut(out);
        }
        printed = buffer.toString();
    }

    /**
     * Each paintComponent call advances the game one tick; the timer test shows 30 calls take one
     * second off the clock.
     */
    void frames(int n) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Graphics g = screen.getGraphics();
            for (int i = 0; i < n; i++) {
                sense.paintComponent(g);
            }
            // Releases the Graphics that getGraphics created for this batch.
            g.dispose();
        });
    }

    void key(int id, int code) throws Exception {
        // CHAR_UNDEFINED gives the handlers only the key code to act on.
        KeyEvent kev = new KeyEvent(sense, id, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
        SwingUtilities.invokeAndWait(() -> {
            if (id == KeyEvent.KEY_PRESSED) {
                sense.keyPressed(kev);
            } else {
                sense.keyReleased(kev);
            }
        });
    }

    void press(int code) throws Exception {
        key(KeyEvent.KEY_PRESSED, code);
        key(KeyEvent.KEY_RELEASED, code);
        // One frame after the release lets the game act on the key before the caller asserts.
        frames(1);
    }

    void click() throws Exception {
        // Clicks the centre of the 640x480 panel with a click count of 1.
        MouseEvent e = new MouseEvent(sense, MouseEvent.MOUSE_CLICKED, 0, 0, 320, 240, 1, false);
        SwingUtilities.invokeAndWait(() -> sense.mouseClicked(e));
        frames(1);
    }

    // Holds each arrow key (U, D, L, R) for the 8 frames of a step, then lets go.
    // Returns the time left as the last step lands.
    int play(String keys) throws Exception {
        // Stays 0 when keys is empty.
        int left = 0;
        for (char c : keys.toCharArray()) {
            // Indexes by the letter's position in "UDLR", so 'L' gives index 2 and VK_LEFT; any
            // other letter gives -1 and throws.
            int code = new int[] { KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT }["UDLR".indexOf(c)];
            key(KeyEvent.KEY_PRESSED, code);
            frames(7);
            // Read before the eighth frame, on which the step lands; allLevelsPlayedThrough
            // requires these readings to add up to sense.score.
            left = sense.time;
            frames(1);
            key(KeyEvent.KEY_RELEASED, code);
            frames(1);
        }
        return left;
    }

    void newgame() throws Exception {
        // From WELCOME the click loads level 1 in READY, and space then starts play.
        click();
        press(KeyEvent.VK_SPACE);
    }

    /**
     * Returns false when Sense.explo has no active entry, including when it is empty.
     */
    boolean explosion() {
        for (Explosion e : Sense.explo) {
            if (e.active) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startOpensWindowOnWelcomeScreen() {
        // main must print nothing at all, which here means every sprite loaded.
        assertEquals("no sprite may fail to load", "", printed);
        JFrame window = null;
        for (Frame f : Frame.getFrames()) {
            // Finds the window by title; if several match, the last one is kept.
            if ("Sensitive".equals(f.getTitle())) {
                window = (JFrame) f;
            }
        }
        assertTrue(window.isShowing());
        Sense panel = (Sense) window.getContentPane();
        assertEquals(new Dimension(640, 480), panel.getSize());
        assertEquals(Sense.States.WELCOME, panel.gamestate);
    }

    @Test
    public void newGameLoadsLevelOneAndStartsPlay() throws Exception {
        click();
        assertEquals(Sense.States.READY, sense.gamestate);
        assertEquals(1, sense.level);
        assertEquals(3, sense.px);
        assertEquals(7, sense.py);
        // The player starts at column 3, row 7, and that map cell holds 3.
        assertEquals(3, Sense.mymap.data[3][7]);
        press(KeyEvent.VK_SPACE);
        assertEquals(Sense.States.GAME, sense.gamestate);
        // Play starts with 60 seconds on the clock.
        assertEquals(60, sense.time);
    }

    @Test
    public void allLevelsPlayedThrough() throws Exception {
        newgame();
        int score = 0;
        for (int n = 1; n <= 5; n++) {
            assertEquals(Sense.States.GAME, sense.gamestate);
            assertEquals(n, sense.level);
            // The time left when each level is cleared is added to the score.
            score += play(solutions[n - 1]);
            assertEquals(score, sense.score);
            if (n < 5) {
                assertEquals(Sense.States.READY, sense.gamestate);
                press(KeyEvent.VK_SPACE);
            }
        }
        assertEquals(Sense.States.DONE, sense.gamestate);

        // The prompt to go on is drawn in cyan under the final score
        boolean prompt = false;
        for (int x = 0; x < 640; x++) {
            for (int y = 320; y < 360; y++) {
                // Opaque cyan in ARGB: alpha, green and blue all 0xff, red 0.
                prompt |= screen.getRGB(x, y) == 0xff00ffff;
            }
        }
        assertTrue(prompt);

        press(KeyEvent.VK_SPACE);
        assertEquals(Sense.States.WELCOME, sense.gamestate);
        assertEquals(score, sense.hiscore);
    }

    @Test
    public void exitDoesNothingWhileTilesRemain() throws Exception {
        newgame();
        play(solutions[0]);
        // Space leaves READY and starts level 2.
        press(KeyEvent.VK_SPACE);
        int score = sense.score;
        // Straight to the exit: the single tiles left explode, the double tile turns single
        play("RRRRRRRRR");
        assertEquals(4, Sense.mymap.data[sense.px][sense.py]);
        assertEquals(0, Sense.mymap.data[11][7]);
        assertTrue(explosion());
        assertEquals(2, Sense.mymap.data[7][7]);
        assertEquals(Sense.States.GAME, sense.gamestate);
        assertEquals(2, sense.level);
        assertEquals(score, sense.score);
    }

    @Test
    public void steppingOffCostsALife() throws Exception {
        newgame();
        // The third step misses the path, so one of three lives goes, the player is put back at
        // the start and the cell at (5,7) is restored to 2.
        play("RRU");
        assertEquals(2, sense.lives);
        assertEquals(Sense.States.READY, sense.gamestate);
        assertEquals(3, sense.px);
        assertEquals(7, sense.py);
        assertEquals(2, Sense.mymap.data[5][7]);

        press(KeyEvent.VK_SPACE);
        play("D");
        press(KeyEvent.VK_SPACE);
        play("L");
        // Each misstep costs a life, so three leave none and end the game.
        assertEquals(0, sense.lives);
        assertEquals(Sense.States.OVER, sense.gamestate);
    }

    @Test
    public void timeRunningOutEndsTheGame() throws Exception {
        newgame();
        frames(30);
        // After 30 frames one second has passed.
        assertEquals(59, sense.time);
        frames(58 * 30);
        assertEquals(Sense.States.GAME, sense.gamestate);
        // Another 58 seconds leave 1 second, so the game continues until these last 30 frames
        // reach 0.
        frames(30);
        assertEquals(Sense.States.OVER, sense.gamestate);
    }

    @Test
    public void qOrEscapeGivesUp() throws Exception {
        press(KeyEvent.VK_Q);
        // On the welcome screen Q changes nothing.
        assertEquals(Sense.States.WELCOME, sense.gamestate);
        newgame();
        press(KeyEvent.VK_Q);
        assertEquals(Sense.States.OVER, sense.gamestate);
        // From OVER a click returns to WELCOME, so newgame's own click then starts a new game.
        click();
        newgame();
        press(KeyEvent.VK_ESCAPE);
        assertEquals(Sense.States.OVER, sense.gamestate);
    }

    @Test
    public void finalScoreAboveHighScoreBecomesHighScore() throws Exception {
        newgame();
        play(solutions[0]);
        int first = sense.score;
        press(KeyEvent.VK_SPACE);
        press(KeyEvent.VK_Q);
        click();
        // Quitting and clicking records the score as the high score while the previous high score
        // stays 0.
        assertEquals(Sense.States.WELCOME, sense.gamestate);
        assertEquals(first, sense.hiscore);
        assertEquals(0, sense.prevscore);

        // A lower score leaves both alone
        newgame();
        press(KeyEvent.VK_Q);
        click();
        assertEquals(first, sense.hiscore);
        assertEquals(0, sense.prevscore);

        newgame();
        play(solutions[0]);
        press(KeyEvent.VK_SPACE);
        play(solutions[1]);
        int second = sense.score;
        press(KeyEvent.VK_SPACE);
        press(KeyEvent.VK_Q);
        click();
        // Clearing two levels outscores one, so the new high score replaces the old one and the
        // old one moves to prevscore.
        assertTrue(second > first);
        assertEquals(second, sense.hiscore);
        assertEquals(first, sense.prevscore);
    }
}
