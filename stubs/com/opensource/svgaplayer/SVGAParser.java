// Stand-in for SVGAPlayer's parser (com.opensource.svgaplayer, not served by any registry). The app
// only sets up the shared parser with its context; no SVGA animation is parsed or played.
package com.opensource.svgaplayer;

import android.content.Context;

public class SVGAParser {
    public static final Companion Companion = new Companion();
    private Context context;

    public static class Companion {
        private final SVGAParser shared = new SVGAParser();

        public SVGAParser shareParser() {
            return shared;
        }
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
