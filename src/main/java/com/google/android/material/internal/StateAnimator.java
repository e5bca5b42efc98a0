package com.google.android.material.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.StateSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.ArrayList;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class StateAnimator {

    static class StateAnimatorEntry {

        final ValueAnimator animator;
        final int[] stateSpec;

        StateAnimatorEntry(@NonNull int[] states, @NonNull ValueAnimator animator) {
            this.stateSpec = states;
            this.animator = animator;
        }
    }

    private final ArrayList<StateAnimatorEntry> stateAnimators = new ArrayList<>();
    @Nullable private StateAnimatorEntry currentEntry = null;
    @Nullable ValueAnimator runningAnimator = null;

    /*
     * Listener used to set runningAnimator to null when the animation ends. This
     * ensures that we don't attempt to cancel an already finished animation, and
     * prevents holding a reference forever.
     */
    private final Animator.AnimatorListener animatorListener =
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animator) {
            if (StateAnimator.this.runningAnimator == animator) {
              runningAnimator = null;
            }
          }
        };

    /** @param states An array of {@link StateSet} states to associate with the animator */
    public void addStateAnimator(@NonNull int[] states, @NonNull ValueAnimator animator) {
        StateAnimatorEntry entry = new StateAnimatorEntry(states, animator);
        animator.addListener(animatorListener);
        stateAnimators.add(entry);
    }

    public void updateState(@NonNull int[] state) {
        StateAnimatorEntry match = null;
        final int count = stateAnimators.size();

        // Iterate in order of priority looking for a matching state
        for (int i = 0; i < count; i++) {
          StateAnimatorEntry entry = stateAnimators.get(i);
          if (StateSet.stateSetMatches(entry.stateSpec, state)) {
            match = entry;
            break;
          }
        }

        if (match == currentEntry) {
          // Don't juggle the same animation.
          return;
        }

        // Cancel the currently running animation
        if (currentEntry != null) {
          cancel();
        }

        currentEntry = match;

        // Start the new animation, if applicable
        if (match != null) {
          startAnimator(match);
        }
    }

    private void startAnimator(@NonNull StateAnimatorEntry entry) {
        runningAnimator = entry.animator;
        runningAnimator.start();
    }

    private void cancel() {
        if (runningAnimator != null) {
          runningAnimator.cancel();
          runningAnimator = null;
        }
    }

    /**
     * When a state animator is running and {@link #jumpToCurrentState()} is called, the animator
     * will jump to its end state, then stop.
     */
    public void jumpToCurrentState() {
        if (runningAnimator != null) {
          runningAnimator.end();
          runningAnimator = null;
        }
    }
}
