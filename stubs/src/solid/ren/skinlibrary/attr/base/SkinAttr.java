// Stand-in for the ThemeSkinning library (not served): one skinnable attribute of a view; subclasses apply the skin's value to the view.
package solid.ren.skinlibrary.attr.base;

import android.view.View;

public abstract class SkinAttr implements Cloneable {
    public String attrName;
    public int attrValueRefId;
    public String attrValueTypeName;

    protected abstract void applySkin(View view);

    protected boolean isColor() {
        return "color".equals(attrValueTypeName);
    }

    protected boolean isDrawable() {
        return "drawable".equals(attrValueTypeName) || "mipmap".equals(attrValueTypeName);
    }

    public void apply(View view) {
        applySkin(view);
    }

    /** A copy of this registered attribute bound to one resource. */
    public SkinAttr copy(String attrName, int attrValueRefId, String attrValueTypeName) {
        try {
            SkinAttr attr = (SkinAttr) clone();
            attr.attrName = attrName;
            attr.attrValueRefId = attrValueRefId;
            attr.attrValueTypeName = attrValueTypeName;
            return attr;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
