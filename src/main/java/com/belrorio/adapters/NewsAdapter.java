/*
 * Feeds News items to a list view, optionally cut down to the first maxrows entries. Each row
 * reuses its inflated views through a NewsAdapterHolder kept in the view tag. AQuery loads the
 * photo from SysConfig.SERVER_IMG plus the item's image path, rounded and scaled to 100 dp wide.
 * The title text view shows the item's date and the description view shows its title, both parsed
 * as HTML.
 */
package com.belrorio.adapters;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.belrorio.R;
import com.belrorio.beans.News;
import com.belrorio.util.SysConfig;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {

	private ArrayList<News> list;
	private LayoutInflater layoutInflater;

    AQuery aq;

	public NewsAdapter(Context context, ArrayList<News> datalist, int maxrows) {
		aq = new AQuery(context);

        // A value of -1 or 0 means no limit. The adapter then holds the caller's own list, so
        // changes to it show up here.
        if(maxrows == -1 || maxrows == 0) list = datalist;
		else {

            if (datalist.size() > maxrows) {
                // Copies only the first maxrows items: 10 items with maxrows 3 keep positions
                // 0..2. Any other negative maxrows makes subList throw.
                list = new ArrayList<News>(datalist.subList(0, maxrows));
            } else list = datalist;
        }
        layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		NewsAdapterHolder holder;

		// A new row is inflated only when no recycled view is given. Otherwise the holder saved in
		// the tag gives back the child views without another lookup.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_news, null);
			holder = new NewsAdapterHolder();
			
			holder.imgPhoto = convertView.findViewById(R.id.imgPhoto);
			holder.txtTitle = convertView.findViewById(R.id.txtTitle);
			holder.txtDesc = convertView.findViewById(R.id.txtDesc);
			
			convertView.setTag(holder);
		} else {
			holder = (NewsAdapterHolder) convertView.getTag();
		}

		String url = SysConfig.SERVER_IMG + list.get(position).getImg();

        // This process controls round image profile
        float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, convertView.getResources().getDisplayMetrics());

        ImageOptions options = new ImageOptions();
        // Sets the corner rounding AQuery applies to the loaded image.
        options.round = 30;
        options.targetWidth = Math.round(pixels);
        aq.id(holder.imgPhoto).image(url, options);



		// The date goes in the title view and the title goes in the description view.
		holder.txtTitle.setText(Html.fromHtml(list.get(position).getDate()));
		holder.txtDesc.setText(Html.fromHtml(list.get(position).getTitle()));

		return convertView;
	}
}
