/*
 * Feeds MusicActivity's songs list to the song ListView, reading the list through the activity on
 * every call so rows follow whatever list it holds. Rows are recycled through a SongViewHolder
 * stored in each view's tag. Each row shows a fixed audio icon, the title, the duration as mm:ss
 * and the artist. The row at currentIndex is highlighted.
 */
package com.ixsavio.musicplayer;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavio.d_link.R;

class SongAdapter extends BaseAdapter {
    final MusicActivity activity;
    
    SongAdapter(MusicActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public int getCount() {
        // Requires activity.songs to be set before the list is shown; onCreate loads it before
        // initViews attaches this adapter.
        return activity.songs.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the song's MusicInfo id rather than its row position.
        return ((MusicLoader.MusicInfo)activity.songs.get(position)).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SongViewHolder viewHolder;
        // A new row is inflated only when no recycled view is offered; the holder saved in the tag
        // spares repeated findViewById calls on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.song_item,
                    null);
            ImageView albumPhoto = (ImageView) convertView.findViewById(
                    R.id.albumPhoto);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView duration = (TextView) convertView.findViewById(R.id.duration);
            ImageView playIcon = (ImageView) convertView.findViewById(R.id.playIcon);
            TextView artist = (TextView) convertView.findViewById(R.id.artist);
            viewHolder = new SongViewHolder(activity, albumPhoto, title, duration,
                    artist, playIcon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SongViewHolder) convertView.getTag();
        }
        
        viewHolder.albumPhoto.setImageResource(R.drawable.audio);
        viewHolder.title.setText(((MusicLoader.MusicInfo)activity.songs.get(position)).getTitle());
        // Durations are in milliseconds; TimeFormatter turns them into mm:ss.
        viewHolder.duration.setText(TimeFormatter.formatDuration(((MusicLoader.MusicInfo) 
        		activity.songs.get(position)).getDuration()));
        viewHolder.artist.setText(((MusicLoader.MusicInfo)activity.songs.get(position)).getArtist());
        // The play icon is hidden on every row, the current one included.
        viewHolder.playIcon.setVisibility(View.INVISIBLE);
        // The row at currentIndex gets opaque blue; the others reset to fully transparent,
        // so recycled rows lose an old highlight.
        if (activity.currentIndex == position) {
        	//change bkg color
            convertView.setBackgroundColor(Color.BLUE);
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        
        return convertView;
    }

}
