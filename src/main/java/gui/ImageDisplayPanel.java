package gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class ImageDisplayPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private BufferedImage buffImg = null;
	private InputStream in = null;
	private boolean fixedSize = false;

	public ImageDisplayPanel() {
	}

	public ImageDisplayPanel(int w, int h) {
		this();
		updateSize(w, h);
		// Set after updateSize, so the size given here becomes the target that later images are
		// scaled to.
		fixedSize = true;
	}

	private void updateSize(int w, int h) {
		Dimension d = new Dimension(w, h);
		this.setMinimumSize(d);
		this.setSize(d);
		this.setMaximumSize(d);
		this.setPreferredSize(d);
	}

	/**
	 * Only draws the image at 0,0; the background is not painted by this override.
	 */
	public void paint(Graphics g) {
		Graphics2D g2D = (Graphics2D) g;
		if (buffImg != null) {
			g2D.drawImage(buffImg, 0, 0, null);
		}
	}

	private BufferedImage scaleImageIfNecessary(BufferedImage bi) {
		int w = bi.getWidth();
		int h = bi.getHeight();
		// Without a fixed size the panel takes on each image's size, and the image is shown
		// unscaled.
		if (fixedSize == false) {
			updateSize(w, h);
			return bi;
		}
		else {
			if (w == this.getWidth() && h == this.getHeight()) {
				return bi;
			}
			else {
				// Separate factors per axis, so the aspect ratio is not kept. For example, 200x100
				// into a 100x100 panel gives 0.5 and 1.0.
				double wScaleVal = (double) getWidth() / w;
				double hScaleVal = (double) getHeight() / h;
				return ImageTools.scale(bi, wScaleVal, hScaleVal);
			}
		}
	}

	/**
	 * Updates the image that is currently displayed by this panel. If this
	 * instance is of a fixedSize it will scale the incoming image accordingly.
	 * Unless the image gets scaled, this instance does not create a copy.
	 * 
	 * @param bi
	 *            The new image to display.
	 */
	private void setBuffImg(BufferedImage bi) {
		// ImageIO.read returns null for data it cannot decode; in that case the previous image
		// stays on screen.
		if (bi == null) {
			return;
		}
		this.buffImg = scaleImageIfNecessary(bi);
		repaint();
	}

	/**
	 * Updates the currently displayed image from the given encoded image data.
	 * If this instance is of a fixedSize it will scale the incoming image
	 * accordingly.
	 */
	public final void updateImage(byte[] data) {
		in = new ByteArrayInputStream(data);
		try {
			BufferedImage bi = ImageIO.read(in);
			setBuffImg(bi);
			// The stream is kept so destroy() can close it later.
			this.in.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Updates the image that is currently displayed by this panel. This
	 * instance will use the given BufferedImage <code>bi</code> as reference. So
	 * any changes done to this image (outside this class) might be reflected in 
	 * the currently displayed image.
	 * 
	 * @param bi
	 *            The new image to display.
	 */
	public final void updateImage(BufferedImage bi) {
		setBuffImg(bi);
	}

	public final void destroy() {
		if (buffImg != null) {
			buffImg.flush();
			buffImg.getGraphics().dispose();
		}
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
