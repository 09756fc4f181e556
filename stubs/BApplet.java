/*
 * A plain stand-in for the host's applet base class, not the host itself: only the members that
 * the sketch uses. It draws with Java2D into an off-screen image and leaves out z. main() does
 * the host's part: it runs setup() once, then loop() about 60 times a second in a window.
 */
import java.awt.*;
import java.awt.event.*;
import java.awt.geom.*;
import java.awt.image.BufferedImage;
import javax.swing.*;

public class BApplet {
	int width, height, mouseX, mouseY;
	boolean mousePressed;
	LiveInput liveInput = new LiveInput();

	BufferedImage image;
	Graphics2D graphics;
	Color strokeColor = Color.BLACK, fillColor = Color.WHITE;
	boolean stroking = true, centred;
	float lastX = Float.NaN, lastY;

	void setup() {}

	void loop() {}

	/** One frame as the host runs it: the transform back to identity, then loop(). */
	void nextFrame() {
		graphics.setTransform(new AffineTransform());
		loop();
	}

	void size(int w, int h) {
		width = w;
		height = h;
		image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		graphics = image.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	}

	void background(float r, float g, float b) {
		graphics.setColor(new Color((int) r, (int) g, (int) b));
		graphics.fillRect(0, 0, width, height);
	}

	void stroke(float r, float g, float b) { stroke(r, g, b, 255); }

	void stroke(float r, float g, float b, float a) {
		strokeColor = new Color((int) r, (int) g, (int) b, (int) a);
		stroking = true;
	}

	void noStroke() { stroking = false; }

	void fill(float r, float g, float b, float a) {
		fillColor = new Color((int) r, (int) g, (int) b, (int) a);
	}

	void line(float x1, float y1, float x2, float y2) {
		if (stroking) {
			graphics.setColor(strokeColor);
			graphics.draw(new Line2D.Float(x1, y1, x2, y2));
		}
	}

	/** Mode 3 centres ellipses on x, y; any other, as the host's default, puts x, y at the corner. */
	void ellipseMode(int mode) { centred = mode == 3; }

	void ellipse(float x, float y, float w, float h) {
		Shape e = centred ? new Ellipse2D.Float(x - w / 2, y - h / 2, w, h) : new Ellipse2D.Float(x, y, w, h);
		graphics.setColor(fillColor);
		graphics.fill(e);
		if (stroking) {
			graphics.setColor(strokeColor);
			graphics.draw(e);
		}
	}

	/** Nothing here draws a rect, so the mode is not kept. */
	void rectMode(int mode) {}

	void translate(float x, float y, float z) { graphics.translate(x, y); }

	/** Only kind 33 is used: a line strip, each vertex joined to the one before. */
	void beginShape(int kind) { lastX = Float.NaN; }

	void vertex(float x, float y, float z) {
		if (!Float.isNaN(lastX)) line(lastX, lastY, x, y);
		lastX = x;
		lastY = y;
	}

	void endShape() { lastX = Float.NaN; }

	float random(float high) { return random(0, high); }

	float random(float low, float high) { return low + (float) Math.random() * (high - low); }

	float abs(float v) { return Math.abs(v); }

	float sqrt(float v) { return (float) Math.sqrt(v); }

	float cos(float v) { return (float) Math.cos(v); }

	float sin(float v) { return (float) Math.sin(v); }

	public static void main(String[] args) throws Exception {
		BApplet sketch = (BApplet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		sketch.setup();
		SwingUtilities.invokeLater(() -> {
			JPanel view = new JPanel() {
				protected void paintComponent(Graphics g) { g.drawImage(sketch.image, 0, 0, null); }
			};
			view.setPreferredSize(new Dimension(sketch.width, sketch.height));
			MouseAdapter mouse = new MouseAdapter() {
				public void mousePressed(MouseEvent e) { sketch.mousePressed = true; mouseMoved(e); }
				public void mouseReleased(MouseEvent e) { sketch.mousePressed = false; }
				public void mouseMoved(MouseEvent e) { sketch.mouseX = e.getX(); sketch.mouseY = e.getY(); }
				public void mouseDragged(MouseEvent e) { mouseMoved(e); }
			};
			view.addMouseListener(mouse);
			view.addMouseMotionListener(mouse);
			JFrame frame = new JFrame(args[0]);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setResizable(false);
			frame.add(view);
			frame.pack();
			frame.setVisible(true);
			new Timer(16, e -> { sketch.nextFrame(); view.repaint(); }).start();
		});
	}
}
