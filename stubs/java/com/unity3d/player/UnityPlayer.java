// Stand-in for the Unity engine's player view (the engine is not rebuilt here): it takes the
// activity's lifecycle and input, and prints each message that the Java side sends to the game.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("[unity] UnitySendMessage " + gameObject + " " + method + " " + message);
    }

    private void engine(String call) {
        System.out.println("[unity] " + call);
    }

    public void start() {
        engine("start");
    }

    public void resume() {
        engine("resume");
    }

    public void pause() {
        engine("pause");
    }

    public void stop() {
        engine("stop");
    }

    public void quit() {
        engine("quit");
    }

    public void lowMemory() {
        engine("lowMemory");
    }

    public void configurationChanged(Configuration config) {
        engine("configurationChanged " + config.orientation);
    }

    public void windowFocusChanged(boolean hasFocus) {
        engine("windowFocusChanged " + hasFocus);
    }

    public boolean injectEvent(InputEvent event) {
        engine("injectEvent " + event.getClass().getSimpleName());
        return true;
    }
}
