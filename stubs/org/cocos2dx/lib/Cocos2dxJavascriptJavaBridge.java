/*
 * Stand-in for the Cocos2d-x engine's Java-to-JS bridge. evalString records each script and hands it to
 * the JS side that the host registered (the start program prints them; tests read them).
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public final class Cocos2dxJavascriptJavaBridge {
    public interface JsSide {
        void eval(String script);
    }

    private static final List<String> evaluated = new ArrayList<>();
    private static JsSide jsSide;

    private Cocos2dxJavascriptJavaBridge() {
    }

    public static synchronized int evalString(String script) {
        evaluated.add(script);
        if (jsSide != null) {
            jsSide.eval(script);
        }
        return 0;
    }

    public static synchronized void setJsSide(JsSide side) {
        jsSide = side;
    }

    /** The scripts evaluated since the last call, oldest first. */
    public static synchronized List<String> drainEvaluated() {
        List<String> scripts = new ArrayList<>(evaluated);
        evaluated.clear();
        return scripts;
    }
}
