// Replacement of the maker's utility library z.com.systemutils.Thread: UploadImageListener.
package z.com.systemutils.Thread;

/** 文件上传成功回调（主线程） */
public interface UploadImageListener {
    void uploadImageSuccess(String result);
}
