// Replacement of the maker's utility library z.com.systemutils: ViewpageLookfunClickinterface.
package z.com.systemutils;

/** 轮播图点击 */
public interface ViewpageLookfunClickinterface {
    void returnclick(int position);
}
