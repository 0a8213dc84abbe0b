package com.jd.jalvadex.ershou.goodspublish.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jd.jalvadex.core.util.PhotoUtil;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalvadex.ershou.R;

import java.util.List;

public class CameraPicAdapter extends RecyclerView.Adapter<CameraPicAdapter.ViewHolder> {
    private List<String> picUrls;
    CameraPicAdapter cameraPicAdapter;
    private OnItemClickLitener onItemClickLitener;
    private Context context;
    private Point mPoint;


    public CameraPicAdapter(List<String> picUrl, Context context) {
        // Stores the caller's list, not a copy, so removals in the delete handler change the
        // caller's list too.
        picUrls = picUrl;
        this.context = context;
        cameraPicAdapter = this;
        mPoint = new Point();
        mPoint.x = 120;
        mPoint.y = 120;

    }

    private OnDeletePicLitener onDeletePicLitener;

    /**
     * Listeners are read during binding, so rows bound before a listener is set get no handler
     * until they are bound again.
     */
    public void setOnDeletePicLitener(OnDeletePicLitener onDeletePicLitener) {
        this.onDeletePicLitener = onDeletePicLitener;
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_camera_pic_item, iv_delete_icon;

        public ViewHolder(View view) {
            super(view);
            iv_camera_pic_item = (ImageView) view.findViewById(R.id.iv_camera_pic_item);
            iv_delete_icon = (ImageView) view.findViewById(R.id.iv_delete_icon);
            //设置图片的大小和间距
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AndroidUtils.dip2px(context, 66), AndroidUtils.dip2px(context, 66));
            params.rightMargin = AndroidUtils.dip2px(context, 5);
            iv_camera_pic_item.setLayoutParams(params);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        // i comes from RecyclerView and stays below getItemCount, which is the list's size.
        final String picUrl = picUrls.get(i);
        ImageLoader.getInstance().displayImage("file://" + picUrl, viewHolder.iv_camera_pic_item, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    // The loaded bitmap is swapped for a rotated copy so photos appear upright
                    // regardless of stored orientation.
                    viewHolder.iv_camera_pic_item.setImageBitmap(PhotoUtil.rotaingImageView(PhotoUtil.readPictureDegree(picUrl), loadedImage));
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        // Tagging with the path rather than capturing i keeps the handlers correct for recycled
        // holders.
        viewHolder.iv_delete_icon.setTag(picUrl);
        viewHolder.iv_camera_pic_item.setTag(picUrl);
        // The delete handler is attached only when both listeners are set; without an item
        // listener, delete taps do nothing.
        if (onItemClickLitener != null) {
            viewHolder.iv_camera_pic_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) v.getTag();
                    onItemClickLitener.onItemClickLitener(url);
                }
            });
            if(onDeletePicLitener!=null){
                viewHolder.iv_delete_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = (String) v.getTag();
                        // remove(Object) drops only the first equal entry; for paths [a, b, a],
                        // deleting a leaves [b, a].
                        picUrls.remove(url);
                        onDeletePicLitener.onDeletePicLitener(picUrls);
                    }
                });
            }

        }
    }

    @Override
    public CameraPicAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.camera_pic_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return picUrls.size();
    }

    /**
     * 点击回调
     */
    public interface OnItemClickLitener {
        void onItemClickLitener(String url);
    }


    /**
     * 删除回调
     */
    public interface OnDeletePicLitener {
        void onDeletePicLitener(List<String> picUrls);
    }
}
