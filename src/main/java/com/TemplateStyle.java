/*
 * An immutable style for an ad template, built by TemplateStyleBuilder; if the color was never
 * set, getMainBackgroundColor returns null.
 */
package com;

import android.graphics.drawable.ColorDrawable;

/** How a native-ad template is drawn: its background. */
public class TemplateStyle {
    private final ColorDrawable mainBackgroundColor;

    private TemplateStyle(ColorDrawable mainBackgroundColor) {
        this.mainBackgroundColor = mainBackgroundColor;
    }

    public ColorDrawable getMainBackgroundColor() {
        return mainBackgroundColor;
    }

    public static class TemplateStyleBuilder {
        private ColorDrawable mainBackgroundColor;

        public TemplateStyleBuilder withBackgroundColor(ColorDrawable color) {
            // Returns the builder itself, so calls can chain before build.
            mainBackgroundColor = color;
            return this;
        }

        public TemplateStyle build() {
            return new TemplateStyle(mainBackgroundColor);
        }
    }
}
