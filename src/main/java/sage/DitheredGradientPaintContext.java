/*
 * Fills device-space rasters with a linear gradient between two colors, optionally replacing
 * pixels in a repeating 16-by-16 pattern with a mask color. The constructor turns the endpoints
 * and the transform into a per-pixel step of the gradient fraction along device x and y, and it
 * precomputes a 257-entry color table and the mask. getRaster evaluates the fraction at the
 * requested corner. fillScanlines then walks each row: it clamps to the first color, interpolates,
 * and clamps to the second color. Rasters are reused per context and, after dispose, through a
 * static weakly held cache shared by all instances.
 */
package sage;

import java.awt.Color;
import java.awt.PaintContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.lang.ref.WeakReference;

import sun.awt.image.IntegerComponentRaster;

/**
 * Paint context for a linear two-color gradient, optionally overlaid with a dithered mask color.
 */
public class DitheredGradientPaintContext implements PaintContext {
    /**
     * 24-bit packed RGB with red in the high byte, used when both colors are opaque so no alpha
     * channel is needed.
     */
    static ColorModel rgbModel = new DirectColorModel(24,
						      0x00ff0000,	// Red
						      0x0000ff00,	// Green
						      0x000000ff);	// Blue
    /**
     * Same layout with red and blue swapped, chosen when the destination keeps red in the low
     * byte.
     */
    static ColorModel bgrModel = new DirectColorModel(24,
						      0x000000ff,	// Red
						      0x0000ff00,	// Green
						      0x00ff0000);	// Blue
    /**
     * Color model of the cached raster; obtainRaster reuses the raster only when the caller passes
     * this same model object.
     */
    static ColorModel lastModel;
    /**
     * Held weakly so the garbage collector may reclaim the spare raster, in which case get()
     * returns null and a new raster is created.
     */
    static WeakReference cachedRaster;

    /**
     * Device-space position of the start point, where the gradient fraction is 0.
     */
    double originX;
    double originY;
    /**
     * Change in the gradient fraction per device pixel step in x; the constructor keeps it at or
     * above zero.
     */
    double fracX;
    double fracY;
    /**
     * Holds 257 packed colors: index 0 is the first color, 256 is the second, and 1 to 255 are
     * linear steps between them.
     */
    int[] colorTable;
    /**
     * Raster owned by this context between getRaster calls and handed to the shared cache by
     * dispose.
     */
    Raster raster;
    ColorModel colorModel;
    /**
     * Packed color from getRGB, written wherever the mask flag for a pixel is false.
     */
    int maskColor;
    /**
     * A 16-by-16 tile of flags indexed by column plus row times 16, or null when no mask is drawn.
     */
    boolean[] ditherMask;

    /**
     * Hands out the cached raster when it matches the model and covers w by h, clearing the cache
     * so two contexts never hold the same one; otherwise allocates. The result may be larger than
     * requested.
     */
    static synchronized Raster obtainRaster(ColorModel cm, int w, int h) {
	Raster ras;
	if (cm == lastModel && cachedRaster != null) {
	    ras = (Raster) cachedRaster.get();
	    if (ras != null &&
		ras.getWidth() >= w && ras.getHeight() >= h)
	    {
		cachedRaster = null;
		return ras;
	    }
	}
	return cm.createCompatibleWritableRaster(w, h);
    }

    /**
     * Keeps whichever raster is more useful: the offer is dropped if the cached one covers it in
     * both dimensions or has at least its area. For example, a cached 64x64 raster against an
     * offered 128x16 one keeps the cached raster, since 4096 >= 2048 pixels.
     */
    static synchronized void recycleRaster(ColorModel cm, Raster ras) {
	if (cachedRaster != null) {
	    Raster ocras = (Raster) cachedRaster.get();
	    if (ocras != null) {
		int ocw = ocras.getWidth();
		int och = ocras.getHeight();
		int ncw = ras.getWidth();
		int nch = ras.getHeight();
		if (ocw >= ncw && och >= nch) {
		    // Old cached raster is at least as big - let GC get it
		    return;
		}
		if (ocw * och >= ncw * nch) {
		    // Old cached raster is at least as large - keep it
		    return;
		}
	    }
	}
	// The model is recorded with the raster so obtainRaster can check compatibility.
	lastModel = cm;
	cachedRaster = new WeakReference(ras);
    }

    private static final int GRADIENT_SIZE = 59;

    static final boolean[][] DITHER_PATTERN = {
	{ false,false,false,false,false,false,false,false,false },
	{ false,false,false,false,true ,false,false,false,false },

	{ false,false,false,true ,true ,false,false,false,false },
	{ false,false,false,true ,true ,false,false,true ,false },
	{ false,false,false,true ,true ,true ,false,true ,false },

	{ false,false,true ,true ,true ,true ,false,true ,false },
	{ true ,false,true ,true ,true ,true ,true ,true ,false },
	{ true ,false,true ,true ,true ,true ,true ,true ,false },
	{ true ,false,true ,true ,true ,true ,true ,true ,true },

	{ true ,true ,true ,true ,true ,true ,true ,true ,true },
    };

    /**
     * Side of the square mask tile that repeats across device space.
     */
    static final int TILE_SIZE = 16;
    static final int GRID_SIZE = 16;
    static final int[] DITHER_ORDER = {
	  8, 136,  40, 168, 200,  72, 232, 104,
	 56, 184,  24, 152, 248, 120, 216,  88,
    };
    
    public DitheredGradientPaintContext(ColorModel cm,
				    Point2D p1, Point2D p2,
				    AffineTransform xform,
				    Color c1, Color c2, float alphaFactor, Color maskColor)
    {
	// d1 and d2 become the user-space vectors covered by one device pixel step in x and in y.
	Point2D d1 = new Point2D.Double(1, 0);
	Point2D d2 = new Point2D.Double(0, 1);
	try {
	    AffineTransform inv = xform.createInverse();
	    inv.deltaTransform(d1, d1);
	    inv.deltaTransform(d2, d2);
	} catch (NoninvertibleTransformException e) {
	    // With a non-invertible transform both steps are zero, so every pixel gets fraction 0 and
	    // the first color.
	    d1.setLocation(0, 0);
	    d2.setLocation(0, 0);
	}
	// Calculate fraction based on distance from p1
	double udx = p2.getX() - p1.getX();
	double udy = p2.getY() - p1.getY();
	// len is the squared distance, so dividing the dot products by it gives the fraction change
	// per pixel. For example, p1 (0,0) and p2 (100,0) under identity give fracX = 100/10000 =
	// 0.01, which reaches the second color 100 pixels from p1.
	double len = udx * udx + udy * udy;
	// Coincident endpoints leave both steps at 0, so the whole area takes colorTable[0].
	if (len <= Double.MIN_VALUE) {
	    // Degenerate case...
	    fracX = fracY = 0;
	} else {
	    fracX = (udx * d1.getX() + udy * d1.getY()) / len;
	    fracY = (udx * d2.getX() + udy * d2.getY()) / len;
	    // Swapping ends and colors makes fracX non-negative, so the fraction never decreases along
	    // a row; fillScanlines relies on this to run its clamp, interpolate and clamp phases in
	    // order.
	    if (fracX < 0) {
		Point2D temp = p1; p1 = p2; p2 = temp;
		Color  tempc = c1; c1 = c2; c2 = tempc;
		fracX = -fracX;
		fracY = -fracY;
	    }
	}
	// The origin uses p1 after any swap, which keeps fraction 0 at the first color's end.
	Point2D p = xform.transform(p1, null);
	originX = p.getX();
	originY = p.getY();

	int argb1 = c1.getRGB();
	int a1 = (argb1 >> 24) & 0xff;
	int r1 = (argb1 >> 16) & 0xff;
	int g1 = (argb1 >>  8) & 0xff;
	int b1 = (argb1      ) & 0xff;

	int argb2 = c2.getRGB();
	int da = ((argb2 >> 24) & 0xff) - a1;
	int dr = ((argb2 >> 16) & 0xff) - r1;
	int dg = ((argb2 >>  8) & 0xff) - g1;
	int db = ((argb2      ) & 0xff) - b1;

	if ((a1 == 255) && da == 0) {
	    colorModel = rgbModel;
            if (cm instanceof DirectColorModel) {
                DirectColorModel dcm = (DirectColorModel) cm;
                int tmp = 0;
                // A destination direct model with red at 0xff, green at 0xff00 and blue at
                // 0xff0000 selects bgrModel. Swapping red and blue and their deltas makes the
                // table below put red in the low byte to match.
                if (((tmp = dcm.getAlphaMask()) == 0 || tmp == 0xff) &&
                    dcm.getRedMask()   == 0xff &&
                    dcm.getGreenMask() == 0xff00 &&
                    dcm.getBlueMask()  == 0xff0000)
                {
                    colorModel = bgrModel;
                    // swap the colors around
                    int t = r1; r1 = b1; b1 = t;
                    t  = dr; dr = db; db = t;
                }
            }
	} else {
	    colorModel = ColorModel.getRGBdefault();
	}

	// Each channel is start plus delta times i/256, truncated; for example, red from 0 to 255
	// gives (int)(255*128/256) = 127 at index 128.
	colorTable = new int[257];
	for (int i = 0; i <= 256; i++) {
	    float rel = (float) i / 256.0F;
	    colorTable[i] = (((int) (a1 + da * rel)) << 24) |
			    (((int) (r1 + dr * rel)) << 16) |
			    (((int) (g1 + dg * rel)) <<  8) |
			    (((int) (b1 + db * rel)));
	}

	// The alpha factor scaled to 0..255; the mask applies only below 200.
	int a = Math.round(alphaFactor * 255);

	if (maskColor != null && a < 200)
	{
		this.maskColor = maskColor.getRGB();
		// Flags left false make fillScanlines write maskColor, so with no pattern set every pixel
		// takes the mask color.
		this.ditherMask = new boolean[256];
		int ditherAmount = 0;
		
		// Alpha above the threshold selects the checkerboard mask; otherwise the mask stays empty
		if (a > GRADIENT_SIZE)
			ditherAmount = GRADIENT_SIZE + 1;
		if (ditherAmount > 160)
		{
			for (int j = 0; j < TILE_SIZE; j++)
			{
				for (int i = 0; i < TILE_SIZE; i++)
				{
					if (j % 4 == 0)
					{
						this.ditherMask[i + j * TILE_SIZE] = i % 4 != 0;
					}
					else if (j % 4 == 1)
					{
						this.ditherMask[i + j * TILE_SIZE] = i % 4 != 2;
					}
					else if (j % 4 == 2)
					{
						this.ditherMask[i + j * TILE_SIZE] = i % 4 != 0;
					}
					else
					{
						this.ditherMask[i + j * TILE_SIZE] = i % 4 != 2;
					}
				}
			}
			
		}
		else if (ditherAmount > GRADIENT_SIZE)
		{
			// Checkerboard with flags true where column plus row is odd: half the pixels keep the
			// gradient and half take maskColor, which is the pattern for a from 60 to 199.
			for (int j = 0; j < TILE_SIZE; j++)
			{
				for (int i = 0; i < TILE_SIZE; i++)
					this.ditherMask[i + j * TILE_SIZE] = (i + j) % 2 != 0;
			}
		}
		else if (ditherAmount > 32)
		{
			for (int j = 0; j < TILE_SIZE; j++)
			{
				for (int i = 0; i < TILE_SIZE; i++)
				{
					if (j % 4 == 0)
					{
						this.ditherMask[i + j * TILE_SIZE] = i % 4 == 0;
					}
					else if (j % 4 == 1)
					{
						this.ditherMask[i + j * TILE_SIZE] = i % 4 == 2;
					}
					else if (j % 4 == 2)
					{
						this.ditherMask[i + j * TILE_SIZE] = i % 4 == 0;
					}
					else
					{
						this.ditherMask[i + j * TILE_SIZE] = i % 4 == 2;
					}
				}
			}
		}
	}
    }

    /**
     * Returns this context's raster to the shared cache; a later getRaster on this context obtains
     * a fresh one.
     */
    public void dispose() {
	if (raster != null) {
	    recycleRaster(colorModel, raster);
	    raster = null;
	}
    }

    public ColorModel getColorModel() {
	return colorModel;
    }

    public Raster getRaster(int x, int y, int w, int h) {
	// Fraction at the tile's top-left device pixel, measured from the origin through the per-axis
	// steps.
	double rowLoc = (x - originX) * fracX + (y - originY) * fracY;
	Raster t = raster;
	// The context's own raster is reused while it is large enough; when it is bigger than w by h,
	// only its top-left w by h area is filled.
	if (t == null || t.getWidth() < w || t.getHeight() < h) {
	    t = obtainRaster(colorModel, w, h);
	    raster = t;
	}
	// The cast reaches the int pixel array directly; adjust is the stride padding skipped after
	// each row of w pixels.
	IntegerComponentRaster icr = (IntegerComponentRaster) t;
	int off = icr.getDataOffset(0);
	int adjust = icr.getScanlineStride() - w;
	int[] pixels = icr.getDataStorage();

	fillScanlines(pixels, off, adjust, w, h, rowLoc, fracX, fracY, x, y);

	return t;
    }

    void fillScanlines(int pixels[], int off, int adjust, int w, int h,
		       double rowLoc, double fracX, double fracY, int px, int py)
    {
	// Between phases, i holds the number of pixels left in the row; loc < 1 is tested before --i,
	// so ending the interpolation phase does not use up a pixel.
	while (--h >= 0) {
	    double loc = rowLoc;
	    int i = w;
	    int col = px;
	    int tempc;

	    // Pixels before the start point clamp to the first color.
	    if (loc <= 0) {
			tempc = colorTable[0];
			do {
				// The mask index is the column and row modulo 16, so the pattern stays fixed to
				// device pixels across tiles.
				if (this.ditherMask != null && !this.ditherMask[col % TILE_SIZE + py % TILE_SIZE * TILE_SIZE])
					pixels[off++] = this.maskColor;
				else
					pixels[off++] = tempc;

				loc += fracX;
				col++;
			} while (--i > 0 && loc <= 0);
	    }
	    // For example, loc 0.5 and fracX 0.25 give indices 128 and 192, then loc reaches 1 and the
	    // rest take colorTable[256].
	    while (loc < 1 && --i >= 0) {
			if (this.ditherMask != null && !this.ditherMask[col % TILE_SIZE + py % TILE_SIZE * TILE_SIZE])
				pixels[off++] = this.maskColor;
			else
				pixels[off++] = colorTable[(int) (loc * 256.0)];

			loc += fracX;
			col++;
	    }
	    // Remaining pixels lie past the end point and clamp to the second color, so loc no longer
	    // needs advancing.
	    if (i > 0) {
			tempc = colorTable[256];
			do {
				if (this.ditherMask != null && !this.ditherMask[col % TILE_SIZE + py % TILE_SIZE * TILE_SIZE])
					pixels[off++] = this.maskColor;
				else
					pixels[off++] = tempc;

				col++;
			} while (--i > 0);
	    }
	    // Skips the stride padding, steps the fraction by fracY and moves the mask to the next
	    // row.
	    off += adjust;
	    rowLoc += fracY;
	    py++;
	}
    }
}
