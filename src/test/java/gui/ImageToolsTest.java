/*
 * Checks that ImageTools saves, loads, decodes, compresses to JPEG, scales and copies images. Also
 * checks how an ImageDisplayPanel draws an image and sizes itself. Most cases use one 4x2 image
 * that is red on the left and blue on the right, and compare pixels as ARGB ints from getRGB.
 * Panel drawing is checked by painting onto a black in-memory image and reading back chosen
 * pixels.
 */
package gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ImageTools and the ImageDisplayPanel that shows images.
 */
public class ImageToolsTest {
	/**
	 * TYPE_INT_RGB images return pixels with full alpha from getRGB, so they compare equal to
	 * these Color values.
	 */
	private static final int RED = Color.RED.getRGB();
	private static final int BLUE = Color.BLUE.getRGB();

	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/** A 4x2 image, red on the left half and blue on the right. */
	private static BufferedImage redBlue() {
		BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 2; y++) {
				// Columns 0 and 1 are red and columns 2 and 3 are blue, so the colour changes
				// between x = 1 and x = 2.
				image.setRGB(x, y, x < 2 ? RED : BLUE);
			}
		}
		return image;
	}

	private static int[] pixels(BufferedImage image) {
		// Returns the pixels row by row. A scan size equal to the width packs the rows with no
		// gaps between them.
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	private static byte[] png(BufferedImage image) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "PNG", out);
		return out.toByteArray();
	}

	/** What the panel draws on a black surface of the given size. */
	private static BufferedImage drawn(ImageDisplayPanel panel, int width, int height) {
		BufferedImage surface = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		// Painting into the image's Graphics runs the panel's drawing code directly, and any pixel
		// it does not draw stays black.
		panel.paint(surface.createGraphics());
		return surface;
	}

	@Test
	public void saveThenLoad() throws Exception {
		BufferedImage image = redBlue();
		// The base path has no extension. saveAsPNG and saveAsJPEG are expected to add .png and
		// .jpg, while the BMP call is given the full name.
		String base = new File(m_folder.getRoot(), "image").getPath();
		ImageTools.saveAsPNG(image, base);
		ImageTools.saveAsBMP(image, base + ".bmp");
		ImageTools.saveAsJPEG(image, base, 1.0f);
		// PNG and BMP are lossless, so their pixels must match exactly. JPEG is lossy, so only its
		// width and a mostly red first pixel are checked.
		assertArrayEquals(pixels(image), pixels(ImageTools.loadAsBufferedImage(base + ".png")));
		assertArrayEquals(pixels(image), pixels(ImageTools.loadAsBufferedImage(base + ".bmp")));
		BufferedImage jpeg = ImageTools.loadAsBufferedImage(base + ".jpg");
		assertEquals(4, jpeg.getWidth());
		assertTrue(new Color(jpeg.getRGB(0, 0)).getRed() > 200);

		// The relative icon path is expected to load 16 pixels wide, both as a BufferedImage and
		// as an ImageIcon.
		assertEquals(16, ImageTools.loadAsBufferedImage("gui/icon.png").getWidth());
		assertEquals(16, ImageTools.loadAsImageIcon("gui/icon.png").getIconWidth());
		// No GIF was written. Loading it as a BufferedImage gives null, while the ImageIcon form
		// still returns an icon whose width is -1.
		assertNull(ImageTools.loadAsBufferedImage(base + ".gif"));
		assertEquals(-1, ImageTools.loadAsImageIcon(base + ".gif").getIconWidth());
	}

	@Test
	public void createCompressScaleAndCopy() throws Exception {
		BufferedImage image = redBlue();
		assertArrayEquals(pixels(image), pixels(ImageTools.createImage(png(image))));
		assertNull(ImageTools.createImage(null));
		// Bytes in no known image format give null rather than an exception.
		assertNull(ImageTools.createImage(new byte[] { 1, 2, 3 }));

		byte[] jpeg = ImageTools.compressToJPEGByteArray(image, 0.5f);
		// A JPEG stream begins with the start-of-image marker FF D8.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		assertEquals(2, ImageIO.read(new java.io.ByteArrayInputStream(jpeg)).getHeight());

		// Scaling 4x2 by 2 across and 0.5 down gives 8x1. The red half then covers x 0 to 3 and
		// blue starts at x 4.
		BufferedImage scaled = ImageTools.scale(image, 2.0, 0.5);
		assertEquals(new Dimension(8, 1), new Dimension(scaled.getWidth(), scaled.getHeight()));
		assertEquals(RED, scaled.getRGB(3, 0));
		assertEquals(BLUE, scaled.getRGB(4, 0));

		BufferedImage copy = ImageTools.copy(image);
		assertNotSame(image, copy);
		assertArrayEquals(pixels(image), pixels(copy));
	}

	@Test
	public void displayPanelDrawsTheLatestImage() throws Exception {
		ImageDisplayPanel panel = new ImageDisplayPanel();
		// Updating from PNG bytes sets the preferred size to the image's own size, 4x2.
		panel.updateImage(png(redBlue()));
		assertEquals(new Dimension(4, 2), panel.getPreferredSize());
		assertEquals(RED, drawn(panel, 4, 2).getRGB(1, 1));
		assertEquals(BLUE, drawn(panel, 4, 2).getRGB(2, 1));

		// Bytes that cannot be decoded are expected to leave the previous image in place, so blue
		// is still drawn at the right edge.
		panel.updateImage(new byte[] { 1, 2, 3 });
		assertEquals(BLUE, drawn(panel, 4, 2).getRGB(3, 0));

		BufferedImage green = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		green.setRGB(0, 0, Color.GREEN.getRGB());
		// A BufferedImage replaces the shown image directly, and the preferred size follows it to
		// 2x2.
		panel.updateImage(green);
		assertEquals(Color.GREEN.getRGB(), drawn(panel, 4, 2).getRGB(0, 0));
		assertEquals(new Dimension(2, 2), panel.getPreferredSize());
	}

	@Test
	public void aFixedSizePanelScalesTheImageToItsSize() throws Exception {
		// The 8x8 panel stretches the 4x2 image to 8x8, so red covers x 0 to 3 and blue covers x 4
		// to 7 on every row. Pixels beyond 8x8 on the 10x10 surface stay black.
		ImageDisplayPanel panel = new ImageDisplayPanel(8, 8);
		panel.updateImage(redBlue());
		BufferedImage drawn = drawn(panel, 10, 10);
		assertEquals(RED, drawn.getRGB(0, 7));
		assertEquals(RED, drawn.getRGB(3, 0));
		assertEquals(BLUE, drawn.getRGB(7, 7));
		assertEquals(Color.BLACK.getRGB(), drawn.getRGB(9, 9));
		assertEquals(new Dimension(8, 8), panel.getSize());
	}
}
