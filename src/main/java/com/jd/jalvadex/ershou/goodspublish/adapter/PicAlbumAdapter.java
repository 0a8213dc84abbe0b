/*
 * Shows album photos in a grid of square cells and lets the user toggle them selected, with a cap
 * that counts GoodsConstants.picTotal toward a total of 10. Two lists hold the state:
 * mSelectedImage has every selected path and mSelectPicNew the ones added by clicks here, and both
 * are passed to the item listener after each click. Cells keep no state of their own; showPic
 * recomputes the selected or unselected look from mSelectedImage on every bind, so recycled cells
 * show the right state. Images load through Universal Image Loader from local files and are
 * rotated by the degree PhotoUtil reads for the path.
 */
package com.jd.jalvadex.ershou.goodspublish.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jd.jalvadex.core.util.PhotoUtil;
import com.jd.jalvadex.ershou.goodspublish.GoodsConstants;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalvadex.ershou.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PicAlbumAdapter extends RecyclerView.Adapter<PicAlbumAdapter.ViewHolder> {
    //图片的url
    private ArrayList<String> picUrls;
    private Context context;
    private int screenWidth;
    private int screenHeigth;
    /**
     * All currently selected paths; the item listener receives this same list object, not a copy.
     */
    private List<String> mSelectedImage = new LinkedList<String>();
    /**
     * Paths selected by clicks in this adapter; a path leaves it whenever it is deselected.
     */
    private List<String> mSelectPicNew = new LinkedList<String>();
    private Point mPoint = null;//用来封装ImageView的宽和高的对象

    public PicAlbumAdapter(ArrayList<String> picUrl, Context context, ArrayList<String> selectOldPic) {
        this.picUrls = picUrl;
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeigth = context.getResources().getDisplayMetrics().heightPixels;
        mPoint = new Point();
        mPoint.x = screenWidth / 3;
        mPoint.y = screenWidth / 3;
    }

    // 定义接口
    public interface OnItemClickLitener {
        /**
         * Receives both live lists after each click, already updated for that click.
         */
        void onItemClickLitener(List<String> mSelectedImage, List<String> mSelectPicNew);
    }


    private OnItemClickLitener onItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    /*ＲｅｃｙｃｌｅＶｉｅｗ内的ViewHolder*/
    class ViewHolder extends RecyclerView.ViewHolder {
        //图片
        ImageView iv_pic_albim_item;
        //未被选中的状态
        ImageView iv_unselect;
        //被选中的布局
        LinearLayout lly_pic_abim_item;

        public ViewHolder(View view) {
            super(view);
            iv_pic_albim_item = (ImageView) view.findViewById(R.id.iv_pic_albim_item);
            iv_unselect = (ImageView) view.findViewById(R.id.iv_unselect);
            lly_pic_abim_item = (LinearLayout) view.findViewById(R.id.lly_pic_abim_item);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pic_album_item, viewGroup, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final String picUrl = picUrls.get(position);
        // 每行三张图片，宽高为屏幕宽度减去46dp后的三分之一
        RelativeLayout.LayoutParams parmas = new RelativeLayout.LayoutParams((screenWidth - AndroidUtils.dip2px(context,46)) / 3, (screenWidth - AndroidUtils.dip2px(context,46)) / 3);
        viewHolder.iv_pic_albim_item.setLayoutParams(parmas);
        ImageLoader.getInstance().displayImage("file://" + picUrl, viewHolder.iv_pic_albim_item, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    // The loaded bitmap is rotated by the degree read from the same file before it
                    // is shown.
                    viewHolder.iv_pic_albim_item.setImageBitmap(PhotoUtil.rotaingImageView(PhotoUtil.readPictureDegree(picUrl), bitmap));
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        // The tag lets the click handler read the path this cell is bound to.
        viewHolder.iv_pic_albim_item.setTag(picUrl);
        // Clicks are wired only if a listener is already registered when the cell binds, so set
        // the listener before the grid is shown.
        if (onItemClickLitener != null) {
            viewHolder.iv_pic_albim_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) v.getTag();
                    // The lists and the views are updated first, so the listener sees the state
                    // after this click.
                    clickItem(viewHolder.lly_pic_abim_item, viewHolder.iv_unselect, url);
                    onItemClickLitener.onItemClickLitener(mSelectedImage, mSelectPicNew);
                }
            });
        }
        // Runs on every bind so a recycled cell takes the selection state of its new path.
        showPic(viewHolder.lly_pic_abim_item, viewHolder.iv_unselect, picUrl);
    }

    /**
     * 点击图片事件
     *
     * @param llyView 被选中的View
     * @param view    未被选中的View
     * @param url     图片的url
     */
    private void clickItem(LinearLayout llyView, ImageView view, String url) {
        if (mSelectedImage == null) {
            mSelectedImage.add(url);
            mSelectPicNew.remove(url);
            llyView.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
        } else if (mSelectedImage.size() + GoodsConstants.picTotal < 10) {
            // An empty list cannot contain the path, so it is added without a lookup.
            if (mSelectedImage.size() > 0) {
                if (isInSelectedDataList(url, mSelectedImage)) {
                    mSelectedImage.remove(url);
                    // A path can be in mSelectedImage without being in mSelectPicNew, so it is
                    // removed there only if present.
                    if (isInSelectedDataList(url, mSelectPicNew)) {
                        mSelectPicNew.remove(url);
                    }
                    llyView.setVisibility(View.GONE);
                    view.setVisibility(View.VISIBLE);
                } else {
                    mSelectedImage.add(url);
                    mSelectPicNew.add(url);
                    llyView.setVisibility(View.VISIBLE);
                    view.setVisibility(View.GONE);
                }
            } else {
                mSelectedImage.add(url);
                mSelectPicNew.add(url);
                llyView.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
            }
        } else {
            //判断当前图片是否在已选的集合中
            if (isInSelectedDataList(url, mSelectedImage)) {
                mSelectedImage.remove(url);
                if (isInSelectedDataList(url, mSelectPicNew)) {
                    mSelectPicNew.remove(url);
                }
                llyView.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(context, "最多只能选择10张", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 根据图片是否已选中，显示不同的View
     *
     * @param llyView 被选中的View
     * @param view    未被选中的View
     * @param url     图片的url
     */
    private void showPic(LinearLayout llyView, ImageView view, String url) {
        // No selection at all means every cell shows the unselected view.
        if (mSelectedImage != null && mSelectedImage.size() > 0) {

            if (isInSelectedDataList(url, mSelectedImage)) {
                llyView.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
            } else {
                llyView.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
        } else {
            llyView.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 检测列表里是否含有该字符串，有则返回true
     */
    private boolean isInSelectedDataList(String selectedString, List<String> arrayList) {
        // A linear scan comparing with equals, so it returns true for the first matching string;
        // the cost grows with the list size.
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).equals(selectedString)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // One cell per path in the list given to the constructor.
        return picUrls.size();
    }
}
