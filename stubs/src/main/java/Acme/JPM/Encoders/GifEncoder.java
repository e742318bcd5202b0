/* Stand-in for Acme.JPM.Encoders.GifEncoder (ACME Labs): writes an AWT image as GIF through javax.imageio. */
package Acme.JPM.Encoders;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class GifEncoder {

    private final Image image;
    private final OutputStream out;

    public GifEncoder(Image image, OutputStream out) {
        this.image = image;
        this.out = out;
    }

    public void encode() throws IOException {
        Image img = image instanceof BufferedImage ? image : new ImageIcon(image).getImage(); // waits for loading
        int w = img.getWidth(null), h = img.getHeight(null);
        if (w <= 0 || h <= 0) throw new IOException("image has no size");
        BufferedImage rgb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        g.drawImage(img, 0, 0, null);
        g.dispose();
        if (!ImageIO.write(rgb, "gif", out)) throw new IOException("no GIF writer");
    }
}
