// Replacement of the maker's utility library z.com.systemutils: PhoneUtils.
package z.com.systemutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import z.com.systemutils.Thread.CompleteFuncData;

public class PhoneUtils {
    /** 选图（ACTION_GET_CONTENT）的请求码，结果经 BaseActivity.onActivityResult 回到 onPickImageResult */
    public static final int REQUEST_PICK_IMAGE = 0x7a01;

    /** 标题栏颜色 */
    static int themeColor = 0xff66c665;
    private static int appIcon;
    private static int appIcon2;
    private static int noDataLayout;

    // 照片格子
    private static final List<String> chosenPaths = new ArrayList<String>();
    private static int picMax;
    private static PicAdapter picAdapter;
    private static CompleteFuncData picChange;

    /** 保存两个图标、标题栏颜色和无数据布局（图标和布局的用途调用方看不出，只保存） */
    public static void InitApplication(int icon, int icon2, int color, int noDataLayoutId) {
        appIcon = icon;
        appIcon2 = icon2;
        themeColor = color;
        noDataLayout = noDataLayoutId;
    }

    /** 打开 instance 所属类的界面（instance 只用于取类）；最后的 int 用途调用方看不出，不使用 */
    public static void hrefActivity(Activity from, Activity instance, Bundle bundle, int unknown) {
        Intent intent = new Intent(from, instance.getClass());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        from.startActivity(intent);
    }

    public static void hrefActivity(Activity from, Activity instance, int unknown) {
        hrefActivity(from, instance, null, unknown);
    }

    /** 关闭所有界面（不调用 System.exit） */
    public static void closeApp() {
        for (Activity a : new ArrayList<Activity>(InitMainApplication.allACTIVITY)) {
            a.finish();
        }
        InitMainApplication.allACTIVITY.clear();
    }

    /** 这里没有 socket 服务，无操作 */
    public static void clearSocketcount(String id) {
    }

    /** 打开系统网络设置 */
    public static void href2Setting() {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        InitMainApplication.getContext().startActivity(intent);
    }

    /** 最近的网络定位或 GPS 定位，没有时 null */
    public static Location getMyLocation(Activity activity, LocationManager lm) {
        Location l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (l == null) {
            l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        return l;
    }

    /** 在前台界面上弹出提示框 */
    public static void alert(String msg) {
        new AlertDialog.Builder(InitMainApplication.RUNNINGContext)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * 轮播图。两个 boolean、四个 int（调用方给 12, 12, 20, 0）和最后的 id 的用途调用方看不出：
     * 接收但不使用。
     */
    public static void setImagesPageView2(PicsandcirclePageView view, String[] urls, boolean unknown1, boolean unknown2,
                                          int normalDot, int selectedDot, int unknown3, int unknown4, int unknown5,
                                          int unknown6, ViewpageLookfunClickinterface click, int id) {
        view.setImages(urls, normalDot, selectedDot, click);
    }

    /** 清空照片选择 */
    public static void doInitselectMulpicsInit(int max) {
        chosenPaths.clear();
        picMax = max;
    }

    /**
     * 照片格子：已选照片加一个“添加”格（少于 max 张时），每次变化 onChange.success(逗号连接的路径)；
     * 打开时先报告一次当前选择。两个 boolean、photoList（调用方给 null）和 int（调用方给 8）的用途
     * 调用方看不出：接收但不使用。
     */
    public static void openOfselectMulpicsInit(Activity activity, GridView grid, int max, int cellSize,
                                               boolean unknown1, boolean unknown2, List<String> photoList,
                                               int unknown3, CompleteFuncData onChange) {
        picMax = max;
        picChange = onChange;
        picAdapter = new PicAdapter(activity, cellSize);
        grid.setAdapter(picAdapter);
        onChange.success(joinPaths());
    }

    /** 选图结果（BaseActivity.onActivityResult 调用） */
    public static void onPickImageResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null || picAdapter == null) {
            return;
        }
        Uri uri = data.getData();
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        if (chosenPaths.size() < picMax) {
            chosenPaths.add(path);
            picAdapter.notifyDataSetChanged();
            picChange.success(joinPaths());
        }
    }

    private static String joinPaths() {
        StringBuilder sb = new StringBuilder();
        for (String p : chosenPaths) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(p);
        }
        return sb.toString();
    }

    private static class PicAdapter extends BaseAdapter {
        private final Activity activity;
        private final int cellSize;

        PicAdapter(Activity activity, int cellSize) {
            this.activity = activity;
            this.cellSize = cellSize;
        }

        @Override
        public int getCount() {
            return chosenPaths.size() + (chosenPaths.size() < picMax ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position < chosenPaths.size() ? chosenPaths.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= chosenPaths.size()) {
                Button add = new Button(activity);
                add.setText("添加");
                add.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                                REQUEST_PICK_IMAGE);
                    }
                });
                return add;
            }
            ImageView iv = new ImageView(activity);
            iv.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Bitmap bm = decode(chosenPaths.get(position));
            if (bm != null) {
                iv.setImageBitmap(bm);
            } else {
                iv.setBackgroundColor(0xffcccccc);
            }
            return iv;
        }

        /** 按 cellSize 缩小解码；失败时 null */
        private Bitmap decode(String path) {
            try {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                decodeStream(path, o);
                o.inSampleSize = 1;
                while (o.outWidth / (o.inSampleSize * 2) >= cellSize && o.outHeight / (o.inSampleSize * 2) >= cellSize) {
                    o.inSampleSize *= 2;
                }
                o.inJustDecodeBounds = false;
                Bitmap bm = decodeStream(path, o);
                return bm == null ? null : Bitmap.createScaledBitmap(bm, cellSize, cellSize, true);
            } catch (Exception e) {
                return null;
            }
        }

        private Bitmap decodeStream(String path, BitmapFactory.Options o) throws Exception {
            if (path.startsWith("content:")) {
                InputStream in = activity.getContentResolver().openInputStream(Uri.parse(path));
                Bitmap bm = BitmapFactory.decodeStream(in, null, o);
                in.close();
                return bm;
            }
            return BitmapFactory.decodeFile(path, o);
        }
    }
}
