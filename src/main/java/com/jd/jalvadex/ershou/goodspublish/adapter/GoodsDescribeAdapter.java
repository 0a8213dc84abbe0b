/*
 * Shows a list of picture paths as fixed 80dp thumbnails with a label on the first cell. The
 * special entry "default_image" becomes an add-picture cell with no delete button, and every other
 * entry is loaded through NativeImageLoader at a 120x120 target size. Each image view carries its
 * path as a tag, so the async load callback can drop results for recycled cells and click handlers
 * can read the bound path. Deleting a thumbnail removes its path from the constructor's list, the
 * same list getItemCount counts, and hands that list to the delete listener. Clicking any cell
 * passes its path to the item listener.
 */
package com.jd.jalvadex.ershou.goodspublish.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.ershou.goodspublish.NativeImageLoader;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.jalvadex.ershou.R;

import java.util.LinkedList;
import java.util.List;

public class GoodsDescribeAdapter extends RecyclerView.Adapter<GoodsDescribeAdapter.ViewHolder> {
    //图片的url
    private List<String> picUrls;
    private Context context;
    private int screenWidth;
    private int screenHeigth;
    public static List<String> mSelectedImage = new LinkedList<String>();
    private GoodsDescribeAdapter goodsDescribeAdapter;
    private Point mPoint = null;//用来封装ImageView的宽和高的对象

    public GoodsDescribeAdapter(List<String> picUrl, Context context) {
        this.picUrls = picUrl;
        this.context = context;
        goodsDescribeAdapter = this;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeigth = context.getResources().getDisplayMetrics().heightPixels;
        // Target size handed to the loader for every thumbnail, fixed at 120x120 regardless of the
        // screen size read just above.
        mPoint = new Point();
        mPoint.x = 120;
        mPoint.y = 120;
    }

    // 定义接口
    public interface OnDeletePicLitener {
        /**
         * Receives the adapter's own path list, the one passed to the constructor, after one path
         * has been removed.
         */
        void onDeletePicLitener(List<String> mSelectedImage);
    }

    public interface OnItemClickLitener {
        /**
         * Receives the clicked cell's path tag, which is "default_image" when the add-picture cell
         * is tapped.
         */
        void onItemClickLitener(String url);
    }

    private OnDeletePicLitener onDeletePicLitener;
    private OnItemClickLitener onItemClickLitener;

    public void setOnDeletePicLitener(OnDeletePicLitener onDeletePicLitener) {
        this.onDeletePicLitener = onDeletePicLitener;
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    /*ＲｅｃｙｃｌｅＶｉｅｗ内的ViewHolder*/
    class ViewHolder extends RecyclerView.ViewHolder {
        //删除图片按钮
        Button iv_publish_pic_delete_cion;
        ImageView iv_publish_pic_item;
        TextView tv_publish_pic_item;
        LinearLayout lly_rb_publish_pic_item;
        ProgressBar rb_publish_pic_item;
        LinearLayout lly_photo_uploadfailed_icon;

        public ViewHolder(View view) {
            super(view);
            iv_publish_pic_item = (ImageView) view.findViewById(R.id.iv_publish_pic_item);
            iv_publish_pic_delete_cion = (Button) view.findViewById(R.id.iv_publish_pic_delete_cion);
            tv_publish_pic_item = (TextView) view.findViewById(R.id.tv_publish_pic_item);
            lly_rb_publish_pic_item = (LinearLayout) view.findViewById(R.id.lly_rb_publish_pic_item);
            rb_publish_pic_item = (ProgressBar) view.findViewById(R.id.rb_publish_pic_item);
            lly_photo_uploadfailed_icon = (LinearLayout) view.findViewById(R.id.lly_photo_uploadfailed_icon);
            // 图片固定为80dp见方，带右边距和上边距
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AndroidUtils.dip2px(context,80), AndroidUtils.dip2px(context,80));
            params.rightMargin = AndroidUtils.dip2px(context,7);
            params.topMargin = AndroidUtils.dip2px(context,5);

            iv_publish_pic_item.setLayoutParams(params);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.publish_pic__item, viewGroup, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        // The tag is set before loading starts so the load callback can tell whether this holder
        // still shows the same path.
        final String picUrl = picUrls.get(position);
        viewHolder.iv_publish_pic_item.setTag(picUrl);
        // Only position 0 shows the text label; recycled holders must have it hidden again
        // explicitly.
        if(position==0){
            viewHolder.tv_publish_pic_item.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tv_publish_pic_item.setVisibility(View.GONE);
        }
        if (!"default_image".equals(picUrl)) {
            // The returned bitmap is applied at once, with the launcher icon when it is null, and
            // the callback may replace it later when the load finishes.
            Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(picUrl, mPoint, new NativeImageLoader.NativeImageCallBack() {
                @Override
                public void onImageLoader(Bitmap bitmap, String path) {
                    // A recycled holder may have been rebound to another path before the load
                    // finished, so a mismatched tag means the bitmap is stale and is dropped.
                    if (!picUrl.equals(viewHolder.iv_publish_pic_item.getTag())) {
                        return;
                    }
                    if (bitmap == null) {
                        viewHolder.iv_publish_pic_item.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
                    } else {
                        viewHolder.iv_publish_pic_item.setImageBitmap(bitmap);
                    }
                }
            });
            if (bitmap == null) {
                viewHolder.iv_publish_pic_item.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
            } else {
                viewHolder.iv_publish_pic_item.setImageBitmap(bitmap);
            }
            // The delete button gets its own tag so its click reads the path bound here, not
            // whatever the holder shows later.
            viewHolder.iv_publish_pic_delete_cion.setTag(picUrl);
            viewHolder.iv_publish_pic_delete_cion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) v.getTag();
                    // remove(Object) drops only the first equal string, so with duplicate paths
                    // one copy stays.
                    picUrls.remove(url);
                    onDeletePicLitener.onDeletePicLitener(picUrls);
                }
            });
            viewHolder.iv_publish_pic_delete_cion.setVisibility(View.VISIBLE);

        } else {
            viewHolder.iv_publish_pic_delete_cion.setVisibility(View.GONE);
            viewHolder.iv_publish_pic_item.setImageResource(R.drawable.photo_add_icon);
        }
        // Set for both kinds of cell, so the listener sees either a real path or the
        // "default_image" entry.
        viewHolder.iv_publish_pic_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = (String) v.getTag();
                onItemClickLitener.onItemClickLitener(url);
            }
        });
    }




    @Override
    public int getItemCount() {
        // The count includes the "default_image" entry when it is in the list.
        return picUrls.size();
    }

}
