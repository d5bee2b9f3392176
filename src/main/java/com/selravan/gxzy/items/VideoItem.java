/*
 * Binds one video entry to a recycled row and can host a shared player view inside that row for
 * inline play. handleView records which holder currently shows this item and wires the row and
 * video-area clicks. doPlay and doStop move the player in or out, and showPlayer syncs the cover
 * and play icon. Because holders are reused, each holder remembers its current item, and
 * showPlayer touches the views only while that link still points back to this item.
 */
package com.selravan.gxzy.items;

import android.content.ContentValues;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selravan.alivideo.widget.AliyunVodPlayerView;
import com.selravan.gxzy.R;
import com.selravan.gxzy.util.ViewUtils;
import com.selravan.gxzy.views.RecycleItemInterface;

/**
 * 视频行。LARGE 是 16:9 的大图，点封面在行内播放；NORMAL 是小图的行，点击进入详情。
 * 点击通过 listener.onItemClick(null, view, position, id) 通知：id 1 行内播放，id 2 打开详情。
 */
public class VideoItem implements RecycleItemInterface {
    public enum LAYOUT_TYPE {LARGE, NORMAL}

    private Context context;
    private ContentValues contentValues;
    private AdapterView.OnItemClickListener listener;
    private LAYOUT_TYPE layout_type = LAYOUT_TYPE.LARGE;
    /**
     * The holder this item was last bound to; it may since have been rebound to another item.
     */
    private VideoView videoView;
    /**
     * 正在这一行播放的播放器，没有则为 null
     */
    private AliyunVodPlayerView player;

    public VideoItem(Context context, ContentValues contentValues) {
        this.context = context;
        this.contentValues = contentValues;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setLayout_type(LAYOUT_TYPE layout_type) {
        this.layout_type = layout_type;
    }

    public ContentValues getItemData() {
        return contentValues;
    }

    /**
     * 把播放器放进这一行，不负责开始播放
     */
    public void doPlay(AliyunVodPlayerView player) {
        // If the row is off screen, only the reference is kept, and handleView attaches the player
        // when the row is bound again.
        this.player = player;
        showPlayer();
    }

    /**
     * 把播放器从这一行拿出来，不负责暂停
     */
    public void doStop(AliyunVodPlayerView player) {
        // The player is removed only from a parent whose id is item_video, so a player already
        // moved to a different parent stays where it is.
        ViewGroup parent = (ViewGroup) player.getParent();
        if (parent != null && parent.getId() == R.id.item_video) {
            parent.removeView(player);
        }
        this.player = null;
        showPlayer();
    }

    private void showPlayer() {
        // holder 已经交给别的行时不动它
        if (videoView == null || videoView.item != this) {
            return;
        }
        // Playing means a player is assigned and the layout has a video container, so NORMAL rows
        // never count as playing.
        boolean playing = player != null && videoView.video != null;
        if (playing && player.getParent() != videoView.video) {
            // The player is detached from its old parent first, since a view can have only one
            // parent and addView throws otherwise.
            ViewUtils.removeSelf(player);
            videoView.video.addView(player);
        }
        videoView.cover.setVisibility(playing ? View.INVISIBLE : View.VISIBLE);
        videoView.play.setVisibility(playing ? View.GONE : View.VISIBLE);
    }

    @Override
    public void handleView(RecyclerView.ViewHolder holder, final int position) {
        // Rebinding overwrites the holder's item, so any earlier item's showPlayer calls now
        // return early.
        videoView = (VideoView) holder;
        videoView.item = this;
        videoView.name.setText(contentValues.getAsString("title"));
        videoView.time.setText(contentValues.getAsString("create_time"));
        Glide.with(context).load(contentValues.getAsString("pic")).into(videoView.cover);
        // The whole row reports id 2 (details) and the video area's parent reports id 1 (inline
        // play); both pass the position given here.
        videoView.itemView.setOnClickListener(click(position, 2));
        if (videoView.video != null) {
            ((View) videoView.video.getParent()).setOnClickListener(click(position, 1));
        }
        showPlayer();
    }

    private View.OnClickListener click(final int position, final long id) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(null, view, position, id);
            }
        };
    }

    @Override
    public int getViewType() {
        // Each layout has its own view type, so LARGE and NORMAL rows never share a holder.
        return layout_type == LAYOUT_TYPE.NORMAL ? R.layout.video_item_normal : R.layout.video_item;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View inflatedView) {
        return new VideoView(inflatedView);
    }

    public class VideoView extends RecyclerView.ViewHolder {
        ImageView cover;
        ImageView play;
        TextView name;
        TextView time;
        /**
         * 放播放器的容器，NORMAL 布局没有
         */
        LinearLayout video;
        VideoItem item;

        public VideoView(View view) {
            super(view);
            cover = view.findViewById(R.id.item_cover);
            play = view.findViewById(R.id.item_play);
            name = view.findViewById(R.id.item_name);
            time = view.findViewById(R.id.item_time);
            video = view.findViewById(R.id.item_video);
            if (video != null) {
                // 视频区域宽高 16:9
                ((View) video.getParent()).getLayoutParams().height = view.getResources().getDisplayMetrics().widthPixels * 9 / 16;
            }
        }
    }
}
