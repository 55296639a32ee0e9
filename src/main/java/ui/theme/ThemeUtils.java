/*
 * Resolves theme attributes and view colors through ResourceResolver, using a caller default when
 * an attribute does not resolve, and blends two colors by scaling the foreground's alpha before
 * compositing it over the background.
 */
package ui.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import app.resources.ResourceResolver;

public abstract class ThemeUtils {
    public static int blendColorWithAlpha(int background, int foreground, float alpha) {
        // Scales the foreground's own alpha rather than replacing it: an opaque foreground with
        // alpha 0.5 gets round(127.5) = 128.
        return compositeOver(background, ColorUtils.setAlphaComponent(foreground, Math.round(Color.alpha(foreground) * alpha)));
    }

    public static int compositeOver(int background, int foreground) {
        // ColorUtils takes the foreground first, so the arguments are swapped here to keep the
        // background-first order of this class.
        return ColorUtils.compositeColors(foreground, background);
    }

    public static int getAttrValue(Context context, int attrRes, int defaultValue) {
        TypedValue resolved = ResourceResolver.resolveAttr(context, attrRes);
        // Returns the raw data field, so a color or integer attribute comes back directly, and a
        // null result from resolveAttr yields defaultValue.
        return resolved != null ? resolved.data : defaultValue;
    }

    public static int resolveResourceId(Context context, int attrRes, String resourceName) {
        return ResourceResolver.resolveResourceId(context, attrRes, resourceName);
    }

    public static int resolveViewAttr(View view, int attrRes, int defaultValue) {
        return getAttrValue(view.getContext(), attrRes, defaultValue);
    }

    public static int resolveViewColor(View view, int attrRes) {
        return ResourceResolver.getViewColor(view, attrRes);
    }

    public static int blendViewColors(View view, int baseAttrRes, int overlayAttrRes, float alpha) {
        return blendColorWithAlpha(resolveViewColor(view, baseAttrRes), resolveViewColor(view, overlayAttrRes), alpha);
    }
}
