/*
 * Runs the Lanletix MIDlet in MicroEmulator's headless host and checks its screens by pressing
 * soft keys and reading canvas paints. Before each test, start launches the MIDlet and hooks a
 * repaint listener that copies the canvas pixels whenever the current displayable is a DisplayScr.
 * After each repaint the listener paints the canvas's top left pixel black, so the next copied
 * paint shows whether that paint cleared the screen. Tests press keys by label through
 * commandAction and poll with await, since the display and paints change on other threads.
 */
package lanletix;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.ui.CommandUI;

/**
 * The four jobs in MicroEmulator's headless host: its soft keys are pressed and its paints of the canvas read.
 */
public class LanletixTest {
	/**
	 * Opaque ARGB values, the same form that getRGB writes into the pixel copies.
	 */
	private static final int WHITE = 0xffffffff, BLACK = 0xff000000;
	/**
	 * A Vector because the repaint listener adds paints while the test thread polls and reads
	 * them.
	 */
	private final List<int[]> canvasPaints = new Vector<int[]>();
	private DisplayAccess display;

	@Before
	public void start() throws Exception {
		System.setProperty("java.awt.headless", "true");
		// Keeps record stores in memory and loads the MIDlet class through the system class
		// loader.
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "lanletix.Lanletix"});
		display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		J2SEDeviceDisplay screen = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
		Rectangle canvas = screen.getDisplayPaintable();
		// The display component is reached through a private field, so reflection opens it.
		Field context = J2SEDeviceDisplay.class.getDeclaredField("context");
		context.setAccessible(true);
		((EmulatorContext) context.get(screen)).getDisplayComponent().addDisplayRepaintListener(image -> {
			// Paints of any other screen, such as About, are not recorded.
			if (display.getCurrent() instanceof DisplayScr) {
				int[] pixels = new int[canvas.width * canvas.height];
				// Scan width canvas.width with offset 0 puts the canvas's top left pixel at
				// pixels[0].
				image.getRGB(pixels, 0, canvas.width, canvas.x, canvas.y, canvas.width, canvas.height);
				canvasPaints.add(pixels);
			}
			// No circle reaches the canvas's top left pixel: it stays black until a paint clears the screen.
			Graphics g = image.getGraphics();
			g.setColor(BLACK);
			g.fillRect(canvas.x, canvas.y, 1, 1);
		});
		// Tests begin only once the canvas is showing.
		awaitShown(DisplayScr.class);
	}

	@Test
	public void startShowsCanvasWhereCirclesPileUp() throws Exception {
		assertEquals("[Exit, About]", softKeys().toString());
		// The first paint draws on a white screen; in the second, a black corner shows that
		// nothing cleared it, and one new colour means one circle was added.
		int[] first = awaitPaint(0), next = awaitPaint(1);
		assertFalse(circleColours(null, first).isEmpty());
		assertEquals(BLACK, next[0]);
		assertEquals(1, circleColours(first, next).size());
	}

	@Test
	public void aboutShowsNameVersionAndMaker() throws Exception {
		press("About");
		Form about = (Form) awaitShown(About.class);
		assertEquals("About Lanletix", about.getTitle());
		String text = "";
		for (int i = 0; i < about.size(); i++) {
			text += ((StringItem) about.get(i)).getText();
		}
		assertEquals("Lanletix\nVersion 1.0\n\nCopyright (c) 2003\nSample Soft AB\nwww.samplesoft.example\n"
				+ "Author: Alex Sample\n", text);
		assertEquals("[Exit, OK]", softKeys().toString());
	}

	@Test
	public void okReturnsToCanvasStartingFromWhite() throws Exception {
		Displayable canvas = display.getCurrent();
		press("About");
		awaitShown(About.class);
		// Clearing makes index 0 the first canvas paint after returning.
		canvasPaints.clear();
		press("OK");
		assertSame(canvas, awaitShown(DisplayScr.class));
		int[] back = awaitPaint(0);
		// A white corner means the canvas repaints from a cleared screen, with one circle drawn on
		// it.
		assertEquals(WHITE, back[0]);
		assertEquals(1, circleColours(null, back).size());
	}

	@Test
	public void exitOnCanvasAndOnAboutEndsTheMIDlet() throws Exception {
		// Taken before Exit, while the canvas is still current.
		Timer circles = ((DisplayScr) display.getCurrent()).timer;
		press("Exit");
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Lanletix);
		// A cancelled timer takes no more tasks.
		assertThrows(IllegalStateException.class, () -> circles.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
		// Launches the MIDlet again to test Exit from the About screen.
		start();
		press("About");
		awaitShown(About.class);
		press("Exit");
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Lanletix);
	}

	/** The colours of the pixels that a paint changed, the marked corner aside; null before is a white screen. */
	private static Set<Integer> circleColours(int[] before, int[] after) {
		Set<Integer> colours = new HashSet<Integer>();
		// Starts at 1 to skip the corner that the listener paints black.
		for (int i = 1; i < after.length; i++) {
			if (after[i] != (before == null ? WHITE : before[i])) {
				colours.add(after[i]);
			}
		}
		return colours;
	}

	private static void await(String what, BooleanSupplier done) throws InterruptedException {
		// Polls every 50 ms and fails after 100 checks, about 5 s.
		for (int wait = 0; !done.getAsBoolean(); wait++) {
			assertTrue(what + " not in 5 s", wait < 100);
			Thread.sleep(50);
		}
	}

	private int[] awaitPaint(int index) throws InterruptedException {
		await("canvas paint " + index, () -> canvasPaints.size() > index);
		return canvasPaints.get(index);
	}

	private Displayable awaitShown(Class<?> screen) throws InterruptedException {
		await(screen.getSimpleName(), () -> screen.isInstance(display.getCurrent()));
		return display.getCurrent();
	}

	private List<String> softKeys() {
		List<String> labels = new Vector<String>();
		for (Object ui : display.getCurrentUI().getCommandsUI()) {
			labels.add(((CommandUI) ui).getCommand().getLabel());
		}
		return labels;
	}

	private void press(String label) {
		// A label with no soft key gives index -1, so get throws.
		CommandUI key = (CommandUI) display.getCurrentUI().getCommandsUI().get(softKeys().indexOf(label));
		// Delivers the command to the current displayable as a key press would.
		display.commandAction(key.getCommand(), display.getCurrent());
	}
}
