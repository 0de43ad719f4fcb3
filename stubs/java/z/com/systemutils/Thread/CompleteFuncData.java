// Replacement of the maker's utility library z.com.systemutils.Thread: CompleteFuncData.
package z.com.systemutils.Thread;

/** 请求结果回调（主线程） */
public interface CompleteFuncData {
    void success(String result);
}
