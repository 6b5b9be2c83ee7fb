import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class Map {

    byte [][] data = new byte[40][40];
    int width;
    int height;
    int startx;
    int starty;
    private int bgx;

    private BufferedImage[] block = new BufferedImage[7];

    public Map() {

        GraphicsEnvironment  env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice device = env.getDefaultScreenDevice();
        GraphicsConfiguration config = device.getDefaultConfiguration();

        String[] blockfile = { "gfx/background.gif", 
                "gfx/shadow.gif",
                "gfx/tile.gif" ,
                "gfx/solid.gif" ,
                "gfx/exit.gif" ,
                "gfx/tile2.gif"
                };
        try {
            int i = 0;
            for (String f : blockfile) {                    
                block[i] = config.createCompatibleImage(32, 32, Transparency.BITMASK);
                URL imgURL = this.getClass().getResource(f);
                block[i] = ImageIO.read(imgURL);
                i++;
            }
        } catch (Exception e) {
            System.out.println("Problem loading the map sprites...");
        }
    }

    private void clear() {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                data[x][y] = 0;
            }
        }
    }

    public boolean cleared() {
        for (int y = 0; y < 15; y++) {
            for (int x = 0; x < 20; x++) {
                if (data[x][y] == 2 || data[x][y] == 5) {
                    return false;
                }
            }
        }
        return true;
    }

    public void draw(Graphics g) {
        // Draw Background
        for (int y = 0; y < 480; y += 32) {
            for (int x = 0; x < 672; x += 32) {
                g.drawImage(block[0], x - bgx, y, null);
            }
        }

        // Increment / Reset Background offset
        bgx++;
        if (bgx >= 32) {
            bgx = 0;
        }

        // draw tile shadows
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (data[x][y] > 0) {
                    g.drawImage(block[1], (x * 32) + 16, (y * 32) + 16, null);
                }
            }
        }

        // draw tiles
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (data[x][y] > 1) {
                    g.drawImage(block[data[x][y]], x * 32, y * 32, null);
                }
            }
        }
    }

    public void load(int level) { 
        this.clear();

        try {                    
            URL imgURL = this.getClass().getResource("maps/level" + level + ".bmp");
            BufferedImage image = ImageIO.read(imgURL);
            this.width = image.getWidth();
            this.height = image.getHeight();

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int clr = image.getRGB(x,y);
                    int red =   (clr & 0x00ff0000) >> 16;
                    int green = (clr & 0x0000ff00) >> 8;
                    int blue =   clr & 0x000000ff;        
                    if (red < 0) {
                        red += 256;
                    }
                    if (green < 0) {
                        green += 256;
                    }
                    if (blue < 0) {
                        blue += 256;
                    }

                    // Map pixel colours to tile types
                    if ((red == 0) && (green == 255) && (blue == 0)) {
                        data[x][y] = 2;
                    }
                    if ((red == 0) && (green == 0) && (blue == 255)) {
                        data[x][y] = 3;
                    }
                    if ((red == 255) && (green == 0) && (blue == 0)) {
                        data[x][y] = 4;
                    }
                    if ((red == 255) && (green == 128) && (blue == 0)) {
                        data[x][y] = 5;
                    }                    
                    if ((red == 255) && (green == 0) && (blue == 255)) {
                        data[x][y] = 3;
                        startx = x;
                        starty = y;
                    }                    
                }
            }
        } catch (IOException ex) {
            System.out.println("Load Map file error caught...");
        }        
    }
}
