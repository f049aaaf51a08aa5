/*
 * Robolectric tests of the two unlock gestures: swiping the shape area and dragging one of the
 * diamond badges. Touches are fed with touch, animation time is advanced with frames, and each
 * unlock broadcast is read back in order from lock.unlocks(). A swipe unlocks with type 0 and no
 * action, while a badge unlocks with type 1 and its own action string. Recorder snapshots of what
 * a view draws are used to compare shapes and stroke counts before and after a gesture.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar;

import static com.evrotia.goscreenlock.theme.artemis.getjar.LockScreen.frames;
import static com.evrotia.goscreenlock.theme.artemis.getjar.LockScreen.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.artemis.getjar.view.DraggableBadgeView;
import com.evrotia.goscreenlock.theme.artemis.getjar.view.ShapeContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The thresholds checked below depend on this screen size: at the default density, a third of the
 * width is 240 px and a quarter of the height is 320 px.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1280dp")
public class UnlockTest {

	/** The axis locks once the finger leaves the 50 px slop; the swipe counts from there. */
	private static void swipe(ShapeContainer c, float dx, float dy) {
		// The first move of 60 px in the swipe's direction crosses the 50 px slop and locks the
		// axis; signum of 0 keeps the other axis still.
		float sx = Math.signum(dx) * 60, sy = Math.signum(dy) * 60;
		touch(c, MotionEvent.ACTION_DOWN, 300, 600);
		touch(c, MotionEvent.ACTION_MOVE, 300 + sx, 600 + sy);
		touch(c, MotionEvent.ACTION_MOVE, 300 + sx + dx, 600 + sy + dy);
		touch(c, MotionEvent.ACTION_UP, 300 + sx + dx, 600 + sy + dy);
	}

	private static void drag(DraggableBadgeView badge, float dx) {
		// The touch starts at (85, 85), a point the diamond accepts, so the drag is taken.
		touch(badge, MotionEvent.ACTION_DOWN, 85, 85);
		touch(badge, MotionEvent.ACTION_MOVE, 85 + dx, 85);
		touch(badge, MotionEvent.ACTION_UP, 85 + dx, 85);
	}

	@Test
	public void swipePastAThirdOfTheWidthUnlocks() throws Exception {
		LockScreen lock = new LockScreen();
		// After the slop, 260 px is more than the 240 px third of the width, so the swipe unlocks
		// once the animation has run.
		swipe(lock.find(ShapeContainer.class), 260, 0);
		frames(lock.root, 1500);
		assertEquals(1, lock.unlocks().size());
		assertEquals(0, lock.unlocks().get(0).getIntExtra("type", -1));
		assertNull(lock.unlocks().get(0).getStringExtra("action"));
	}

	@Test
	public void shortSwipeGrowsThePiecesBackAndSendsNothing() throws Exception {
		LockScreen lock = new LockScreen();
		ShapeContainer c = lock.find(ShapeContainer.class);
		// 200 px falls short of 240, so the pieces grow back instead of unlocking.
		swipe(c, 200, 0);
		// While the pieces grow back a new gesture is refused.
		assertFalse(touch(c, MotionEvent.ACTION_DOWN, 300, 600));
		frames(lock.root, 600);
		assertTrue(lock.unlocks().isEmpty());
		swipe(c, 260, 0);
		frames(lock.root, 1500);
		assertEquals(1, lock.unlocks().size());
	}

	@Test
	public void fastSwipeShrinksOnFromWhereThePiecesWereAndUnlocksSooner() throws Exception {
		LockScreen lock = new LockScreen();
		ShapeContainer c = lock.find(ShapeContainer.class);
		long down = System.currentTimeMillis();
		touch(c, MotionEvent.ACTION_DOWN, 200, 600);
		// This move crosses the slop, so the swipe's 400 px run to x 660 counts from here.
		touch(c, MotionEvent.ACTION_MOVE, 260, 600);
		touch(c, MotionEvent.ACTION_MOVE, 540, 600);
		new LockScreen.Recorder(c);
		touch(c, MotionEvent.ACTION_MOVE, 660, 600);
		// The pieces the front reached last are half shrunk.
		int drawn = new LockScreen.Recorder(c).pathStrokes.size();
		// 400 px in 160 ms: the shrink takes 80 ms instead of 200.
		Thread.sleep(Math.max(0, down + 160 - System.currentTimeMillis()));
		touch(c, MotionEvent.ACTION_UP, 660, 600);
		// The stroke count right after release matches the half-shrunk state, showing that the
		// shrink continues from there rather than restarting.
		assertEquals(drawn, new LockScreen.Recorder(c).pathStrokes.size());
		// A touch while it runs is refused and does not slow it down.
		assertFalse(touch(c, MotionEvent.ACTION_DOWN, 300, 600));
		// 220 ms of frames covers the shortened 80 ms shrink plus the unlock, while the refused
		// touch adds nothing to it.
		frames(lock.root, 220);
		assertEquals(1, lock.unlocks().size());
	}

	@Test
	public void verticalSwipeNeedsAQuarterOfTheHeight() throws Exception {
		LockScreen lock = new LockScreen();
		ShapeContainer c = lock.find(ShapeContainer.class);
		// 300 px down is under the 320 px quarter of the height; the later 330 px upward swipe
		// passes it.
		swipe(c, 0, 300);
		frames(lock.root, 600);
		assertTrue(lock.unlocks().isEmpty());
		swipe(c, 0, -330);
		frames(lock.root, 2000);
		assertEquals(1, lock.unlocks().size());
	}

	@Test
	public void draggingABadgeFarEnoughVibratesAndUnlocksToItsAction() {
		LockScreen lock = new LockScreen();
		DraggableBadgeView sms = lock.findAll(DraggableBadgeView.class).get(0);
		// The first badge is dragged 210 px right, which is far enough; it vibrates with a 50 ms,
		// 50 ms pattern and unlocks with its action.
		drag(sms, 210);
		assertArrayEquals(new long[] {50, 50},
				shadowOf((Vibrator) lock.app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
		assertEquals(1, lock.unlocks().size());
		assertEquals("sms", lock.unlocks().get(0).getStringExtra("action"));
		assertEquals(1, lock.unlocks().get(0).getIntExtra("type", -1));
		// The third badge unlocks when dragged 210 px to the left.
		drag(lock.findAll(DraggableBadgeView.class).get(2), -210);
		assertEquals("camera", lock.unlocks().get(1).getStringExtra("action"));
	}

	@Test
	public void shortDragAnimatesTheBadgeHome() throws Exception {
		LockScreen lock = new LockScreen();
		DraggableBadgeView phone = lock.findAll(DraggableBadgeView.class).get(1);
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) phone.getLayoutParams();
		int homeX = p.leftMargin;
		// The number of points in the outline approximated at 1 px acts as a fingerprint of the
		// diamond's shape.
		int shape = new LockScreen.Recorder(phone).paths.get(0).approximate(1f).length;
		drag(phone, 150);
		// While dragged, the badge's margin follows the finger exactly; after the 400 ms of frames
		// it is back home.
		assertEquals(homeX + 150, p.leftMargin);
		frames(lock.root, 400);
		assertEquals(homeX, p.leftMargin);
		assertTrue(lock.unlocks().isEmpty());
		// Measured again on each move, it keeps one diamond.
		assertEquals(shape, new LockScreen.Recorder(phone).paths.get(0).approximate(1f).length);
		// Once home it can be dragged again.
		drag(phone, 210);
		assertEquals("phone", lock.unlocks().get(0).getStringExtra("action"));
	}

	@Test
	public void badgeTakesOnlyTouchesInsideItsDiamond() {
		LockScreen lock = new LockScreen();
		DraggableBadgeView sms = lock.findAll(DraggableBadgeView.class).get(0);
		// The points (10, 10) and (160, 160) lie outside the diamond and are refused, while (85,
		// 20) lies inside it and is taken.
		assertFalse(touch(sms, MotionEvent.ACTION_DOWN, 10, 10));
		assertFalse(touch(sms, MotionEvent.ACTION_DOWN, 160, 160));
		assertTrue(touch(sms, MotionEvent.ACTION_DOWN, 85, 20));
	}
}
