/*
 * Drives a sonicHair sketch frame by frame without a window, setting mouse fields and the live
 * input's levels directly, then checks hair count, growth, direction and drawn pixels. Each test
 * instance owns its own sketch, and setup() must run before any frame so the image and size exist.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class sonicHairTest {
	final sonicHair sketch = new sonicHair();

	void frames(int count) {
		for (int i = 0; i < count; i++) sketch.nextFrame();
	}

	void holdMouse(int x, int y) {
		sketch.mousePressed = true;
		sketch.mouseX = x;
		sketch.mouseY = y;
	}

	void setLevel(float perChannel) {
		// Both channels get the same value, so either channel's reading sees it.
		sketch.liveInput.level[0] = sketch.liveInput.level[1] = perChannel;
	}

	@Test
	public void startPlantsFiveHairsAFrameUpTo800AndDrawsThem() {
		sketch.setup();
		assertEquals(200, sketch.width);
		assertEquals(323, sketch.height);
		frames(1);
		assertEquals(5, sketch.hairCount);
		// 1 + 159 = 160 frames at 5 hairs each gives 800; the next frame shows the count stays
		// there.
		frames(159);
		assertEquals(800, sketch.hairCount);
		frames(1);
		assertEquals(800, sketch.hairCount);
		int strands = 0;
		for (int y = 100; y < 220; y++)
			for (int x = 90; x < 110; x++)
				if ((sketch.image.getRGB(x, y) & 0xffffff) != 0xdcd0c0) strands++;
		assertTrue(strands > 200);
	}

	@Test
	public void idleHairsGrowTowardTheirLengthAndNeverPastIt() {
		sketch.setup();
		for (int f = 0; f < 200; f++) {
			int count = sketch.hairCount;
			float[] before = new float[count];
			for (int i = 0; i < count; i++) before[i] = sketch.hairs[i].seg_len;
			frames(1);
			for (int i = 0; i < count; i++) {
				assertTrue(sketch.hairs[i].seg_len > before[i]);
				assertTrue(sketch.hairs[i].seg_len <= sketch.hairs[i].max_len);
			}
		}
		sonicHair.Hair hair = sketch.hairs[0];
		for (int f = 0; f < 3000; f++) hair.update(0, 0, 0.05f);
		assertEquals(hair.max_len, hair.seg_len, 0.001f);
		assertTrue(hair.seg_len <= hair.max_len);
	}

	@Test
	public void heldMousePullsHairsToItsSide() {
		for (int x : new int[] {200, 0}) {
			// A fresh test instance per side, so the two runs share no sketch.
			sonicHairTest run = new sonicHairTest();
			run.sketch.setup();
			run.holdMouse(x, 161);
			run.frames(30);
			for (int i = 0; i < 100; i++) assertEquals(x > 0, run.sketch.hairs[i].nx > 0);
		}
	}

	@Test
	public void onlyASharpRiseInLevelThrowsHairsUp() {
		sketch.setup();
		frames(5);
		for (int f = 1; f <= 8; f++) {
			// The level climbs 0.1 per frame, from 0.1 to 0.8.
			setLevel(0.1f * f);
			frames(1);
		}
		for (int i = 0; i < sketch.hairCount; i++) assertTrue(sketch.hairs[i].ny < 0);
		// loud but steady: the mouse held at the bottom rules
		holdMouse(100, 323);
		frames(30);
		for (int i = 0; i < 100; i++) assertTrue(sketch.hairs[i].ny > 0);
	}

	@Test
	public void levelMeterRisesFromTheBottomToHalfTheHeightAtLevelOne() {
		sketch.setup();
		setLevel(0.5f);
		frames(1);
		for (int y = 0; y < sketch.height; y++) {
			int pixel = sketch.image.getRGB(3, y) & 0xffffff;
			// Rows 161 and 162 are left unchecked, so the meter's edge may fall anywhere there.
			if (y < 161) assertEquals(0xdcd0c0, pixel);
			if (y > 162) assertEquals(0xa09484, pixel);
		}
	}
}
