import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Transparency;
import java.net.URL;

import javax.imageio.ImageIO;

public class Explosion {
    public boolean active;
    private int px;
    private int py;
    private int dist;

    static Image[] sprite = new Image[2];
    static boolean loaded = false;

    public Explosion() {
        String[] spritefile = {"ball.gif"};
        int i = 0;
        if (!loaded) {
            GraphicsEnvironment  env = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice device = env.getDefaultScreenDevice();
            GraphicsConfiguration config = device.getDefaultConfiguration();
            for (String f : spritefile) {
                try {
                    // First set the sprite as an empty compatible image 32x32
                    sprite[i] = config.createCompatibleImage(32, 32, Transparency.BITMASK);
                    URL imgURL = Sense.class.getClassLoader().getResource("gfx/" + f);
                    sprite[i] = ImageIO.read(imgURL);
                } catch (Exception e) {
                    System.out.println("Problem loading the explosion sprite " + f );
                }
                i++;
            }
            loaded = true;
        }
        this.reset();
    }

    public void reset() {
        this.px = 0;
        this.py = 0;
        this.dist = 0;
        this.active = false;
    }

    public void set(int x, int y) {
        px = x;
        py = y;
        dist = 8;
        active = true;
    }

    public void update() {
        if (!active) {
            return;
        }
        if (dist < 30) {
            dist++;
        } else {
            active = false;
        }
    }

    public void draw(Graphics g) {
        if (!active) {
            return;
        }
        g.drawImage(sprite[0], px + dist, py, null);
        g.drawImage(sprite[0], px - dist, py, null);
        g.drawImage(sprite[0], px, py + dist, null);
        g.drawImage(sprite[0], px, py - dist, null);
        g.drawImage(sprite[0], px + dist, py + dist, null);
        g.drawImage(sprite[0], px - dist, py - dist, null);
        g.drawImage(sprite[0], px - dist, py + dist, null);
        g.drawImage(sprite[0], px + dist, py - dist, null);
    }
}
