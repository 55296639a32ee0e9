/*
 * Resolves theme attributes from a Context. resolveAttr does the lookup and returns null when it
 * fails. The other two turn that null into an IllegalArgumentException naming the attribute, then
 * read a resource id or a colour from the value.
 */
package app.resources;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/** Theme attribute lookups. */
public final class ResourceResolver {
    private ResourceResolver() {
    }

    /** The attribute's value in the context's theme, or null when the theme doesn't set it. */
    public static TypedValue resolveAttr(Context context, int attrRes) {
        TypedValue value = new TypedValue();
        // resolveRefs true follows references, so the value holds the final resource.
        return context.getTheme().resolveAttribute(attrRes, value, true) ? value : null;
    }

    /** The resource id the attribute points at; throws when the theme doesn't set it. */
    public static int resolveResourceId(Context context, int attrRes, String resourceName) {
        TypedValue value = resolveAttr(context, attrRes);
        if (value == null) {
            throw new IllegalArgumentException(resourceName + " requires a value for the "
                    + context.getResources().getResourceName(attrRes) + " attribute to be set in your app theme.");
        }
        return value.resourceId;
    }

    /** The colour the attribute names in the view's theme. */
    public static int getViewColor(View view, int attrRes) {
        Context context = view.getContext();
        TypedValue value = resolveAttr(context, attrRes);
        if (value == null) {
            throw new IllegalArgumentException(view.getClass().getCanonicalName()
                    + " requires a value for the " + context.getResources().getResourceName(attrRes) + " attribute.");
        }
        // A colour set through a resource reference has a non-zero resourceId and is loaded with
        // getColor; a literal such as #FF0000 has resourceId 0 and its ARGB value in data.
        return value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
    }
}
