/*
 * Loads, encodes, decodes, scales, copies and saves BufferedImages through static methods. A
 * static initializer captures the default screen's GraphicsConfiguration once, and both
 * createCompatibleBufferedImage and copy build their images from it. The JPEG paths all route
 * through write, which encodes to any OutputStream. compressToJPEGByteArray,
 * compressToJPEGBufferedImage and saveAsJPEG differ only in where that stream goes and what they
 * do with the bytes afterward. Failures are reported through DebugTools.print and surface to
 * callers as null, an empty result or an unwritten file, never as an exception.
 */
package gui;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;

import toolbox.DebugTools;

public class ImageTools {
	private static GraphicsConfiguration graphicsConfiguration = null;

	static {
		// Runs once when the class loads, so every compatible image made later uses the default
		// screen's configuration.
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gs = ge.getDefaultScreenDevice();
		graphicsConfiguration = gs.getDefaultConfiguration();
	}

	public static final ImageIcon loadAsImageIcon(String filename) {
		BufferedImage bi = loadAsBufferedImage(filename);
		// A failed load still yields a usable, empty ImageIcon instead of null.
		return (bi != null ? new ImageIcon(bi) : new ImageIcon());
	}

	public static final BufferedImage loadAsBufferedImage(String filename) {
		BufferedImage bi = null;
		try {
			File f = new File(filename);
			// A missing file is turned into an IOException so that control jumps to the classpath
			// lookup below.
			if (!f.exists()) {
				throw new IOException();
			}
			// ImageIO.read returns null when no reader recognises the file, and that null is
			// returned without trying the classpath.
			bi = ImageIO.read(f);
		}
		catch (IOException e) {
			try {
				// Second attempt: the same name resolved as a resource of the system class loader.
				// If this also fails, null is returned.
				URL url = ClassLoader.getSystemResource(filename);
				if (url == null) {
					throw new IOException();
				}
				bi = ImageIO.read(url);
			}
			catch (IOException e1) {
				DebugTools.print("Could not load file: " + filename);
			}
		}
		return bi;
	}

	public static final void write(BufferedImage image, float quality, OutputStream out, String imageWriterSuffix) {
		if (image == null || out == null) {
			DebugTools.print("image or out might be null");
			return;
		}
		// Only the first writer registered for the suffix is used. If there is none, nothing is
		// written and nothing is reported.
		Iterator<ImageWriter> writers = ImageIO.getImageWritersBySuffix(imageWriterSuffix);
		if (writers.hasNext()) {
			ImageWriter writer = writers.next();
			// The JPEG parameter type is used for any suffix, so quality only has its intended
			// meaning for JPEG writers.
			ImageWriteParam param = new JPEGImageWriteParam(Locale.getDefault());
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			// Values outside 0.0 to 1.0 are replaced by full quality, for example 1.5 becomes 1.0.
			if (quality < 0.0f || quality > 1.0f) {
				quality = 1.0f;
			}
			param.setCompressionQuality(quality);
			// The stream is closed and the writer disposed even when write throws.
			try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
				writer.setOutput(ios);
				IIOImage iioImage = new IIOImage(image, null, null);
				writer.write(null, iioImage, param);
				ios.flush();
			}
			catch (IOException e) {
				DebugTools.print("Could not write file");
			}
			finally {
				writer.dispose();
			}
		}
	}

	public static final BufferedImage createImage(byte[] bytes) {
		if (bytes == null) {
			DebugTools.print("bytes is null");
			return null;
		}
		try {
			// Returns null when the bytes are in no format ImageIO can read, as well as on an
			// IOException.
			return ImageIO.read(new ByteArrayInputStream(bytes));
		}
		catch (IOException e) {
			DebugTools.print("Could not create image");
		}
		return null;
	}

	public static final byte[] compressToJPEGByteArray(BufferedImage image, float quality) {
		// The 50000 byte starting capacity only sizes the first buffer, since the stream grows as
		// needed. A null image leaves it empty and yields a zero-length array.
		ByteArrayOutputStream out = new ByteArrayOutputStream(50000);
		write(image, quality, out, "jpeg");
		return out.toByteArray();
	}

	public static final BufferedImage compressToJPEGBufferedImage(BufferedImage image, float quality) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream(50000);
			write(image, quality, out, "jpeg");
			// Encoding and then decoding again gives an image that shows the JPEG compression
			// artifacts at the chosen quality.
			return ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
		}
		catch (IOException e) {
			DebugTools.print("Could not compress image");
		}
		return null;
	}

	public static final BufferedImage scale(BufferedImage image, double wScaleVal, double hScaleVal) {
		if (image == null) {
			DebugTools.print("image is null");
			return null;
		}
		// Truncation could give 0 for small factors, for example 3 * 0.2 = 0.6, so a side keeps at
		// least one pixel.
		int width = Math.max(1, (int) (image.getWidth() * wScaleVal));
		int height = Math.max(1, (int) (image.getHeight() * hScaleVal));
		return scale(image, width, height);
	}

	public static final BufferedImage scale(BufferedImage image, int newWidth, int newHeight) {
		if (image == null) {
			DebugTools.print("image is null");
			return null;
		}
		// The source's transparency mode is kept, so an image with alpha stays one with alpha.
		BufferedImage biNew = createCompatibleBufferedImage(newWidth, newHeight, image.getTransparency());
		Graphics2D graphics = biNew.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		// Nearest-neighbour with antialiasing off copies pixels without blending, which keeps hard
		// edges when enlarging.
		graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		graphics.drawImage(image, 0, 0, newWidth, newHeight, null);
		graphics.dispose();
		return biNew;
	}

	public static final void saveAsJPEG(BufferedImage image, String filename, float quality) {
		if (filename == null) {
			filename = System.currentTimeMillis() + ".jpg";
		}
		// An existing extension in one of four spellings is kept; any other name gains ".jpg", so
		// "shot" becomes "shot.jpg" and "a.Jpg" becomes "a.Jpg.jpg".
		if (!filename.endsWith(".jpg") && !filename.endsWith(".JPG") && !filename.endsWith(".jpeg")
				&& !filename.endsWith(".JPEG")) {
			filename = filename + ".jpg";
		}
		try {

			FileOutputStream out = new FileOutputStream(filename);
			write(image, quality, out, "jpeg");
			out.close();
		}
		catch (FileNotFoundException e) {
			DebugTools.print("Could not save image: " + filename);
		}
		catch (IOException e) {
			DebugTools.print("Could not save image: " + filename);
		}
	}

	public static final void saveAsPNG(BufferedImage image, String filename) {
		saveAs(image, filename, "PNG");
	}

	public static final void saveAsBMP(BufferedImage image, String filename) {
		saveAs(image, filename, "BMP");
	}

	private static final void saveAs(BufferedImage image, String filename, String extension) {
		if (filename == null) {
			filename = System.currentTimeMillis() + "." + extension.toLowerCase();
		}
		// Only the all-lowercase or all-uppercase extension counts as present; for PNG, "x.Png"
		// becomes "x.Png.png".
		if (!filename.endsWith("." + extension.toLowerCase()) && !filename.endsWith("." + extension.toUpperCase())) {
			filename = filename + "." + extension.toLowerCase();
		}
		try (FileOutputStream out = new FileOutputStream(filename)) {
			// false when no writer takes this image, such as BMP for an image with alpha
			if (!ImageIO.write(image, extension.toUpperCase(), out)) {
				DebugTools.print("Could not save image: " + filename);
			}
		}
		catch (FileNotFoundException e) {
			DebugTools.print("Could not save image: " + filename);
		}
		catch (IOException e) {
			DebugTools.print("Could not save image: " + filename);
		}
	}

	public static final BufferedImage createCompatibleBufferedImage(int width, int height, int transparency) {
		return graphicsConfiguration.createCompatibleImage(width, height, transparency);
	}

	public static final BufferedImage copy(BufferedImage image) {
		if (image == null) {
			return null;
		}
		// Drawing into a fresh image of the same size and transparency gives pixels independent of
		// the source, so later changes to one do not show in the other.
		BufferedImage copy = graphicsConfiguration.createCompatibleImage(image.getWidth(), image.getHeight(),
				image.getTransparency());
		copy.createGraphics().drawImage(image, 0, 0, null);
		return copy;
	}
}
