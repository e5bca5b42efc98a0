/*
 * Checks that StateAnimator runs the animator of the first matching state spec, cancels it when
 * the state stops matching, and ends the running one on jumpToCurrentState.
 */
package com.google.android.material.internal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StateAnimatorTest {

    @Test
    public void matchingAnimatorStartsThePreviousIsCancelledAndJumpEndsIt() {
        StateAnimator states = new StateAnimator();
        ValueAnimator pressed = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        ValueAnimator any = ValueAnimator.ofFloat(1f, 0f).setDuration(1000);
        states.addStateAnimator(new int[]{android.R.attr.state_pressed}, pressed);
        // The empty spec matches any state, so it is the fallback once pressed no longer matches.
        // It is added after pressed, so pressed is tried first.
        states.addStateAnimator(new int[0], any);

        states.updateState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled});
        assertTrue(pressed.isStarted());
        assertSame(pressed, states.runningAnimator);
        states.updateState(new int[]{android.R.attr.state_pressed});
        // Still pressed, so the same animator stays running instead of restarting.
        assertSame(pressed, states.runningAnimator);

        states.updateState(new int[]{android.R.attr.state_enabled});
        assertFalse(pressed.isStarted());
        assertTrue(any.isStarted());

        // Jumping ends the running animator and clears runningAnimator.
        states.jumpToCurrentState();
        assertFalse(any.isStarted());
        assertNull(states.runningAnimator);
    }
}
