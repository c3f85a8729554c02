/*
 * Tests DitheredGradientPaintContext on a horizontal gradient that runs from x 10 to x 110 with an
 * identity transform, a chosen first colour and white as the second. One test lets Java2D fill a
 * rectangle through the context. The others read rasters directly, checking how an alpha below one
 * mixes a mask colour into the pixels in a pattern, and that pixels are packed in the destination
 * colour model's channel order.
 */
package sage;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;

import org.junit.jupiter.api.Test;

class DitheredGradientPaintContextTest
{
    static final Point2D P1 = new Point2D.Double(10, 0);
    static final Point2D P2 = new Point2D.Double(110, 0);

    static DitheredGradientPaintContext context(ColorModel cm, Color c1, float alpha, Color mask)
    {
        return new DitheredGradientPaintContext(cm, P1, P2, new AffineTransform(), c1, Color.WHITE, alpha, mask);
    }

    /**
     * Converts the raster's pixel back through the context's own colour model and drops alpha, so
     * the results compare as 0xRRGGBB.
     */
    static int rgb(PaintContext context, Raster raster, int x, int y)
    {
        return context.getColorModel().getRGB(raster.getDataElements(x, y, null)) & 0xffffff;
    }

    @Test
    void java2dFillsAShapeWithTheGradient()
    {
        BufferedImage image = new BufferedImage(120, 4, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new Paint()
        {
            public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                AffineTransform xform, RenderingHints hints)
            {
                return context(cm, Color.BLACK, 1f, null);
            }

            public int getTransparency()
            {
                return Transparency.OPAQUE;
            }
        });
        g.fillRect(0, 0, 120, 4);
        g.dispose();

        assertEquals(0x000000, image.getRGB(5, 2) & 0xffffff);
        // x 60 is halfway from 10 to 110, so black to white gives mid grey 0x7f7f7f. x 5 lies
        // before the start and x 115 past the end, so both take the end colours.
        assertEquals(0x7f7f7f, image.getRGB(60, 2) & 0xffffff);
        assertEquals(0xffffff, image.getRGB(115, 2) & 0xffffff);
    }

    @Test
    void theMaskColourIsDitheredByAlpha()
    {
        ColorModel cm = ColorModel.getRGBdefault();
        DitheredGradientPaintContext half = context(cm, Color.BLACK, 0.5f, Color.RED);
        Raster raster = half.getRaster(0, 0, 4, 2);
        // At alpha 0.5 the mask colour falls on a checkerboard: (0,0) and (1,1) are red, and the
        // other diagonal shows the gradient's black.
        assertEquals(0xff0000, rgb(half, raster, 0, 0));
        assertEquals(0x000000, rgb(half, raster, 1, 0));
        assertEquals(0x000000, rgb(half, raster, 0, 1));
        assertEquals(0xff0000, rgb(half, raster, 1, 1));
        half.dispose();

        DitheredGradientPaintContext faint = context(cm, Color.BLACK, 0.2f, Color.RED);
        raster = faint.getRaster(0, 0, 4, 2);
        for (int x = 0; x < 4; x++)
            assertEquals(0xff0000, rgb(faint, raster, x, 1), "all mask at low alpha");
        faint.dispose();

        DitheredGradientPaintContext strong = context(cm, Color.BLACK, 0.8f, Color.RED);
        raster = strong.getRaster(0, 0, 4, 2);
        for (int x = 0; x < 4; x++)
            assertEquals(0x000000, rgb(strong, raster, x, 0), "no mask from alpha 200");
        strong.dispose();
    }

    @Test
    void aDestinationWithRedInTheLowBytePacksPixelsInItsOrder()
    {
        DirectColorModel bgr = new DirectColorModel(24, 0xff, 0xff00, 0xff0000);
        DitheredGradientPaintContext context = context(bgr, Color.RED, 1f, null);
        Raster raster = context.getRaster(0, 0, 2, 1);
        // The raw int holds red in the low byte, 0x0000ff, yet converting it back through the same
        // model gives 0xff0000.
        assertEquals(0x0000ff, ((int[]) raster.getDataElements(0, 0, null))[0] & 0xffffff);
        assertEquals(0xff0000, rgb(context, raster, 0, 0));
        context.dispose();
    }
}
