// Stand-in for the ThemeSkinning library (not served): an attribute name and resource that code registers on a view.
package solid.ren.skinlibrary.attr.base;

public class DynamicAttr {
    public final String attrName;
    public final int attrValueRefId;

    public DynamicAttr(String attrName, int attrValueRefId) {
        this.attrName = attrName;
        this.attrValueRefId = attrValueRefId;
    }
}
