/*
 * List adapter over the static VideoActivity.movieList. Each row shows a fixed icon, the file name
 * taken from the movie's path and its formatted duration, and the row at the activity's
 * selectedPosition is highlighted. Row views are recycled, with a MovieViewHolder kept in each
 * view's tag.
 */
package com.ixsavio.videoplayer;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavio.d_link.R;
import com.ixsavio.musicplayer.TimeFormatter;

class MovieListAdapter extends BaseAdapter {

		final VideoActivity videoActivity;

		MovieListAdapter(VideoActivity videoActivity) {
			this.videoActivity = videoActivity;
		}

		@Override
		public int getCount() {
			return VideoActivity.movieList.size();
		}

		@Override
		public Object getItem(int pos) {
			return VideoActivity.movieList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return ((VideoLoader.MovieInfo) VideoActivity.movieList.get(pos)).getId();
		}

		@Override
		public View getView(int pos, View vw, ViewGroup parent) {
			MovieViewHolder holder = null;
			// A new row is inflated only when there is no view to reuse; a reused row gets its
			// holder back from the tag.
			if (null == vw) {
				vw = LayoutInflater.from(videoActivity).inflate(
						R.layout.movie_item, null);

				ImageView albumPhoto = (ImageView) vw.findViewById(R.id.albumPhoto);
				TextView nameView = (TextView) vw.findViewById(R.id.title);
				TextView durationView = (TextView) vw.findViewById(R.id.duration);
				
				holder = new MovieViewHolder(videoActivity, albumPhoto,
						nameView, durationView);
				vw.setTag(holder);		
				
			} else
				holder = (MovieViewHolder) vw.getTag();
			String path = ((VideoLoader.MovieInfo) VideoActivity.movieList.get(pos)).getPath();
			// Example: "/sdcard/movies/a.mp4" gives "a.mp4"; a path with no slash gives
			// lastIndexOf -1, so the whole path is used.
			String name = path.substring(path.lastIndexOf('/') + 1);
			holder.albumPhoto.setImageResource(R.drawable.audio);
			holder.title.setText(name);
			holder.duration.setText(TimeFormatter.formatDuration(((VideoLoader.MovieInfo) VideoActivity.movieList
					.get(pos))
					.getDuration()));
			
			// Both branches set a color because a recycled row may still carry the highlight from
			// another position.
			if (videoActivity.selectedPosition==pos){
				vw.setBackgroundColor(Color.BLUE);
				}
			else
			   vw.setBackgroundColor(Color.TRANSPARENT);
			
			return vw;
		}
}
